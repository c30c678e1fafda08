/*
 * Activity hosting a ViewPager and tab strip whose pages come from ToutiaoPagerAdapter over a list
 * of categories. It starts with a single category built from the "id" extra, with the tabs hidden.
 * When a page reports categories through onCategoriesLoaded, a list of more than one entry
 * replaces that placeholder, shows the tabs and refreshes the adapter and strip. onCreate must
 * read categoryId before initView, which builds the placeholder from it.
 */
package com.meldano.app.ui.reference;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.PagerSlidingTabStrip;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ACImageLibList extends BaseFragmentActivity implements ReferenceImageListFragment.CategoriesListener {
    private ToutiaoPagerAdapter adapter;
    private ViewPager viewPager;
    private LoadingDialog progressDialog;
    private PagerSlidingTabStrip tabStrip;

    private View tabsContainer;
    private TitleViewNormal titleView;
    private RelativeLayout channelContainer;
    private ImageView channelIcon;
    private View channelCategory;
    private View line;

    private String categoryId;
    /**
     * This instance is handed to the adapter at construction and again through setCategories, and
     * it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<Category> categories = new ArrayList<Category>();

    /**
     * Pushes the current categories into the adapter and redraws both the pager and the tab strip;
     * only onCategoriesLoaded calls it, and only when more than one category arrived.
     */
    private void refreshTabs() {
        adapter.setCategories(categories);
        adapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {

        tabsContainer = findViewById(R.id.ac_home_toutiao_tabs_container);
        tabsContainer.setVisibility(View.GONE);
        titleView = (TitleViewNormal) findViewById(R.id.ac_home_toutiao_title);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            titleView.setTitle(getIntent().getStringExtra("name"));
        }
        channelCategory = findViewById(R.id.ac_home_toutiao_channel_category);

        line = findViewById(R.id.ac_home_toutiao_line);

        viewPager = (ViewPager) findViewById(R.id.ac_home_toutiao_veiwpager);
        tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.ac_home_toutiao_tabs);

        channelContainer = (RelativeLayout) this.findViewById(R.id.ac_home_toutiao_channel_container);
        channelContainer.setOnClickListener(this);
        channelIcon = (ImageView) this.findViewById(R.id.ac_home_toutiao_channel);

        // Placeholder so the pager has exactly one page before any categories are known; its id is
        // the category id from the launching intent.
        Category cat = new Category();
        cat.id = categoryId;
        cat.name = "";
        categories.add(cat);
        adapter = new ToutiaoPagerAdapter(getSupportFragmentManager(), categories);
        viewPager.setAdapter(adapter);

        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        // Keeps up to five pages on each side of the current one attached, so switching between
        // nearby tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                viewPager.getCurrentItem();
            }
        });
    }

    /**
     * Called through ReferenceImageListFragment.CategoriesListener. Zero or one category only
     * hides the tabs and keeps the placeholder page. For example, three categories replace the
     * single placeholder with three pages and show the tabs.
     */
    @Override
    public void onCategoriesLoaded(List<Category> cats) {
        Logger2.log("onLoad:" + cats.size());
        if (cats.size() <= 1) {
            tabsContainer.setVisibility(View.GONE);
        } else {
            tabsContainer.setVisibility(View.VISIBLE);
            categories.clear();
            categories.addAll(cats);

            refreshTabs();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_list);

        // Read before initView, which copies it into the placeholder category; a missing extra
        // leaves it null.
        categoryId = getIntent().getStringExtra("id");
        initView();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }
}
