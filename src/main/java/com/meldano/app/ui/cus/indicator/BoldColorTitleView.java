package com.meldano.app.ui.cus.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.e.c.e.b_2;

/**
 * Title view that toggles fake-bold text in a and c, and sets the text colour in b and d.
 */
public class BoldColorTitleView extends b_2 {

    public BoldColorTitleView(Context context) {
        super(context);
    }

    @Override
    public void a(int index, int totalCount) {
        getPaint().setFakeBoldText(false);
    }

    @Override
    public void b(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(net.lucode.hackware.magicindicator.e.a_2.a(enterPercent, b_4, a_5));
    }

    @Override
    public void c(int index, int totalCount) {
        getPaint().setFakeBoldText(true);
    }

    @Override
    public void d(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Same call as in b, with b_4 and a_5 passed in the opposite order.
        setTextColor(net.lucode.hackware.magicindicator.e.a_2.a(enterPercent, a_5, b_4));
    }
}
