/*
 * Hosts two community pages behind a tab strip, with a search button in the toolbar. The intent's
 * category_id goes to the first page as an argument, and its type extra decides whether the second
 * page opens first. ViewPagerHelper ties the tab titles to the pager, so a swipe moves the
 * indicator, and a title tap moves the pager through selectTab.
 */
package com.meldano.app.ui.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.meldano.app.R;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.cus.indicator.IndicatorTitleView;
import com.meldano.app.ui.home.ACHomeSearch;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.ktx.DrawableKt;
import com.meldano.widget.evvelio.MenuHelper;
import com.meldano.widget.evvelio.EvvelioEvent;

import kotlin.Unit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class AcyCommunityCategory extends BaseFragmentActivity {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Read from the "type" extra; only "1" opens the second page first.
     */
    private String startTab;
    private String categoryId;

    /**
     * Opens the search screen with type "10" and no transition animation. It returns null as the
     * Unit result for the menu callback.
     */
    private Unit openSearch(EvvelioEvent clickParameter) {
        Intent intent = new Intent(context, ACHomeSearch.class);
        intent.putExtra("type", "10");
        context.startActivity(intent);
        overridePendingTransition(0, 0);
        return null;
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        WidgetHelper.createToolbarTitle(toolbar, "");
        MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_search, "", new CommunityCategoryCallback(this));

        magicIndicator = findViewById(R.id.category_tabLayout);
        viewPager = findViewById(R.id.acy_community_viewpager);
        // With two pages, a limit of 2 keeps both alive.
        viewPager.setOffscreenPageLimit(2);
        // getItem builds a fresh fragment on every call. FragmentStatePagerAdapter calls it
        // whenever it needs a new fragment for a position, and categoryId is read at that moment.
        viewPager.setAdapter(new androidx.fragment.app.FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    Fragment fragment = new BbsChannelFragment();
                    Bundle args = new Bundle();
                    // The first page receives the category id from the intent; a missing extra
                    // passes null.
                    args.putString("category_id", categoryId);
                    fragment.setArguments(args);
                    return fragment;
                } else {
                    return new BbsMyTypeFragment();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(AcyCommunityCategory.this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            private String[] titles = new String[]{"", ""};

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(DrawableKt.dpToPx(3f));
                indicator.setRoundRadius(DrawableKt.dpToPx(1.5f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                IndicatorTitleView titleView = new IndicatorTitleView(context);
                titleView.setNormalColor(Color.parseColor(""));
                titleView.setSelectedColor(Color.parseColor(""));
                titleView.setText(titles[index]);
                titleView.setOnClickListener(view -> selectTab(index, view));
                return titleView;
            }

            @Override
            public int getCount() {
                return 2;
            }

            private void selectTab(int index, View view) {
                viewPager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Runs after the bind, so the indicator follows the jump to the second page.
        if (TextUtils.equals(startTab, "1")) viewPager.setCurrentItem(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_community_category);
        // Both extras are read before initView, which needs startTab at once and categoryId when
        // the first page is built.
        categoryId = getIntent().getStringExtra("category_id");
        startTab = getIntent().getStringExtra("type");
        initView();
    }

    public Unit onSearchClick(EvvelioEvent parameter) {
        return openSearch(parameter);
    }
}
