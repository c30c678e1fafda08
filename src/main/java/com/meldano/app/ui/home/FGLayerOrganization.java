/*
 * Shows an organization list screen with three swipeable tabs, and each page is a Layer that
 * requests its own filtered, paginated list from the server. initView wires the pager, the tab
 * indicator and a toolbar search item. The tab index maps to a type code (0 to "3", 1 to "5", 2 to
 * "4"), and both the pager pages and the search intent use that code. Each Layer loads when it is
 * built, reloads on pull-to-refresh, appends on load-more and builds its filter bar once from the
 * first response. A full-screen ad waits in a static field that every Layer shares. Fragment
 * arguments are read before initView so that the initial tab and the pages see them.
 */
package com.meldano.app.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.binding.PictureTitleDes3Binding;
import com.meldano.app.binding.TitleArrowBinding;
import com.meldano.app.control.HomeAdDialog;
import com.meldano.app.control.TabListBar;
import com.meldano.app.control.listviewitem.LinearLayoutView2;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.cus.Banner1;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.ImageUtils;
import com.meldano.app.utils.MainTabRegistry;
import com.meldano.app.utils.PermissionUtil2;
import com.meldano.app.utils.UtilsK;
import com.meldano.widget.WidgetHelper;
import com.meldano.app.utils.ImageLoader;
import com.meldano.widget.evvelio.MenuHelper;
import com.meldano.widget.cus.SelectableTitleView;
import com.meldano.widget.evvelio.EvvelioEvent;
import com.meldano.widget.evvelio.MenuClickEvent;
import com.evvelio.alibx.BaseViewHolder2;
import com.evvelio.alibx.EnumTypeAdapter;
import com.evvelio.alibx.ItemViewType;
import com.evvelio.alibx.JsonArrayUtil;
import com.evvelio.alibx.Logger2;
import com.evvelio.alibx.StateLayout;
import com.evvelio.alibx.ViewBindingHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FGLayerOrganization extends Fragment implements View.OnClickListener {
    /**
     * Captured in onCreate from getContext(). The receiver, the intents and the Layers use it, so
     * it is null before onCreate.
     */
    Context context;
    private View rootView;
    private MagicIndicator magicIndicator;

    ViewPager viewPager;

    /**
     * Index order matches the pager positions and the type codes in startSearch and
     * instantiateItem. Its length also sets the indicator's tab count.
     */
    final String[] tabTitles = new String[]{"艺考", "文化课", "留学"};

    /**
     * Type code taken from the fragment arguments. It picks the initial page in initView and
     * onClick sends it unchanged, while startSearch derives its code from the visible page
     * instead.
     */
    private String type = "3"; // 艺考 "3", 文化课 "5", 留学 "4"
    /**
     * Read from the arguments and handed to pages 0 and 2 as their preselected filter; page 1 gets
     * null.
     */
    private String direction; // 专业ID
    /**
     * Read from the arguments and handed to every page as its initial district filter.
     */
    private String province; // 地区ID

    /**
     * Registered in initView, which first unregisters any earlier instance, and unregistered again
     * in onDestroy.
     */
    private RefreshReceiver refreshReceiver;
    /**
     * Set to true by RefreshReceiver when the bbs refresh broadcast arrives.
     */
    private boolean needsRefresh = false;

    /**
     * Inner, not static, so it can write the fragment's needsRefresh flag when a broadcast
     * arrives.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        public void register(@NonNull Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_fgbbs_refresh");
            filter.addAction("action_fghome_login_refresh");
            context.registerReceiver(this, filter);
        }

        public void unregister(@NonNull Context context) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so a repeated unregister passes quietly.
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignore) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action returns early, before any string comparison runs.
            if (TextUtils.isEmpty(action)) return;
            if (action.equals("action_fgbbs_refresh")) {
                needsRefresh = true;
            } else if (action.equals("action_fghome_login_refresh")) {
            }
        }
    }

    /** Tab title hooks (TabIndicatorAdapter): the selected title is bold. */
    static final class ItemBinder {
        static void setupTitleView(SelectableTitleView view) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    static final class LayerOrganizationHelper {
        /**
         * Restores the regular weight, undoing the bold that ItemBinder.setupTitleView applies.
         */
        static void resetTitleView(SelectableTitleView view) {
            view.setTypeface(Typeface.DEFAULT);
        }
    }

    // region event
    public Unit onMenuClick(MenuClickEvent e) {
        // A menu click launches the same search as the icon, with no event passed.
        return startSearch(null);
    }

    /**
     * initView registers this as the toolbar search item's handler. It returns null to satisfy the
     * Kotlin Unit-returning callback.
     */
    public Unit onSearchIconClick(EvvelioEvent e) {
        startSearch(e);
        return null;
    }
    // endregion


    private Unit startSearch(EvvelioEvent e) {
        Intent intent = new Intent(context, ACHomeSearchSub.class);
        // Maps the visible page to its type code: page 1 gives "5", page 2 gives "4", and page 0
        // or any other index gives "3". This is the same mapping that instantiateItem uses.
        int page = viewPager.getCurrentItem();
        intent.putExtra("type", page == 1 ? "5" : page == 2 ? "4" : "3");
        intent.putExtra("keyword", "");
        intent.putExtra("title", "机构");
        startActivity(intent);
        Activity activity = getActivity();
        // Passing 0 and 0 turns off the transition animation when the search screen opens.
        if (activity != null)
            activity.overridePendingTransition(0, 0);
        return null;
    }

    // region init
    public void initView() {
        // Removing the earlier receiver first means a recreated view does not leave a stale
        // registration behind.
        if (refreshReceiver != null) refreshReceiver.unregister(context);
        refreshReceiver = new RefreshReceiver();
        refreshReceiver.register(context);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        WidgetHelper.createToolbarTitle(toolbar, "找机构");
        // Adds a search icon with item id 1 to the toolbar; tapping it calls onSearchIconClick.
        MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_search, "搜索", this::onSearchIconClick);

        viewPager = rootView.findViewById(R.id.view_pager);
        // With three pages and a limit of 3, every created page stays alive, so each Layer keeps
        // its list when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // Each page this adapter builds starts its own network request as soon as it is
        // constructed.
        viewPager.setAdapter(pagerAdapter);

        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        CommonNavigator navigator = new CommonNavigator(getContext());
        // TabIndicatorAdapter reads the titles from tabTitles and switches pages when a title is
        // tapped.
        navigator.setAdapter(new TabIndicatorAdapter(this));
        magicIndicator.setNavigator(navigator);
        // Keeps the indicator in step with the pager's scrolling and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Picks the initial page from the argument type: "4" opens page 2, "5" opens page 1, and
        // anything else stays on page 0. Passing false skips the scroll animation.
        if (TextUtils.equals(type, "4")) {
            viewPager.setCurrentItem(2, false);
        } else if (TextUtils.equals(type, "5")) {
            viewPager.setCurrentItem(1, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Unlike startSearch, this sends the argument type rather than the code of the visible
        // page.
        if (id == R.id.ac_title_btn_right) {
            Intent intent = new Intent(context, ACHomeSearchSub.class);
            intent.putExtra("type", type);
            intent.putExtra("keyword", "");
            intent.putExtra("title", "机构");
            startActivity(intent);
        }
    }
    // endregion

    // region override
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here so it is already set when onCreateView and initView use it.
        context = getContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ac_home_teacher_list2, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy, not onDestroyView, keeps the receiver alive until the
        // fragment itself ends.
        if (refreshReceiver != null) refreshReceiver.unregister(context);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to each pager child whose tag is a Layer; children without such a tag
        // are skipped.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View childAt = viewPager.getChildAt(i);
            if (childAt != null && childAt.getTag() != null) {
                Object tag = childAt.getTag();
                if (tag instanceof Layer) {
                    Layer layer = (Layer) tag;
                    layer.onPauseLayer();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause, forwarding the resume to each child tagged with a Layer.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View childAt = viewPager.getChildAt(i);
            if (childAt != null && childAt.getTag() != null) {
                Object tag = childAt.getTag();
                if (tag instanceof Layer) {
                    Layer layer = (Layer) tag;
                    layer.onResumeLayer();
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are copied into fields before initView runs. initView reads type to choose
        // the initial page, and the pages it creates read direction and province.
        Bundle args = getArguments();
        if (args != null) {
            // A missing type falls back to "3", the first tab.
            type = args.getString("type", "3");
            direction = args.getString("direction");
            province = args.getString("province");
        }
        initView();
    }
    // endregion

    // region class bean
    public static class InfoItem extends JsonArrayUtil implements ItemViewType {
        public String image, name, description, evaluate_score, evaluate_number, check_in_vip, evaluate_good, level_icon, local, url, style;
        public int type;
        public ArrayList<String> tags;

        public InfoItem(JSONObject src) {
            super(src, true);
        }

        @Override
        public Enum<?> getItemViewType() {
            return Layer.Style.user_list_item;
        }
    }

    /**
     * Row for the title-with-arrow style. It declares the same fields as InfoItem, but
     * convertTitleArrow reads only name and url.
     */
    public static class ButtonItem extends JsonArrayUtil implements ItemViewType {
        public String image, name, description, evaluate_score, evaluate_number, check_in_vip, evaluate_good, level_icon, local, url, style;
        public int type;
        public ArrayList<String> tags;

        public ButtonItem(JSONObject src) {
            super(src, true);
        }

        @Override
        public Enum<?> getItemViewType() {
            return Layer.Style.user_list_button;
        }
    }
    // endregion

    // region pager
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // Fixed at three to match tabTitles and the type mapping in instantiateItem.
            return 3;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The position decides the type and filters: 0 gives "3" with direction, 1 gives "5"
            // without direction, and 2 gives "4" with direction. Province goes to every page.
            String type = "3"; // 艺考 "3", 文化课 "5", 留学 "4"
            String direct = direction; // 专业ID
            String province_ = province; // 地区ID
            if (position == 1) {
                type = "5";
                direct = null; // 文化课不传专业
            } else if (position == 2) {
                type = "4";
            }
            // Each new Layer starts loading from inside its constructor.
            Layer layer = new Layer(context, container, type, direct, province_);
            container.addView(layer.stateLayout);
            // The Layer, not its view, is the page key; isViewFromObject and destroyItem reach the
            // view through its stateLayout.
            return layer;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof Layer)
                container.removeView(((Layer) object).stateLayout);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Matches by identity against the Layer's root view.
            return object instanceof Layer && ((Layer) object).stateLayout == view;
        }
    };

    /**
     * One tab page. It owns the list views, the filter bar and the pagination state, and it talks
     * to the server through requestList.
     */
    static class Layer {
        /**
         * Sent as the "type" parameter. Only "3" turns on location handling, so on the other tabs
         * lat and lng stay 0 and no coordinates are sent.
         */
        String type = "3";
        /**
         * Zero means no known position; requestList sends null for a coordinate equal to 0 or -1.
         */
        private double lat = 0, lng = 0;
        /**
         * Initial district filter. It is used only until the filter bar options arrive.
         */
        private String district;
        // 专业ID
        private String direction;
        private Context context;
        private StateLayout stateLayout;

        private LinearLayoutView2 navView;
        private View bannerContainer;
        private Banner1 banner;
        private SmartRefreshLayout refreshLayout;
        private RecyclerView recyclerView;
        private StyleAdapter adapter;
        /**
         * Filter tabs built from the first response that carries options. While this is null,
         * requestList sends direction and district directly.
         */
        private ArrayList<TabListBar.TabEntity> options;
        private TabListBar tabListBar;
        /**
         * Built once, from the first response with a non-empty evaluation array.
         */
        private ArrayList<Image> evaluationList;

        /**
         * Static, so all Layers share one pending ad. bindData sets it on a refresh, and
         * showAdDialog clears it after showing, so it appears once.
         */
        public static Image adImage;

        public Layer(Context context, ViewGroup container, String type, String direction, String province) {
            this.context = context;
            this.type = type;
            this.direction = direction;
            this.district = province;
            // view
            stateLayout = (StateLayout) LayoutInflater.from(context)
                    .inflate(R.layout.ac_home_teacher_list2_item, container, false);
            stateLayout.setRetryListener(null);
            navView = stateLayout.findViewById(R.id.v_nav);
            bannerContainer = stateLayout.findViewById(R.id.cv_banner);
            View v = bannerContainer;
            // The banner height comes from UtilsK.scaledSize(false) rather than from the layout.
            v.getLayoutParams().height = UtilsK.scaledSize(false);
            banner = stateLayout.findViewById(R.id.banner);
            refreshLayout = stateLayout.findViewById(R.id.smart_refresh_layout);
            refreshLayout.setOnRefreshListener(this::onRefresh);
            refreshLayout.setOnLoadMoreListener(this::onLoadMore);
            adapter = new StyleAdapter();
            // Binds the adapter to the refresh layout; the refresh and load-more listeners set
            // above drive loadData.
            UtilsK.instance.bindRefreshLayout(refreshLayout, adapter);
            recyclerView = stateLayout.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            RecyclerView recyclerView = this.recyclerView;
            recyclerView.setAdapter(adapter);
            tabListBar = stateLayout.findViewById(R.id.tab_list_bar);
            // optionListener is already set here, because field initializers run before the
            // constructor body.
            tabListBar.setEventListener(optionListener);

            // Requests the first page at once, before any location callback has run.
            loadData(true);

            if (this.type.equals("3")) {
                // Only the art tab asks for location. The callback reloads from page one only when
                // both coordinates differ from the stored ones.
                PermissionUtil2.INSTANCE.requestLocation(context, true, false, () -> {
                    Double longitude = PermissionUtil2.INSTANCE.getLongitude();
                    Double latitude = PermissionUtil2.INSTANCE.getLatitude();
                    // A null coordinate counts as 0, the same no-position value used elsewhere.
                    double lngA = longitude == null ? 0d : longitude;
                    double latA = latitude == null ? 0d : latitude;
                    if (Layer.this.lat != latA && Layer.this.lng != lngA) {
                        Layer.this.lat = latA;
                        Layer.this.lng = lngA;
                        loadData(true);
                    }
                    return null;
                });
            }
        }

        private TabListBar.SelectListener optionListener = this::onTabSelected;

        private void requestList(boolean isRefresh) {
            // The pager computes page_index from isRefresh; bindData feeds back next_index from
            // each response.
            HttpUtils.RequestParams params = HttpUtils.createParams()
                    .put("page_index", adapter.getPager().getPageIndex(isRefresh))
                    .put("page_size", adapter.getPager().getPageSize())
                    .put("type", type)
                    .put("lng", lng == -1 || lng == 0 ? null : lng)
                    .put("lat", lat == -1 || lat == 0 ? null : lat);
            // Until the filter bar exists, the constructor's direction and district serve as the
            // filters.
            if (options == null) {
                params.put("direction", direction);
                params.put("district", district);
            } else {
                for (int i = 0; i < options.size(); i++) {
                    TabListBar.TabEntity tabEntity = options.get(i);
                    // Style 1 sends the selected group's key, style 2 sends the group's
                    // selectedKey(), and style 3 sends a comma-joined list of the selected option
                    // keys. An empty selection adds no parameter.
                    if (tabEntity.style == 1) {
                        if (!TextUtils.isEmpty(tabEntity.selectedGroup.key)) {
                            params.put(tabEntity.key, tabEntity.selectedGroup.key);
                        }
                    } else if (tabEntity.style == 2) {
                        if (!TextUtils.isEmpty(tabEntity.selectedGroup.selectedKey())) {
                            params.put(tabEntity.key, tabEntity.selectedGroup.selectedKey());
                        }
                    } else if (tabEntity.style == 3) {
                        if (tabEntity.selectedOptions != null && !tabEntity.selectedOptions.isEmpty()) {
                            StringBuilder builder = new StringBuilder();
                            for (int j = 0; j < tabEntity.selectedOptions.size(); j++) {
                                TabListBar.Option option = tabEntity.selectedOptions.get(j);
                                builder.append(option.key).append(",");
                            }
                            // Drops the trailing comma: keys "12" and "15" build "12,15," and are
                            // sent as "12,15".
                            params.put(tabEntity.key, builder.substring(0, builder.length() - 1));
                        }
                    }
                }
            }
            // On success the data is bound before the ad check, because bindData is what sets
            // adImage.
            HttpUtils.postRequest(AppConfig.serverUrl, "user_list_v2", params.build(), new HttpUtils.ResponseCallback() {
                @Override
                public void onResponse(byte[] response) {
                    HttpUtils.ApiResponse resp = HttpUtils.createResponse(response);
                    // Only code 200 binds data. Any other code shows the server message, ends the
                    // pending load and shows the error state.
                    if (resp.code == 200) {
                        bindData(resp.dataObject, isRefresh);
                        if (adImage != null) Layer.this.showAdDialog();
                        Logger2.report(type);
                        stateLayout.showContent();
                    } else {
                        ToastUtils.show(resp.msg);
                        // Lets the adapter end the pending refresh or load-more after a failure.
                        adapter.finishLoad(isRefresh);
                        stateLayout.showError(null);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    ToastUtils.show(errorMessage);
                    adapter.finishLoad(isRefresh);
                    stateLayout.showError(null);
                }
            });
        }

        private void loadData(boolean isRefresh) {
            // The art tab re-reads the last known location before each request. Other tabs keep
            // lat and lng at 0.
            if (type.equals("3") && context != null && context instanceof FragmentActivity) {
                Double longitude = PermissionUtil2.INSTANCE.getLongitude();
                Double latitude = PermissionUtil2.INSTANCE.getLatitude();
                lng = longitude == null ? 0d : longitude;
                lat = latitude == null ? 0d : latitude;
                requestList(isRefresh);
            } else {
                requestList(isRefresh);
            }
        }

        private void onTabSelected(TabListBar.TabEntity entity) {
            // Reloads from the first page when the tab has a selected group or selected options;
            // otherwise nothing is requested.
            if (entity.selectedGroup != null) {
                loadData(true);
            } else if (entity.selectedOptions != null) {
                loadData(true);
            }
        }


        /**
         * Pull-to-refresh restarts from the first page, while load-more passes false to append the
         * next page.
         */
        private void onRefresh(@NonNull RefreshLayout refreshLayout) {
            loadData(true);
        }

        private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadData(false);
        }

        private void bindData(@NonNull JSONObject responseData, boolean isRefresh) {
            // The banner and the ad are read only on a refresh, so paging does not show them
            // again.
            if (isRefresh) {
                JSONArray a = responseData.optJSONArray("focuss");
                // A missing or empty focuss array hides the whole banner container.
                if (a != null && a.length() > 0) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    banner.parseData(a, true);
                } else {
                    bannerContainer.setVisibility(View.GONE);
                }
                JSONObject ad_full_screen = responseData.optJSONObject("ad_full_screen");
                // A refresh without ad_full_screen leaves any pending adImage in place.
                if (ad_full_screen != null) {
                    adImage = new Image();
                    adImage.id = ad_full_screen.optString("id");
                    adImage.name = ad_full_screen.optString("name");
                    adImage.image = ad_full_screen.optString("image");
                    adImage.url = ad_full_screen.optString("url");
                    adImage.is_click = ad_full_screen.optString("is_click");
                    adImage.type = ad_full_screen.optString("type");
                }
            }
            JSONArray jsonArray = responseData.optJSONArray("options");
            // The filter tabs are built only once. Later responses skip this step, so the user's
            // selections survive refreshes and paging.
            if (this.options == null && jsonArray != null && jsonArray.length() > 0) {
                ArrayList<TabListBar.TabEntity> options = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject option = jsonArray.optJSONObject(i);
                    if (option != null) {
                        TabListBar.TabEntity tabEntity = new TabListBar.TabEntity();
                        tabEntity.key = option.optString("key");
                        tabEntity.image = option.optString("image");
                        tabEntity.name = option.optString("name");

                        // Three levels: each option's items are groups with an id and name, and
                        // each group's items are options with an id and name.
                        JSONArray items = option.optJSONArray("items");
                        if (items != null && items.length() > 0) {
                            for (int j = 0; j < items.length(); j++) {
                                JSONObject item = items.optJSONObject(j);
                                if (item != null) {
                                    TabListBar.OptionGroup optionGroup = new TabListBar.OptionGroup();
                                    optionGroup.key = item.optString("id");
                                    optionGroup.name = item.optString("name");

                                    JSONArray items1 = item.optJSONArray("items");
                                    if (items1 != null && items1.length() > 0) {
                                        for (int k = 0; k < items1.length(); k++) {
                                            JSONObject item1 = items1.optJSONObject(k);
                                            if (item1 != null) {
                                                TabListBar.Option opt = new TabListBar.Option();
                                                opt.key = item1.optString("id");
                                                opt.name = item1.optString("name");
                                                optionGroup.options.add(opt);
                                            }
                                        }
                                    }
                                    tabEntity.groups.add(optionGroup);
                                }
                            }
                        }
                        options.add(tabEntity);
                    }
                }
                this.options = options;

                // 按传入的direction预选专业分类
                if (EmptyUtils.isAnyNotEmpty(direction)) {
                    for (int i = 0; i < this.options.size(); i++) {
                        TabListBar.TabEntity tabEntity = this.options.get(i);
                        if (TextUtils.equals("direction", tabEntity.key)) {
                            for (int j = 0; j < tabEntity.groups.size(); j++) {
                                TabListBar.OptionGroup group = tabEntity.groups.get(j);
                                if (TextUtils.equals(group.key, direction)) {
                                    tabEntity.selectedGroup = group;
                                    if (!group.options.isEmpty()) {
                                        tabEntity.selectedGroup.selectedOption = tabEntity.selectedGroup.options.get(0);
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                // Does the same for district, but selects only the group, not an option.
                if (EmptyUtils.isAnyNotEmpty(district)) {
                    for (int i = 0; i < this.options.size(); i++) {
                        TabListBar.TabEntity tabEntity = this.options.get(i);
                        if (TextUtils.equals("district", tabEntity.key)) {
                            for (int j = 0; j < tabEntity.groups.size(); j++) {
                                TabListBar.OptionGroup group = tabEntity.groups.get(j);
                                if (TextUtils.equals(group.key, district)) {
                                    tabEntity.selectedGroup = group;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }

                if (this.options != null) {
                    tabListBar.setVisibility(View.VISIBLE);
                    // Only the art tab calls setType(3); the other tabs keep the bar's default
                    // type.
                    if (type.equals("3")) {
                        tabListBar.setType(3);
                    }
                    tabListBar.setData(this.options);
                }
            }

            JSONArray evaluation = responseData.optJSONArray("evaluation");
            // Built only from the first response with a non-empty evaluation array; later arrays
            // are ignored.
            if (evaluation != null && evaluation.length() > 0 && evaluationList == null) {
                evaluationList = new ArrayList<>();
                for (int i = 0; i < evaluation.length(); i++) {
                    JSONObject j = evaluation.optJSONObject(i);
                    Image image = new Image();
                    image.image = j.optString("image");
                    image.url = j.optString("url");
                    image.title = j.optString("title");
                    evaluationList.add(image);
                }
                navView.setDataAndUpdateView(evaluationList);
                navView.setVisibility(View.VISIBLE);
            }

            // Stores the server's next page index for the following load-more.
            adapter.getPager().setNextIndex(responseData.optJSONObject("page").optInt("next_index"));
            List<ItemViewType> items = JsonArrayUtil.optJSONArrayOrNull(responseData.optJSONArray("content"), (object) -> {
                // The style string must exactly match a Style constant name; any other gives null,
                // which is dropped below.
                Style style;
                try {
                    style = Style.valueOf(object.optString("style"));
                } catch (IllegalArgumentException ignore) {
                    return null;
                }
                switch (style) {
                    case user_list_item:
                        return new InfoItem(object);
                    case user_list_button:
                        return new ButtonItem(object);

                }
                return null;
            });
            // Removes the nulls left by unknown styles, so the adapter gets only typed rows.
            if (items != null) items.removeAll(Collections.singleton(null));
            // A refresh replaces the list; a load-more appends to it.
            if (isRefresh) {
                adapter.setData(items, true);
            } else {
                adapter.addData(items);
            }
        }

        /**
         * Adapter keyed by Style: each constant becomes a view type, and createHolder picks its
         * binding.
         */
        public static class StyleAdapter extends EnumTypeAdapter<Style> {

            public StyleAdapter() {
                super(Style.values());
            }

            /**
             * Fills a picture card. The cast holds because only InfoItem reports user_list_item.
             */
            static Unit convertPictureTitle(ViewBindingHolder holder, PictureTitleDes3Binding binding, ItemViewType entity) {
                InfoItem item = (InfoItem) entity;
                // Tapping the card opens item.url through PageRouter, with item.name as the title.
                holder.itemView.setOnClickListener(view -> PageRouter.open(view.getContext(), item.url, item.name));
                binding.tvName.setText(item.name);
                binding.tvEvaluateGood.setText(item.evaluate_good);
                binding.tvDescription.setText(item.description);
                binding.tvLocal.setText(item.local);
                binding.tvLocal.setVisibility(EmptyUtils.isEmpty(item.local) ? View.GONE : View.VISIBLE);
                // A type above 2 shows the level icon and hides the type mark. So type 3 gets the
                // icon, and type 1 or 2 gets the mark.
                binding.vTypeMark.setVisibility(item.type > 2 ? View.GONE : View.VISIBLE);
                binding.ivLevel.setVisibility(item.type > 2 ? View.VISIBLE : View.GONE);
                ImageLoader.load(binding.ivLevel.getContext(), item.level_icon, binding.ivLevel);
                ArrayList<String> tags = item.tags;
                if (tags != null && !tags.isEmpty()) {
                    binding.llTags.setVisibility(View.VISIBLE);
                    // 最多4个标签，没有内容的位置保留占位
                    for (int i = 0; i < 4; i++) {
                        if (i < item.tags.size()) {
                            if (i == 0) {
                                binding.tvTag1.setVisibility(View.VISIBLE);
                                binding.tvTag1.setText(item.tags.get(i));
                            } else if (i == 1) {
                                binding.tvTag2.setVisibility(View.VISIBLE);
                                binding.tvTag2.setText(item.tags.get(i));
                            } else if (i == 2) {
                                binding.tvTag3.setVisibility(View.VISIBLE);
                                binding.tvTag3.setText(item.tags.get(i));
                            } else {
                                binding.tvTag4.setVisibility(View.VISIBLE);
                                binding.tvTag4.setText(item.tags.get(i));
                            }
                        } else if (i == 0) {
                            binding.tvTag1.setVisibility(View.INVISIBLE);
                        } else if (i == 1) {
                            binding.tvTag2.setVisibility(View.INVISIBLE);
                        } else if (i == 2) {
                            binding.tvTag3.setVisibility(View.INVISIBLE);
                        } else {
                            binding.tvTag4.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the card's height the same when there are
                    // no tags.
                    binding.llTags.setVisibility(View.INVISIBLE);
                }
                ImageUtils.loadImage(binding.ivImage.getContext(), item.image, binding.ivImage);
                return null;
            }

            static Unit convertTitleArrow(ViewBindingHolder holder, TitleArrowBinding binding, ItemViewType entity) {
                ButtonItem item = (ButtonItem) entity;
                holder.itemView.setOnClickListener(view -> PageRouter.open(view.getContext(), item.url, item.name));
                binding.title.setText(item.name);
                // Only the item at absolute adapter position 0 shows the divider.
                binding.titleArrowDiv.setVisibility(holder.getAbsoluteAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
                return null;
            }

            @Override
            public BaseViewHolder2<ItemViewType, View> createHolder(ViewGroup parent, Style style) {
                switch (style) {
                    case user_list_item:
                        return new ViewBindingHolder<>(PictureTitleDes3Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false), StyleAdapter::convertPictureTitle);
                    case user_list_button:
                        return new ViewBindingHolder<>(TitleArrowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), StyleAdapter::convertTitleArrow);
                }
                return null;
            }
        }

        /**
         * The constant names double as the style strings that bindData parses from the server's
         * content.
         */
        public enum Style {
            user_list_item, user_list_button
        }

        public void showAdDialog() {
            try {
                // Needs a non-empty id. showNow displays the dialog synchronously, and the static
                // adImage is then cleared so no other Layer shows it again.
                if (adImage != null && !TextUtils.isEmpty(adImage.id)) {
                    HomeAdDialog dialog = new HomeAdDialog();
                    dialog.setAdData(adImage);
                    // Casts the Layer's context to FragmentActivity. Any exception, including a
                    // failed cast, is swallowed, and adImage then stays set.
                    dialog.showNow(((FragmentActivity) context).getSupportFragmentManager(), "ad48");
                    adImage = null;
                    // Once the ad is shown, also removes the practiceTag listener from
                    // MainTabRegistry.
                    MainTabRegistry.removeListener(MainTabRegistry.practiceTag);
                }
            } catch (Exception ignore) {}
        }

        /**
         * Empty hooks, reached from the fragment's onPause and onResume loops.
         */
        public void onPauseLayer() {
        }

        public void onResumeLayer() {
        }

    }
    // endregion

}
