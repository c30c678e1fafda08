/*
 * Shows articles page by page, one page per channel, in a ViewPager with a tab strip. It reads the
 * channel list from JSON saved in config under "key_select_toutiao", or loads it through
 * CategoryLoader when nothing is saved. The activity and the adapter share one categories list and
 * change it in place. Every change to that list ends by sending handler message 1, which calls
 * refreshPages on the main looper. The channel popup replaces the list with the user's choice,
 * refreshes the pages and saves the list on a background thread. initView must run before
 * loadChannels because refreshPages uses the adapter and the tab strip.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.control.CategoryPopup;
import com.meldano.app.control.PagerSlidingTabStrip;
import com.meldano.app.im.DatabaseManager;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.utils.CategoryLoader;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.MenuHelper;
import com.meldano.widget.evvelio.ToolbarMenuItem;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 艺考头条：按频道分页展示文章，支持频道选择与搜索
 */
public class ACHomeToutiao extends BaseFragmentActivity {

    /**
     * The clickable area that opens the channel popup; its clicks reach onClick because the
     * activity is its listener.
     */
    private RelativeLayout channelContainer;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ToutiaoPagerAdapter pagerAdapter;
    /**
     * The same instance is handed to the adapter in initView, so it is cleared and refilled rather
     * than reassigned.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Non-null only while a popup is open; both the selection listener and the dismiss listener
     * set it back to null.
     */
    private CategoryPopup channelPopup;
    private View tabsContainer;
    private Toolbar toolbar;
    /**
     * An overlay that is visible while the popup is open and hidden 200 ms after the popup is
     * dismissed.
     */
    private View channelCategoryView;
    private View lineView;
    private ImageView channelArrow;

    /**
     * Built during activity construction, so it is bound to the main looper. Only what == 1
     * triggers a refresh, which lets loaders on any thread hand the refresh to the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 从API或本地恢复了数据
                refreshPages();
            }
        }

    };

    /**
     * Opening turns the arrow from 0 to 180 degrees and closing from 180 to 360, each over 300 ms.
     * After one open and close the arrow sits at 360, which looks the same as 0, and the next open
     * starts again from 0.
     */
    private void rotateChannelArrow(boolean open) {
        // Returns early when the arrow view has not been found yet.
        if (channelArrow == null) return;

        if (open) {
            com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(channelArrow, "rotation", 0f, 180f);
            animator.setDuration(300);
            animator.start();
        } else {
            com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(channelArrow, "rotation", 180f, 360f);
            animator.setDuration(300);
            animator.start();
        }
    }

    /** 加载头条频道：本地没有保存的频道时从接口获取 */
    private void loadChannels() {
        Logger2.log(Thread.currentThread().getId() + "-->" + Thread.currentThread().hashCode());
        // The empty default stands for "nothing saved" and selects the network branch below.
        String toutiao = dbUtil.getConfigOrDefault("key_select_toutiao", "");

        if (TextUtils.isEmpty(toutiao)) {
            // The loader fills the shared categories list for type "documents". Its success
            // callback posts message 1, so the refresh runs on the main thread whatever thread the
            // callback uses.
            CategoryLoader.loadCategoriesWithFlag(
                    context,
                    categories,
                    "documents",
                    true,
                    new CategoryLoader.CategoryCallback() {
                        @Override
                        public void onSuccess() {
                            Logger2.log(Thread.currentThread().getId() + "-->" + Thread.currentThread().hashCode());
                            handler.sendMessage(handler.obtainMessage(1));
                            Logger2.log(categories.toString());

                        }

                        @Override
                        public void onFailure() {
                            handler.sendMessage(handler.obtainMessage(2));
                        }

                    }
            );
        } else {
            try {
                JSONArray ja = new JSONArray(toutiao);
                Logger2.log(ja.toString());

                // An empty saved array leaves categories untouched and sends no refresh.
                if (ja.length() > 0) {
                    categories.clear();
                    for (int i = 0; i < ja.length(); i++) {
                        Category category = new Category();
                        JSONObject object = ja.getJSONObject(i);
                        category.id = object.optString("id");
                        category.name = object.optString("name");
                        // 这些频道固定显示，不可取消
                        if ("头条".equals(category.name) || "校考".equals(category.name) || "统考".equals(category.name)) {
                            category.isDisable = true;
                        }
                        // Every restored channel is marked selected.
                        category.isSelected = true;
                        categories.add(category);
                    }
                    handler.sendMessage(handler.obtainMessage(1));
                }
            } catch (JSONException e) {
                // Malformed saved JSON is only printed; categories keeps its contents and the
                // pages are not refreshed.
                e.printStackTrace();
            }
        }
    }

    /** 显示频道选择弹窗 */
    private void showChannelPopup() {
        Logger2.log("showPopupWin");
        channelCategoryView.setVisibility(View.VISIBLE);
        rotateChannelArrow(true);
        // A new popup is built on each open, over the current categories.
        channelPopup = new CategoryPopup(context, categories);
        // 以分隔线为锚点显示弹窗
        channelPopup.showWithTopMargin(lineView, lineView.getHeight() + tabsContainer.getHeight() + toolbar.getHeight());
        // The lambda parameter shadows the field, hence ACHomeToutiao.this. Using clear then
        // addAll keeps the list instance the adapter holds. After that the pages are refreshed and
        // the selection is persisted.
        channelPopup.setListener(categories -> {
            Logger2.log("itemClickListener after onDismiss");
            channelPopup = null;
            ACHomeToutiao.this.categories.clear();
            ACHomeToutiao.this.categories.addAll(categories);
            handler.sendMessage(handler.obtainMessage(1));
            saveChannels();
        });
        channelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Logger2.log("onDismiss");
                channelPopup = null;
                rotateChannelArrow(false);
                // The overlay is hidden 200 ms after the close rotation starts.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        channelCategoryView.setVisibility(View.GONE);
                    }

                }, 200);
            }

        });
    }

    /** 在后台线程保存已选频道 */
    private void saveChannels() {
        // Each category's toJson output goes into one JSON array, stored under the same config key
        // that loadChannels reads on the next start.
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < categories.size(); i++) {
                    ja.put(categories.get(i).toJson());
                }

                Logger2.log("saveDateViaThread:" + ja.toString());
                DatabaseManager.getInstance(context).putConfig("key_select_toutiao", ja.toString());

            }

        }).start();

    }

    /** 刷新ViewPager数据 */
    private void refreshPages() {
        // The adapter is updated and notified first, so the tab strip rebuilds its tabs from the
        // new page count.
        pagerAdapter.updateCategories(categories);
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    /**
     * Returns Unit so it can serve as the Kotlin-typed menu callback passed as
     * this::openArticleSearch. It opens search with type "30", an empty keyword and title "文章",
     * and passing 0, 0 to overridePendingTransition removes the transition animation.
     */
    Unit openArticleSearch(ToolbarMenuItem item) {
        Intent intent = new Intent(context, ACHomeSearchSub.class);
        intent.putExtra("type", "30");
        intent.putExtra("keyword", "");
        intent.putExtra("title", "文章");
        startActivity(intent);
        overridePendingTransition(0, 0);
        return null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        tabsContainer = findViewById(R.id.ac_home_toutiao_tabs_container);
        toolbar = findViewById(R.id.ac_title_view);
        WidgetHelper.createToolbarTitle(toolbar, "艺考头条");
        // Adds menu item id 1 with the search icon, which routes to openArticleSearch.
        MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_search, "搜索", this::openArticleSearch);

        channelCategoryView = findViewById(R.id.ac_home_toutiao_channel_category);
        lineView = findViewById(R.id.ac_home_toutiao_line);
        viewPager = findViewById(R.id.ac_home_toutiao_veiwpager);
        tabStrip = findViewById(R.id.ac_home_toutiao_tabs);
        channelContainer = findViewById(R.id.ac_home_toutiao_channel_container);
        channelContainer.setOnClickListener(this);
        channelArrow = findViewById(R.id.ac_home_toutiao_channel);

        // The adapter starts on the still-empty shared list; pages appear after loadChannels
        // triggers a refresh.
        pagerAdapter = new ToutiaoPagerAdapter(
            getSupportFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);

        // The strip is bound after the adapter is set, so it reads the adapter's pages.
        tabStrip.setViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

        });
        tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {

            @Override
            public void onTabClick(View view, int position) {
                int currentItem = viewPager.getCurrentItem();
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Either branch still falls through to super.onClick.
        switch (v.getId()) {
            case R.id.ac_home_toutiao_channel_container:
                showChannelPopup();
                break;
            // This search path opens the same screen but keeps the default transition.
            case R.id.ac_title_btn_right:
                Intent intent = new Intent(context, ACHomeSearchSub.class);
                intent.putExtra("type", "30");
                intent.putExtra("keyword", "");
                intent.putExtra("title", "文章");
                startActivity(intent);
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.ac_home_toutiao);

        // initView must come first: the saved-config branch of loadChannels sends message 1, and
        // refreshPages dereferences pagerAdapter and tabStrip.
        initView();
        loadChannels();
    }

    @Override
    protected void onDestroy() {
        // Dismisses an open popup before the activity goes away so its window is not left
        // attached.
        if (channelPopup != null && channelPopup.isShowing()) {
            channelPopup.dismiss();
            channelPopup = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


}
