/*
 * Supplies the title tabs and line indicator for ACMainImageList's MagicIndicator, one title for
 * each entry of host.tabTitles. Clicking a title calls selectTab, which moves the indicator
 * through host.indicatorHelper and shows the pictures container for index 0 or the video container
 * for index 1.
 */
package com.meldano.app.ui.more;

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

class TabIndicatorAdapter extends CommonNavigatorAdapter {

    private final ACMainImageList host;

    TabIndicatorAdapter(ACMainImageList host) {
        super();
        this.host = host;
    }

    @Override
    public int getCount() {
        return host.tabTitles.length;
    }
    @Override
    public IPagerTitleView getTitleView(final Context context, final int index) {
        // Titles are grey when idle and dark when selected; both callbacks passed here just return
        // null.
        SelectableTitleView simplePagerTitleView = new SelectableTitleView(host.context, titleView -> null, titleView -> null);
        simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
        simplePagerTitleView.setSelectedColor(Color.parseColor("#222222"));
        simplePagerTitleView.setText(host.tabTitles[index]);
        simplePagerTitleView.setTextSize(16);
        simplePagerTitleView.setOnClickListener(v -> selectTab(index, v));
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(host.context);
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // A line with 1.5 dp rounded corners, offset 3 dp vertically.
        linePagerIndicator.setRoundRadius(DrawableKt.dpToPx(1.5F));
        linePagerIndicator.setYOffset(DrawableKt.dpToPx(3));
        return linePagerIndicator;
    }

    /**
     * Selected titles use the bold typeface; onTitleUpdated restores the regular one.
     */
    static void onTitleSelected(SelectableTitleView view) {
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    static void onTitleUpdated(SelectableTitleView view) {
        view.setTypeface(Typeface.DEFAULT);
    }

    private void selectTab(int position, View view) {
        // Only the indicator and the two containers change, not the ViewPager; any index other
        // than 0 or 1 hides both containers.
        host.indicatorHelper.handlePageSelected(position);
        // switch page
        host.picturesContainer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        host.videoContainer.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }


}
