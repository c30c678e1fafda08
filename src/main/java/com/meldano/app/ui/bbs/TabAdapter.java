/*
 * Builds the tab strip for ACBbsListMain's MagicIndicator. It reads the title array and the
 * ViewPager directly from the activity it is given, draws a rounded line indicator, and turns a
 * title tap into a page change on that pager. The two static hooks switch a title between bold and
 * normal weight as tabs change.
 */
package com.meldano.app.ui.bbs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.meldano.widget.cus.SelectableTitleView;
import com.meldano.widget.ktx.DrawableKt;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

class TabAdapter extends CommonNavigatorAdapter {
    final ACBbsListMain activity;

    TabAdapter(ACBbsListMain acBbsListMain) {
        this.activity = acBbsListMain;
    }

    @Override
    public int getCount() {
        // The tab count follows the activity's title array, which must match the two pages of its
        // pager adapter.
        return activity.categoryTitles.length;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Built with the activity's context rather than the one passed in.
        LinePagerIndicator indicator = new LinePagerIndicator(activity.context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setRoundRadius(DrawableKt.dpToPx(1.5f));
        indicator.setYOffset(DrawableKt.dpToPx(3f));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SelectableTitleView titleView = new SelectableTitleView(
                activity.context,
                BbsListMainCallback.INSTANCE,
                TabTitleViewCallback.INSTANCE);
        titleView.setNormalColor(Color.parseColor(""));
        titleView.setSelectedColor(Color.parseColor(""));
        titleView.setText(activity.categoryTitles[index]);
        titleView.setTextSize(18);
        titleView.setOnClickListener(view -> {
            selectTab(index, view);
        });
        return titleView;
    }

    private void selectTab(int index, View view) {
        // Moves the activity's pager; the ViewPagerHelper binding then moves the indicator to
        // match.
        activity.viewPager.setCurrentItem(index);
    }

    /** The selected tab's title is bold. */
    static void onTitleSelected(SelectableTitleView titleView) {
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /** A tab left is drawn in the normal weight again. */
    static void onTitleDeselected(SelectableTitleView titleView) {
        titleView.setTypeface(Typeface.DEFAULT);
    }

}
