/*
 * Plain holder for a single page text font size with a getter and setter.
 */
package com.meldano.app.control;

public class TemplateItem {

    private float pageTextFontSize;

    public float getPageTextFontSize() {
        return pageTextFontSize;
    }

    public void setPageTextFontSize(float pageTextFontSize) {
        this.pageTextFontSize = pageTextFontSize;
    }
}
