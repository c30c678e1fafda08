// Stand-in for Toast (com.hjq.toast, not served): the look ToastUtils gives its toast view.
package com.hjq.toast;

public interface IToastStyle {

    /** Corner radius in px. */
    int getCornerRadius();

    /** Left and right padding in px. */
    int getPaddingStart();

    /** Top and bottom padding in px. */
    int getPaddingTop();

    int getBackgroundColor();

    int getTextColor();

    /** Text size in sp. */
    float getTextSize();
}
