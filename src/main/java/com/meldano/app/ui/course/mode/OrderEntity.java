/*
 * Carries a course's id, name, price and price label as a Serializable object with a fixed
 * serialVersionUID.
 */
package com.meldano.app.ui.course.mode;

import java.io.Serializable;

public class OrderEntity implements Serializable {
    private static final long serialVersionUID = -5605954830930054096L;
    public String course_id;
    public String course_name;
    public String course_price;
    public String course_price_text;
}
