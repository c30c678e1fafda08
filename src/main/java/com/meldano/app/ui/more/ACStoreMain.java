/*
 * Shows the user's saved items as four swipeable pages under a tab strip, opening on the page
 * given by the intent's "from" extra. The pager adapter fills the shared fragments array, and the
 * page listener later reads it, so the adapter must be set before any page event. StoreTabAdapter
 * draws the tabs from titles and moves viewPager when a tab is tapped. ViewPagerHelper keeps the
 * tabs and pages in step. Video playback is released on pause and can take the back press.
 */
package com.meldano.app.ui.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.meldano.app.R;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.widget.WidgetHelper;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ACStoreMain extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;

    /**
     * Tab labels in page order; their count must match the four fragments, since the tab adapter
     * and the pager size themselves separately.
     */
    String[] titles = {"学校", "帖子", "文章", "备考"};

    /**
     * Created in the StorePagerAdapter constructor and then replaced entry by entry with the
     * instances the FragmentManager actually attaches.
     */
    private Fragment[] fragments;
    private FragmentManager fragmentManager;
    /**
     * Set from the "from" extra, default 0; ViewPager clamps an out-of-range value to the nearest
     * page.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main_store);
        if (getIntent() != null) {
            currentPosition = getIntent().getIntExtra("from", 0);
        }
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        WidgetHelper.createToolbarTitle(toolbar,"我的收藏");
        viewPager = findViewById(R.id.ac_mian_store_viewpager);
        fragmentManager = getSupportFragmentManager();
            viewPager.setAdapter(new StorePagerAdapter(fragmentManager));
            viewPager.setOnPageChangeListener(this);
            // A limit of 4 covers the three pages beside any page, so all four fragments stay
            // alive once created.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setCurrentItem(currentPosition);

            MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
            CommonNavigator synchronousCommonNavigator = new CommonNavigator(ACStoreMain.this);
            synchronousCommonNavigator.setAdjustMode(true);
            synchronousCommonNavigator.setAdapter(new StoreTabAdapter(ACStoreMain.this));
            magicIndicator.setNavigator(synchronousCommonNavigator);
            ViewPagerHelper.bind(magicIndicator, viewPager);

    }


    @Override
    public void onClick(View v) {
    }


    private class StorePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
            // Fragments are built eagerly here rather than in getItem, so onPageSelected can index
            // the array at any time.
            fragments = new Fragment[4];

            Bundle args = new Bundle();
            args.putInt("type",10);
            fragments[0] = StoreSchoolFragment.newInstance(args);
            fragments[1] = new BbsListFragment();
            // A fresh Bundle per fragment, so later putInt calls never touch a bundle already
            // passed to an earlier fragment.
            args = new Bundle();
            args.putInt("type",11);
            fragments[2] = StoreSchoolFragment.newInstance(args);
            args = new Bundle();
            args.putInt("type",12);
            fragments[3] = StoreSchoolFragment.newInstance(args);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // After a restore, the FragmentManager may hand back an existing fragment instead of
            // calling getItem; storing it keeps onPageSelected talking to the fragment that is on
            // screen.
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null outside 0..3, which can't happen while getCount reports the array
            // length.
            if (position >= 0 && position < 4) {
                return fragments[position];
            }

            return null;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position comes from the pager and is always within the array; only the post list page
        // needs starting, and the other pages are left alone.
        Fragment fragment = fragments[position];
        if (fragment instanceof BbsListFragment){
            ((BbsListFragment)fragment).startTimer();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If a video is in full-window mode, the back press only leaves that mode and the activity
        // stays open.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every playing video when the screen leaves the foreground.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
