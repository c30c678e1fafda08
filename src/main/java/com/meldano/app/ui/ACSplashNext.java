/*
 * Shows a swipeable intro whose pages are the ViewPager's own child views from the layout, with a
 * row of dot indicators that tracks the selected page. The go button ends it: it stores the
 * current version code under key_show_next_splash, then either finishes when opened from settings
 * or starts ACMain (logged in) or ACLogin (with ACMain as next_activity), finishing itself 3
 * seconds later. The back key works only when the screen was opened from settings.
 */
package com.meldano.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.more.ACLogin;
import com.evvelio.alibx.Logger2;

public class ACSplashNext extends BaseActivity {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private final String TAG = "ACSplashNext";
    /**
     * Updated on every scroll callback and on page selection; previousPage holds the value from
     * before the last selection.
     */
    private int currentPage = 0;
    private int previousPage = 0;

    private void finishSplash() {
        // The version code is stored as a string.
        dbUtil.putConfig("key_show_next_splash", "" + AppConfig.getVersionCode());
        if (isFromSetting()) {
            finish();
        } else {
            Intent intent = new Intent();
            Class<? extends Activity> acy;
            if (user.isLogin()) {
                acy = ACMain.class;
            } else {
                acy = ACLogin.class;
                // The login screen receives ACMain's class as next_activity, to continue there
                // after login.
                intent.putExtra("next_activity", ACMain.class);
            }
            intent.setClass(context, acy);
            startActivity(intent);
            // The finish is posted 3000 ms after starting the next screen, on the ViewPager's
            // handler.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
        // The slide transition is applied in both branches, including the settings case.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.ac_splash_next_viewpager);
        // The page count is the number of child views already inflated into the ViewPager, and all
        // of them are kept offscreen, so no page is ever detached.
        viewPager.setOffscreenPageLimit(viewPager.getChildCount());
        SplashPagerAdapter adapter = new SplashPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageListener);
        // One dot per child page; the dots are built after the adapter is set.
        initIndicators(viewPager.getChildCount());
    }

    private boolean isFromSetting() {
        String from = getIntent().getStringExtra("from");
        return from != null && from.equals("setting");
    }

    /** 初始化页面指示器 */
    private void initIndicators(int count) {
        indicatorLayout = (LinearLayout) findViewById(R.id.banner_indicator);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object with the same left margin is shared by every dot.
        params.leftMargin = (int) this.getResources().getDimension(R.dimen.indicator_padding);
        // Clears old dots so a repeat call does not add a second set.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            ImageView img = new ImageView(context);
            indicatorLayout.addView(img, params);
        }
        // Page 0 is marked selected at start.
        updateIndicator(0);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            if(currentPage>=previousPage&&currentPage==viewPager.getChildCount()-1){
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Tracks the leftmost visible page while a swipe is in progress.
            currentPage=position;
        }

        @Override
        public void onPageSelected(int position) {
            // Records the page that was current before this selection, then moves on to the new
            // one.
            previousPage=currentPage;
            currentPage=position;
            Logger2.log(TAG, previousPage+"<--->"+currentPage);
            updateIndicator(position);
        }
    };

    /** 刷新页面指示器 */
    private void updateIndicator(int position) {
        // Assumes indicatorLayout has at least as many children as the ViewPager, which
        // initIndicators ensures.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            ImageView indicator = (ImageView) indicatorLayout.getChildAt(i);
            if (i == position) {
                indicator.setImageResource(R.drawable.ic_point_checked);
            } else {
                indicator.setImageResource(R.drawable.ic_point_normal);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Unless the screen was opened from settings, back returns false without calling super, so
        // the default back handling never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isFromSetting()) {
                try {
                    return super.dispatchKeyEvent(event);
                } catch (IllegalArgumentException ignored) {
                }
            }
            return false;
        }
        try {
            // An IllegalArgumentException from default dispatch is swallowed and the key is
            // reported as not handled.
            return super.dispatchKeyEvent(event);
        } catch (IllegalArgumentException ignored) {
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The only click handled; it ends the intro.
            case R.id.ac_splash_next_btn_go:
                this.finishSplash();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash_next);
        initPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** 适配器 */
    private class SplashPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The adapter serves the ViewPager's existing children instead of creating pages.
            return viewPager.getChildCount();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Returns the child already attached at this position without adding anything to the
            // container.
            return viewPager.getChildAt(position);
        }

        /**
         * Left empty so pages stay attached to the ViewPager.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity, since instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so the page set is rebuilt from the layout each time.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
