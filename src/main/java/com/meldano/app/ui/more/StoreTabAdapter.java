/*
 * Supplies the tab strip for ACStoreMain: one title view per entry in its titles array, plus a
 * rounded line indicator under the selected tab. Tapping a title only changes the pager page, and
 * the indicator follows through the pager binding set up in the activity. It reads the activity's
 * package-private titles and viewPager fields directly.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.meldano.app.utils.CommonUtils;
import com.meldano.widget.cus.SelectableTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

class StoreTabAdapter extends CommonNavigatorAdapter {
    final ACStoreMain storeMain ;

    StoreTabAdapter(ACStoreMain storeMain) {
        this.storeMain = storeMain;
    }

    @Override
    public int getCount() {
        // Sized from titles, not from the fragment array, so the two must stay equal.
        return storeMain.titles.length;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(
                context);
        // MODE_EXACTLY draws the line at a fixed width rather than stretching it to the whole tab.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setRoundRadius(CommonUtils.dpToPx(1.5f));
        indicator.setYOffset(CommonUtils.dpToPx(3.0f));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        // The two callback singletons are passed in for the view to call when it is shown or
        // dismissed.
        SelectableTitleView titleView = new SelectableTitleView(context, StoreMainShowCallback.INSTANCE,
                StoreMainDismissCallback.INSTANCE);
        titleView.setNormalColor(Color.parseColor("#999999"));
        titleView.setSelectedColor(Color.parseColor("#222222"));
        titleView.setText(storeMain.titles[position]);
        // position is captured per view, so each tab selects its own page.
        titleView.setOnClickListener(v -> selectTab(position, v));
        return titleView;
    }

    /**
     * Marks the selected title bold; onTitleDeselected puts back the regular weight.
     */
    static void onTitleSelected(SelectableTitleView view) {
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    static void onTitleDeselected(SelectableTitleView view) {
        view.setTypeface(Typeface.DEFAULT);
    }

    /**
     * The tapped view is unused; the tab index alone picks the page.
     */
    private void selectTab(int position, View v) {
        storeMain.viewPager.setCurrentItem(position);
    }
}
