/*
 * Shows three tabs, each a TabPage that posts to the school_synergy_list endpoint with type 1, 2
 * or 3. From the reply it builds a tag strip, an optional image banner, share data and a list of
 * school entries. Inside each tab a nested ViewPager holds one SchoolListPage per tag: the first
 * reply's entries go to the selected tag's page, and the other pages fetch their own first page
 * when selected, then page further on scroll or pull to refresh. The intent extra "type" picks the
 * starting tab, the "tag" query parameter pre-selects a tag by id, and the toolbar share item uses
 * the current tab's share data.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.control.advertisement.CircleFlowIndicator;
import com.meldano.app.control.advertisement.ViewFlow2;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.course.mode.CourseDetail;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.AppUpdateRequests;
import com.meldano.app.utils.ImageLoader;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.cus.SelectableTitleView;
import com.meldano.widget.ktx.DrawableKt;
import com.meldano.widget.evvelio.MenuEvent;
import com.meldano.widget.evvelio.MenuHelper;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the three tab pages in fields so the share action can reach the one on screen. activity,
 * pageType and tag are set in onCreate before initViews runs, and the pager adapter reads them
 * later when it builds pages.
 */
public class AcyHZYX extends BaseActivity {
    /**
     * Its length sets the tab indicator count, while pagerAdapter returns a fixed 3, so both must
     * change together; entry i labels pager position i.
     */
    final String[] titles = {"国外留学", "国内机会", "名校机会"};

    ViewPager pager;
    /**
     * pagerAdapter sets these when it builds positions 0, 1 and 2; each stays null until then, and
     * onShare checks for that.
     */
    private TabPage firstPage;
    private TabPage secondPage;
    private TabPage thirdPage;


    /**
     * Set to this in onCreate; the inner classes use it as the Context for inflating views and
     * building layout managers.
     */
    private AcyHZYX activity;
    private String pageType;
    private String tag;

    /**
     * Must run after setContentView, since every view here comes from findViewById. An offscreen
     * limit of 3 with only three pages keeps every tab attached once it is built, so each TabPage
     * loads its data once and keeps its state.
     */
    private void initViews() {
        pager = findViewById(R.id.pager);
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new TabTitleAdapter(this));
        magicIndicator.setNavigator(commonNavigator);
        // The binding keeps the title highlight in step with swipes; title clicks drive the pager
        // the other way, through switchPage.
        ViewPagerHelper.bind(magicIndicator, pager);

        // A missing type counts as "1"; "2" opens the second tab and any other value, for example
        // "7", opens the third. This is the inverse of the position-to-type mapping in
        // instantiateItem.
        if (TextUtils.isEmpty(pageType)) {
            pageType = "1";
        }
        if (TextUtils.equals(pageType, "1")) {
            pager.setCurrentItem(0);
        } else if (TextUtils.equals(pageType, "2")) {
            pager.setCurrentItem(1);
        } else {
            pager.setCurrentItem(2);
        }


        //分享
        Toolbar toolbar = findViewById(R.id.toolbar);
        WidgetHelper.createToolbarTitle(toolbar, "");
        // The lambda has to give back the Unit the menu callback expects, and onShareClick
        // supplies it.
        MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_bbs_share, "分享", event -> onShareClick(event));
    }

    /**
     * The page object is a TabPage, not a view, so isViewFromObject and destroyItem reach the view
     * through its root field.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof TabPage) {
                container.removeView(((TabPage) object).root);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 1 maps to type "2", position 2 to "3" and anything else to "1", matching
            // the order of titles.
            String type;
            if (position == 1) {
                type = "2";
            } else if (position == 2) {
                type = "3";
            } else {
                type = "1";
            }

            // The activity-level tag becomes each page's keyword, so every tab tries to pre-select
            // the tag with that id after its first load.
            TabPage tabPage = new TabPage((FrameLayout) LayoutInflater.from(activity).inflate(R.layout.acy_hzyx_page, container, false), type, tag);
            container.addView(tabPage.root);
            // The request starts before the page is stored in its field, and its callback arrives
            // only after this method has returned.
            tabPage.loadData();
            if (position == 0) {
                firstPage = tabPage;
            } else if (position == 1) {
                secondPage = tabPage;
            } else if (position == 2) {
                thirdPage = tabPage;
            }
            return tabPage;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object instanceof AcyHZYX.TabPage && ((AcyHZYX.TabPage) object).root == view;
        }

        @Override
        public int getCount() {
            return 3;
        }
    };

    /**
     * One top-level tab. It owns its request state (page, hasMore, loading), the data parsed from
     * its first reply and the nested pager of per-tag lists. Fields declared below the constructor
     * are still initialized before the constructor body runs, so pageListener and subPagerAdapter
     * already exist when it uses them.
     */
    private class TabPage {
        FrameLayout root;
        String type;
        private CoordinatorLayout coordinator;
        private AppBarLayout appBar;
        public View head;

        public RecyclerView recycler;
        private LinearLayoutManager layoutManager;
        private TagAdapter tagAdapter;

        public ViewFlow2 viewFlow;
        public CircleFlowIndicator flowIndicator;
        public ViewPager viewPager;

        /**
         * tags and courses are filled once, from the first reply that carries them. schools holds
         * first-reply entries only until a sub page takes them; after that it is null again.
         */
        public ArrayList<TagItem> tags;
        public ArrayList<SchoolItem> schools;
        public ArrayList<CourseDetail.ImageInfo> courses;
        private View errorView;
        private View errorButton;
        private SchoolData.Share share;

        /**
         * Only moves the nested pager; pageListener.onPageSelected does the actual flag update.
         * indexOf compares by identity, because TagItem does not override equals, and a tag not in
         * the list (-1) is ignored.
         */
        public void selectTag(TagItem tag) {
            int i = tags.indexOf(tag);
            if (i != -1) {
                viewPager.setCurrentItem(i);
            }
        }

        /**
         * The error button ignores taps while a request is in flight, so repeated taps cannot
         * start parallel loads.
         */
        public TabPage(FrameLayout root, String type, String tag) {
            this.root = root;
            root.setTag(TabPage.this);
            this.type = type;
            this.keyword = tag;

            errorView = root.findViewById(R.id.error);
            errorButton = root.findViewById(R.id.error_btn);
            errorButton.setOnClickListener(view -> {
                if (loading) return;
                loadData();
            });

            coordinator = root.findViewById(R.id.coordinator);
            appBar = root.findViewById(R.id.app_bar_layout);
            head = root.findViewById(R.id.container_head);

            //标签
            recycler = root.findViewById(R.id.recycler_view2);
            layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            // tags is still null at this point, so the adapter starts with zero items; bindData
            // later hands it the parsed list and notifies it.
            tagAdapter = new TagAdapter(this, tags);
            recycler.setLayoutManager(layoutManager);
            recycler.setAdapter(tagAdapter);

            //图片轮转
            viewFlow = root.findViewById(R.id.advertisement_viewflow);
            flowIndicator = root.findViewById(R.id.advertisement_viewflowindic);

            //内容
            viewPager = root.findViewById(R.id.view_pager2);
            viewPager.addOnPageChangeListener(pageListener);
        }

        /**
         * Sends the tab's next page number, a page size of 15, its type and, when non-empty,
         * tagFilter. On success it binds the reply and jumps to the tag whose id equals keyword.
         * On failure it shows the error view only while schools is null.
         */
        public void loadData() {
            loading = true;

            HttpUtils.RequestParams params = HttpUtils.createParams();
            params.put("page_index", page).put("page_size", 15);
            params.put("type", type);
            if (!TextUtils.isEmpty(tagFilter)) {
                params.put("tag", tagFilter);
            }
            HttpUtils.postRequest(AppConfig.baseUrl, "school_synergy_list", params.build(), new HttpUtils.ResponseCallback() {
                @Override
                public void onResponse(byte[] data) {
                    loading = false;
                    HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                    if (response.code == 200) {
                        if (errorView.getVisibility() == View.VISIBLE) errorView.setVisibility(View.GONE);
                        bindData(response.dataObject);

                        // setCurrentItem fires onPageSelected when the index actually changes,
                        // which moves the highlight and may start that sub page's first load. If
                        // no tag id matches keyword, the pager stays where it is.
                        if (TextUtils.isEmpty(keyword)) {
                            return;
                        }

                        for (int i = 0; i < tags.size(); i++) {
                            if (tags.get(i).id.equals(keyword)) {
                                viewPager.setCurrentItem(i, false);
                                return;
                            }
                        }
                    } else {
                        // A non-200 code only shows the server message; loading was already
                        // cleared above, so the error button can retry.
                        ToastUtils.show(response.msg);
                    }
                }

                @Override
                public void onError(String e) {
                    loading = false;
                    ToastUtils.show(e);
                    if (schools == null) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        /**
         * Parses one reply in a fixed order: tags, share, banner, list entries, paging, then the
         * nested adapter. Tags, share and banner are taken only while they are still missing, so
         * later replies cannot replace them, but list entries are appended every time.
         */
        private void bindData(JSONObject data) {
            // Runs on the first bind (tags null), or when an earlier reply gave no tags and this
            // one has the key. If the key is absent on the first bind, tags becomes an empty list
            // and the adapter is not updated.
            if (tags == null || (tags.size() == 0 && data.has("tags"))) {
                if (tags == null) {
                    tags = new ArrayList<>();
                }
                JSONArray arrTag = data.optJSONArray("tags");
                if (arrTag != null) {
                    JSONObject itemTag;
                    for (int i = 0; i < arrTag.length(); i++) {
                        itemTag = arrTag.optJSONObject(i);
                        if (itemTag != null) {
                            TagItem model = new TagItem();
                            model.id = itemTag.optString("id");
                            model.name = itemTag.optString("name");
                            tags.add(model);
                        }
                    }
                    // The first tag starts selected; subPagerAdapter relies on this flag to choose
                    // which sub page receives the first reply's entries.
                    if (tags.size() > 0) {
                        tags.get(0).selected = true;
                    }

                    tagAdapter.tags = tags;
                    tagAdapter.notifyDataSetChanged();
                }
            }

            // Share data is taken from the first reply that carries it and then kept; onShare
            // reads it from the tab on screen.
            if (share == null && data.has("share")) {
                share = new SchoolData.Share(data.optJSONObject("share"));
            }

            // Follows the same rule as tags: the banner is built on the first bind, or again if it
            // was empty and this reply carries focuss. The head is made visible here, but its
            // height is settled below.
            if (courses == null || (courses.size() == 0 && data.has("focuss"))) {
                head.setVisibility(View.VISIBLE);
                if (courses == null) {
                    courses = new ArrayList<>();
                }
                JSONArray arrItem = data.optJSONArray("focuss");
                if (arrItem != null) {
                    JSONObject itemCus;
                    for (int i = 0; i < arrItem.length(); i++) {
                        itemCus = arrItem.optJSONObject(i);
                        if (itemCus != null) {
                            CourseDetail.ImageInfo model = new CourseDetail.ImageInfo();
                            model.id = itemCus.optString("id");
                            model.name = itemCus.optString("name");
                            model.url = itemCus.optString("url");
                            model.thumbnailUrl = itemCus.optString("image");
                            model.type = itemCus.optString("type");
                            courses.add(model);
                        }
                    }
                }
                // A single image is shown without looping and without the dot indicator; two or
                // more loop through BannerAdapter2's Integer.MAX_VALUE count.
                if (courses != null && courses.size() > 0) {
                    if (courses.size() == 1) {
                        viewFlow.setAdapter(new BannerAdapter2(activity, courses).setLoop(false));
                    } else {
                        viewFlow.setAdapter(new BannerAdapter2(activity, courses).setLoop(true));
                    }
                    viewFlow.setmSideBuffer(courses.size());
                    viewFlow.setFlowIndicator(flowIndicator);
                    flowIndicator.requestLayout();
                    viewFlow.setTimeSpan(3000L);
                    // For a looping banner, starting at size × 1000 lands on list index 0 with
                    // room to swipe both ways. For example, 4 images give 4000, and 4000 % 4 = 0
                    // in getItem.
                    viewFlow.setSelection(courses.size() * 1000);
                    viewFlow.startFlow();
                    if (courses.size() == 1) {
                        flowIndicator.setVisibility(View.GONE);
                    } else {
                        flowIndicator.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Runs on every bind: with no banner entries the head's height becomes 0; otherwise it
            // wraps its content.
            ViewGroup.LayoutParams lp = head.getLayoutParams();
            lp.height = courses == null || courses.size() < 1 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            head.setLayoutParams(lp);

            JSONObject itemLoad;
            JSONArray arr = data.optJSONArray("content");
            if (arr != null) {
                if (schools == null) {
                    schools = new ArrayList<>();
                }
                for (int i = 0; i < arr.length(); i++) {
                    itemLoad = arr.optJSONObject(i);
                    if (itemLoad != null) {
                        SchoolItem model = new SchoolItem();
                        model.id = itemLoad.optString("id");
                        model.name = itemLoad.optString("name");
                        model.nameEn = itemLoad.optString("name_en");
                        model.specialty = itemLoad.optString("specialty");
                        // Commas in specialty become slashes, so "law,arts" turns into "law/arts";
                        // SchoolListPage.parseList does the same.
                        if (!TextUtils.isEmpty(model.specialty)) {
                            model.specialty = model.specialty.replace(",", "/");
                        }
                        model.logo = itemLoad.optString("logo");
                        model.tag = itemLoad.optString("tag");
                        model.url = itemLoad.optString("url");
                        // itemType is filled only on this path; entries parsed by
                        // SchoolListPage.parseList do not set it.
                        model.itemType = itemLoad.optString("type");
                        model.applyUrl = itemLoad.optString("apply_url");

                        schools.add(model);
                    }
                }
            }
            // page holds the next page to request. A reply with current_page 1 and last_index 3
            // sets hasMore and moves page to 2. Once current_page equals last_index, hasMore turns
            // false and page stays put. Missing fields read as 0 and 0, which counts as the last
            // page, and a missing page object leaves both untouched.
            JSONObject jsonPage = data.optJSONObject("page");
            if (jsonPage != null) {
                int currentPage = jsonPage.optInt("current_page");
                int lastPage = jsonPage.optInt("last_index");
                if (currentPage == lastPage) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    page++;
                }
            }


            // tags is non-null after any bind, so the nested adapter is attached each time. An
            // offscreen limit equal to the tag count keeps every tag's list attached once it is
            // built.
            if (tags != null) {
                viewPager.setAdapter(subPagerAdapter);
                viewPager.setOffscreenPageLimit(tags.size());
            }
        }


        private boolean loading;
        public boolean hasMore;
        public int page = 1;

        private String keyword;
        /**
         * Sent as the tag parameter of the tab-level request when non-empty.
         */
        public String tagFilter;

        /**
         * Keyed by nested pager position so onPageSelected can find the list page for a tag.
         */
        public SparseArray<SchoolListPage> subPages = new SparseArray<>();

        /**
         * The count follows tags, so it is 0 until the first bind.
         */
        private PagerAdapter subPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                if (tags == null) return 0;
                return tags.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) LayoutInflater.from(activity).inflate(R.layout.acy_hzyx_page_sub, container, false);

                SchoolListPage page = new SchoolListPage(refreshLayout);
                container.addView(refreshLayout);
                subPages.append(position, page);

                // The first reply's entries go only to the selected tag's page, and schools is
                // then nulled so no other page receives them. That page inherits the tab's next
                // page number and hasMore, so scrolling continues where the first reply ended.
                // Pages built after that start empty at page 1 with hasMore true.
                if (schools != null) { //第一页的数据是tab数据返回的，需要做二次页面初始化时的处理
                    if (tags.get(position).selected) {
                        page.setArgs(TabPage.this.type, TabPage.this.tags.get(position).id, TabPage.this.page, TabPage.this.hasMore, schools);
                        schools = null;
                    }
                } else {
                    page.setArgs(TabPage.this.type, TabPage.this.tags.get(position).id, 1, true, null);
                }
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return object instanceof SchoolListPage && ((SchoolListPage) object).refreshLayout == view;
            }
        };

        /**
         * Keeps the tag strip in step with the nested pager: exactly one tag is flagged selected,
         * and the strip is redrawn and scrolled to it.
         */
        private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tags.size(); i++) {
                    tags.get(i).selected = false;
                }
                tags.get(position).selected = true;
                tagAdapter.notifyDataSetChanged();

                recycler.smoothScrollToPosition(position);

                // The list page may not exist yet if the pager has not built it. A page whose
                // items are still null has never been filled.
                SchoolListPage list = subPages.get(position);
                if (list != null && list.items == null) { //自动加载第一页数据
                    list.autoRefresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        /**
         * One tag's paged list inside a tab. Its page, hasMore and loading are separate from the
         * tab's, and setArgs must run before its first load, because type and tag come only from
         * there.
         */
        private class SchoolListPage {
            public ArrayList<SchoolItem> items;
            private SwipeRefreshLayout refreshLayout;
            private RecyclerView recycler;

            private SchoolAdapter adapter;
            private int page;
            private String type;
            private String tag;
            private boolean loading;
            private boolean hasMore;

            /**
             * A pull while a load is running only hides the spinner; the running request's
             * callback finishes normally.
             */
            private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (loading) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    loadData(true);
                }
            };

            /**
             * Loads the next page when the last adapter item becomes visible. For example, with 15
             * items shown, position 14 coming into view requests page 2. The loading flag stops
             * repeated scroll events from sending the same request twice.
             */
            private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    if (hasMore && !loading) {
                        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                            loadData(false);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            };

            /**
             * Reads the outer items list directly, so any change to items must be followed by a
             * notify to keep the count consistent.
             */
            private class SchoolAdapter extends RecyclerView.Adapter<SchoolViewHolder> {
                @Override
                public void onBindViewHolder(@NonNull SchoolViewHolder holder, int position) {
                    holder.bind(items.get(position));
                }

                @NonNull
                @Override
                public SchoolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new SchoolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.acy_hzyx_content_item, parent, false));
                }

                @Override
                public int getItemCount() {
                    return items == null ? 0 : items.size();
                }
            }

            private class SchoolViewHolder extends RecyclerView.ViewHolder {
                private ImageView logo;
                private TextView titleView, nameEnView, descView, tagsView;
                private TextView signUpButton;
                public SchoolItem item;

                /**
                 * One listener serves both the row and the sign-up button and tells them apart by
                 * view identity; an empty URL does nothing.
                 */
                private View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view == itemView) {
                            if (!TextUtils.isEmpty(item.url)) {
                                DeepLinkRouter.openWebViewWithUrl(view.getContext(), item.url, "");
                            }
                        } else if (view == signUpButton) {
                            AnalyticsUtil.onEvent("schoollist_singup");
                            if (!TextUtils.isEmpty(item.applyUrl)) {
                                DeepLinkRouter.openWebViewWithUrl(view.getContext(), item.applyUrl, "");
                            }
                        }
                    }
                };

                public SchoolViewHolder(View itemView) {
                    super(itemView);
                    logo = itemView.findViewById(R.id.iv_logo);
                    titleView = itemView.findViewById(R.id.tv_title);
                    nameEnView = itemView.findViewById(R.id.tv_name_en);
                    descView = itemView.findViewById(R.id.tv_desc);
                    tagsView = itemView.findViewById(R.id.tv_tags);
                    signUpButton = itemView.findViewById(R.id.btn_bm);

                    itemView.setOnClickListener(clickListener);
                    signUpButton.setOnClickListener(clickListener);
                }

                /**
                 * The item is stored so the shared click listener opens the row bound now, not the
                 * one first bound to this holder.
                 */
                public void bind(SchoolItem item) {
                    this.item = item;

                    titleView.setText(item.name);
                    nameEnView.setText(item.nameEn);
                    descView.setText(item.tag);
                    tagsView.setText(item.specialty);

                    ImageLoader.loadCircle(logo.getContext(), item.logo, logo);
                }
            }


            /**
             * Shows the spinner itself, because setRefreshing does not call the pull listener; the
             * call is skipped while a load is running.
             */
            public void autoRefresh() {
                if (loading) {
                    return;
                }
                refreshLayout.setRefreshing(true);
                loadData(true);
            }

            /**
             * Both callbacks call this first, so the flag and the spinner are reset even when the
             * reply is an error.
             */
            private void finishLoading() {
                loading = false;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }

            /**
             * On refresh, old entries are cleared only when the reply has a content array, so a
             * reply without one keeps the current list. Paging works as in TabPage.bindData: page
             * advances only while current_page differs from last_index.
             */
            private void parseList(JSONObject data, boolean isRefresh) {
                JSONArray arr = data.optJSONArray("content");
                if (arr != null) {
                    if (items == null) {
                        items = new ArrayList<>();
                    }

                    if (isRefresh) {
                        items.clear();
                    }

                    JSONObject itemLoad;
                    for (int i = 0; i < arr.length(); i++) {
                        itemLoad = arr.optJSONObject(i);
                        if (itemLoad != null) {
                            SchoolItem item = new SchoolItem();
                            item.id = itemLoad.optString("id");
                            item.name = itemLoad.optString("name");
                            item.nameEn = itemLoad.optString("name_en");
                            item.specialty = itemLoad.optString("specialty");
                            if (!TextUtils.isEmpty(item.specialty)) {
                                item.specialty = item.specialty.replace(",", "/");
                            }

                            item.logo = itemLoad.optString("logo");
                            item.tag = itemLoad.optString("tag");
                            item.url = itemLoad.optString("url");
                            item.applyUrl = itemLoad.optString("apply_url");

                            items.add(item);
                        }
                    }
                    // Notifies only when entries were parsed, since the adapter reads items
                    // directly.
                    adapter.notifyDataSetChanged();
                }

                JSONObject jsonPage = data.optJSONObject("page");
                if (jsonPage != null) {
                    int currentPage = jsonPage.optInt("current_page");
                    int lastPage = jsonPage.optInt("last_index");
                    if (currentPage == lastPage) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                        page++;
                    }
                }
            }

            /**
             * A refresh resets page to 1 before building params; otherwise it sends the page left
             * by the previous parse. This method does not check loading, so its callers must.
             */
            public void loadData(boolean isRefresh) {
                if (isRefresh) {
                    page = 1;
                }
                loading = true;

                HttpUtils.RequestParams params = HttpUtils.createParams();
                params.put("page_index", page).put("page_size", 15);
                params.put("type", type);
                if (!TextUtils.isEmpty(tag)) {
                    params.put("tag", tag);
                }
                // Same endpoint and parameter names as TabPage.loadData, but with this page's own
                // type, tag and page number.
                HttpUtils.postRequest(AppConfig.baseUrl, "school_synergy_list", params.build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        finishLoading();
                        HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                        if (response.code == 200) {
                            parseList(response.dataObject, isRefresh);
                        } else {
                            ToastUtils.show(response.msg);
                        }
                    }

                    @Override
                    public void onError(String e) {
                        finishLoading();
                        ToastUtils.show(e);
                    }
                });
            }

            /**
             * Wires the list, adapter, scroll paging and pull to refresh. hasMore starts false, so
             * scroll paging stays off until setArgs or a parse sets it.
             */
            public SchoolListPage(SwipeRefreshLayout refreshLayout) {
                this.refreshLayout = refreshLayout;
                recycler = refreshLayout.findViewById(R.id.recycler_view);

                recycler.setLayoutManager(new LinearLayoutManager(activity));
                adapter = new SchoolAdapter();
                recycler.setAdapter(adapter);

                recycler.addOnScrollListener(scrollListener);

                refreshLayout.setOnRefreshListener(refreshListener);
            }

            /**
             * list may be the tab's first-reply entries. The same list object becomes this page's
             * items, and the tab drops its own reference right after.
             */
            public void setArgs(String type, String tag, int page, boolean hasMore, ArrayList<SchoolItem> list) {
                this.type = type;
                this.tag = tag;
                this.page = page;
                this.hasMore = hasMore;
                this.items = list;
            }
        }
    }

    private class SchoolItem {
        public String id, name, nameEn;
        public String specialty;
        public String logo, tag;
        public String url, itemType, applyUrl;
    }

    /**
     * selected marks the highlighted tag; onPageSelected keeps exactly one flag set.
     */
    private class TagItem {
        public String id, name;
        public boolean selected;
    }


    /**
     * Holds the owning TabPage so a tap can be routed to its nested pager. tags starts as the list
     * the page had at construction, and bindData replaces it.
     */
    private class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {
        private TabPage page;
        private ArrayList<TagItem> tags;

        public void selectTag(TagItem tag) {
            page.selectTag(tag);
        }

        @Override
        public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
            holder.bind(position, tags.get(position));
        }

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.acy_hzyx_tag_item, parent, false), this);
        }

        @Override
        public int getItemCount() {
            return tags == null ? 0 : tags.size();
        }

        public TagAdapter(TabPage page, ArrayList<TagItem> tags) {
            this.page = page;
            this.tags = tags;
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private CardView card;
        private View leftLine, rightLine;
        private TagAdapter adapter;
        private TagItem tag;


        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tag that is already selected does nothing; otherwise the highlight
                // is updated by the pager change, not by this listener.
                if (!tag.selected) {
                    adapter.selectTag(tag);
                }
            }
        };

        public TagViewHolder(View itemView, TagAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

            titleView = itemView.findViewById(R.id.tv_title);
            card = itemView.findViewById(R.id.cv_title);
            leftLine = itemView.findViewById(R.id.v_left);
            rightLine = itemView.findViewById(R.id.v_right);

            itemView.setOnClickListener(clickListener);
        }

        /**
         * The left line shows only before the first tag. Both color branches are set because
         * holders are reused across positions.
         */
        public void bind(int position, TagItem item) {
            tag = item;
            titleView.setText(item.name);
            leftLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            if (tag.selected) {
                titleView.setTextColor(0xFF0A84FF);
                card.setCardBackgroundColor(0xFFECF6FF);
            } else {
                titleView.setTextColor(0xFF666666);
                card.setCardBackgroundColor(0xFFF7F8FB);
            }
        }
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * activity must be set before initViews, because pagerAdapter inflates with it whenever the
     * pager builds a page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        Logger2.log(getQueryKeys(), getQueryValues());

        pageType = getIntent().getStringExtra("type");
        // Both values must be read before initViews, which uses them to pick the starting tab and
        // each TabPage's keyword.
        tag = getQueryParam("tag");
        setContentView(R.layout.acy_hzyx);

        initViews();
    }

    /**
     * Static, so it reaches the activity through an explicit field; titles and the shared context
     * come from that reference.
     */
    static class TabTitleAdapter extends CommonNavigatorAdapter {
        final AcyHZYX activity;


        TabTitleAdapter(AcyHZYX activity) {
            this.activity = activity;
        }

        static void onTitleSelected(SelectableTitleView view) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }

        static void onTitleDeselected(SelectableTitleView view) {
            view.setTypeface(Typeface.DEFAULT);
        }

        @Override
        public int getCount() {
            return activity.titles.length;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(activity.context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setRoundRadius(DrawableKt.dpToPx(1.5f));
            indicator.setYOffset(DrawableKt.dpToPx(3.0f));
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Clicking a title only moves the pager; the highlight then follows through the
            // ViewPagerHelper binding.
            SelectableTitleView view = new SelectableTitleView(activity.context, titleView -> null, titleView -> null);
            view.setNormalColor(Color.parseColor("#999999"));
            view.setSelectedColor(Color.parseColor("#222222"));
            view.setText(activity.titles[index]);
            view.setOnClickListener(view1 -> activity.switchPage(index, view1));
            return view;
        }


    }

    private void switchPage(int index, View view) {
        pager.setCurrentItem(index);
    }

    /**
     * Adapts the menu callback's Unit return type; the value returned is null.
     */
    public Unit onShareClick(MenuEvent event) {
        onShare(event);
        return null;
    }

    /**
     * Takes share data from the tab on screen. If that tab has not been built yet, or none of its
     * replies had a share object, the tap does nothing.
     */
    private Unit onShare(MenuEvent e) {
        SchoolData.Share share = null;
        if (pager.getCurrentItem() == 0) {
            if (firstPage != null) {
                share = firstPage.share;
            }
        } else if (pager.getCurrentItem() == 1) {
            if (secondPage != null) {
                share = secondPage.share;
            }
        } else if (pager.getCurrentItem() == 2) {
            if (thirdPage != null) {
                share = thirdPage.share;
            }
        }
        if (share != null) {
            AppActions.share(context, share.title, share.describe, share.url, share.image);
        }
        return null;
    }

    /**
     * Feeds the banner view. In loop mode the count is Integer.MAX_VALUE and getItem wraps by
     * modulo, so a finite list repeats endlessly.
     */
    public static class BannerAdapter2 extends BaseAdapter {
        private Context context;
        private List<CourseDetail.ImageInfo> items;
        private boolean loop;

        public BannerAdapter2(Context context, List<CourseDetail.ImageInfo> items) {
            this.context = context;
            this.items = items;
            this.loop = false;
        }

        /**
         * Any position maps back into the list; for example, position 4001 with 4 items gives
         * index 1. A null or empty list returns null.
         */
        public CourseDetail.ImageInfo getItem(int index) {
            if (items != null && items.size() > 0) {
                return items.get(index % items.size());
            }
            return null;
        }

        public BannerAdapter2 setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        @Override
        public int getCount() {
            // Without loop the count is the list size, so items must not be null here.
            return loop ? Integer.MAX_VALUE : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * On first use, builds a frame with a placeholder under the image; after that, it reuses
         * the frame through the holder tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BannerHolder holder;
            View view;
            final CourseDetail.ImageInfo item = getItem(position);
            if (convertView == null) {
                holder = new BannerHolder();
                holder.item = item;
                view = holder.layout = new FrameLayout(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                holder.placeholder = new ImageView(context);
                holder.placeholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.placeholder.setImageResource(R.drawable.default_place);
                holder.layout.addView(holder.placeholder);

                // Added after the placeholder, so it draws above it.
                holder.image = new ImageView(context);
                holder.image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.layout.addView(holder.image);

                view.setTag(holder);
            } else {
                holder = (BannerHolder) convertView.getTag();
                view = convertView;
            }


            ImageLoader.loadRounded2dp(context, item.thumbnailUrl, holder.image);
            // The listener is replaced on every bind, so a reused view opens the item at its
            // current position. A stat with the item's id and type is posted before the page
            // opens.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUpdateRequests.postAppStat(getItem(position).id, getItem(position).type, null);
                    DeepLinkRouter.openWebViewWithUrl(context, getItem(position).url, getItem(position).name);
                }
            });

            return view;
        }

        private class BannerHolder {
            CourseDetail.ImageInfo item;
            FrameLayout layout;
            ImageView image;
            ImageView placeholder;
        }
    }
}
