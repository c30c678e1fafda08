/*
 * Builds the tab strip for AcyCoursePlay's MagicIndicator: one SelectableTitleView per entry in
 * the activity's tabTitles, grey when idle and dark when selected, plus a rounded line indicator.
 * Tapping a title moves the activity's pager to that index. The ViewPagerHelper binding set up in
 * the activity keeps the highlight in step with swipes.
 */
package com.meldano.app.ui.course;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.meldano.widget.cus.SelectableTitleView;
import com.meldano.widget.ktx.DrawableKt;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

class CourseTabAdapter extends CommonNavigatorAdapter {

    final AcyCoursePlay activity;

    CourseTabAdapter(AcyCoursePlay activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.tabTitles.length;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Built from the activity's context field rather than the context argument. MODE_EXACTLY
        // makes the line a fixed width instead of the title's width.
        LinePagerIndicator indicator = new LinePagerIndicator(activity.context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setRoundRadius(DrawableKt.dpToPx(1.5f));
        indicator.setYOffset(DrawableKt.dpToPx(3.0f));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        // The two styler singletons are passed as the hooks for the normal and selected states.
        SelectableTitleView titleView = new SelectableTitleView(activity.context, TabNormalStyler.INSTANCE, TabSelectedStyler.INSTANCE);
        titleView.setNormalColor(Color.parseColor("#999999"));
        titleView.setSelectedColor(Color.parseColor("#222222"));
        titleView.setText(activity.tabTitles[index]);
        titleView.setOnClickListener((v) -> {
            selectTab(index, v);
        });
        return titleView;
    }

    private void selectTab(int index, View target) {
        // Uses the pager's default animated switch.
        activity.pager.setCurrentItem(index);
    }
}
