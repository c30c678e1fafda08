/*
 * Builds the tab titles and the underline indicator for the organization screen's MagicIndicator.
 * It reads the titles, the context and the pager from the fragment it holds.
 */
package com.meldano.app.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.meldano.widget.cus.SelectableTitleView;
import com.meldano.widget.ktx.DrawableKt;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

// 分类导航适配器
class TabIndicatorAdapter extends CommonNavigatorAdapter {
    final FGLayerOrganization organization;

    TabIndicatorAdapter(FGLayerOrganization organization) {
        this.organization = organization;
    }

    @Override
    public int getCount() {
        // The tab count follows tabTitles, whose three entries match the pager's three pages.
        return organization.tabTitles.length;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Uses the fragment's context rather than the parameter. The line uses MODE_EXACTLY, a
        // 1.5dp corner radius and a 3dp vertical offset.
        LinePagerIndicator indicator = new LinePagerIndicator(organization.context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setRoundRadius(DrawableKt.dpToPx(1.5f));
        indicator.setYOffset(DrawableKt.dpToPx(3f));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SelectableTitleView titleView = new SelectableTitleView(organization.context, CusLayerCallback.instance, LayerDismissAction.INSTANCE);
        // Grey when unselected and near-black when selected.
        titleView.setNormalColor(Color.parseColor("#999999"));
        titleView.setSelectedColor(Color.parseColor("#222222"));
        titleView.setText(organization.tabTitles[index]);
        titleView.setOnClickListener(v -> onTabClick(index, v));
        return titleView;
    }

    private void onTabClick(int index, View view) {
        // Tapping a title moves the pager to that index, with the pager's default animated scroll.
        organization.viewPager.setCurrentItem(index);
    }
}
