/*
 * Shows a two-option sort chooser beside an anchor view, passes 0 or 1 to the callback for the
 * tapped row and then dismisses itself. The constructor uses the anchor's on-screen position to
 * pick the arrow image and gravity, and uses sortWay to tick the current option.
 */
package com.meldano.app.ui.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.meldano.app.R;
import com.meldano.widget.core.ScreenUtils2;
import com.meldano.app.evvelio.recycler.ValueAction;

public class PopBbsDeSort extends BasePop {

    public PopBbsDeSort(Context context, View anchorView, int sortWay, ValueAction<Integer> action) {
        super(context);
        setContentView(createContentView());

        setBackgroundColor(0);

        // Only the y value in location[1] is used. For example, on a 2000 px screen an anchor at
        // y=600 is below the 1000 cut-off, so iv_top is shown and gravity becomes BOTTOM.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // anchor in the upper half of the screen: show the popup below it
        boolean onTop = location[1] < ScreenUtils2.getScreenHeight() / 2;
        findViewById(R.id.iv_top).setVisibility(onTop ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_bottom).setVisibility(onTop ? View.GONE : View.VISIBLE);
        setPopupGravity(onTop ? Gravity.BOTTOM : Gravity.TOP);
        // Only sortWay 0 or 1 ticks a row; any other value leaves both check marks hidden.
        findViewById(R.id.iv_yes1).setVisibility(sortWay == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_yes2).setVisibility(sortWay == 1 ? View.VISIBLE : View.GONE);

        setClickListener(R.id.ly_time, v -> onTimeClick(action, v));
        setClickListener(R.id.ly_thumb_up, v -> onThumbUpClick(action, v));
    }

    private void onTimeClick(ValueAction<Integer> action, View v) {
        action.call(0);
        dismiss();
    }

    private void onThumbUpClick(ValueAction<Integer> action, View v) {
        action.call(1);
        dismiss();
    }

    private View createContentView() {
        return createPopupById(R.layout.pop_bbs_de_sort);
    }
}
