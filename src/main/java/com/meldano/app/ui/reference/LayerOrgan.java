/*
 * Shows a paged, filterable list of organizations from the "user_list_v2" endpoint, with a banner,
 * a strip of evaluation links and a filter tab bar above it. The first onResume records an
 * analytics event, copies the home-screen direction and starts loading. loadData builds the
 * request from paging, list type, location, and either the current filter selections or that
 * direction. bindData then fills the banner, the full-screen ad, the filter tabs and the
 * evaluation strip. It also fills the list rows, which parseEntity turns into two entity kinds
 * that OrganAdapter renders. The static adImage is shared by every instance and is shown at most
 * once by showAdDialog, and only while the view is visible.
 */
package com.meldano.app.ui.reference;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.binding.PictureTitleDes3Binding;
import com.meldano.app.binding.TitleArrowBinding;
import com.meldano.app.bean.Image;
import com.meldano.app.control.HomeAdDialog;
import com.meldano.app.control.TabListBar;
import com.meldano.app.control.listviewitem.LinearLayoutView2;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.cus.Banner1;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.home.FmHomeFind;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.ImageUtils;
import com.meldano.app.utils.MainTabRegistry;
import com.meldano.app.utils.PermissionUtil2;
import com.meldano.app.utils.StrUtils;
import com.meldano.app.utils.UtilsK;
import com.evvelio.alibx.BaseViewHolder2;
import com.evvelio.alibx.ImageLoader;
import com.evvelio.alibx.ItemViewType;
import com.evvelio.alibx.JsonArrayUtil;
import com.evvelio.alibx.Logger2;
import com.evvelio.alibx.MultiViewAdapter;
import com.evvelio.alibx.StateLayout;
import com.evvelio.alibx.ViewBindingHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayerOrgan extends AbstractFrameView {
    /**
     * Static, so an ad parsed by any instance stays here until showAdDialog shows it and sets this
     * back to null; a new "ad_full_screen" on a refresh replaces it.
     */
    public static Image adImage;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View bannerContainer;
    private Banner1 banner;
    private LinearLayoutView2 navView;
    private TabListBar tabListBar;

    private StateLayout stateLayout;
    private Context context;
    private OrganAdapter adapter;
    /**
     * visible follows onResume/onPause and gates the ad dialog; started makes the first-resume
     * work in onResume run only once.
     */
    private boolean visible, started;
    private ArrayList<Image> evaluations;
    /**
     * Copied once from FmHomeFind.selectedDirection. It is sent as "direction" only while options
     * is null, and it preselects the matching group in the "direction" tab.
     */
    private String direction;  // 根据首页跳转
    /**
     * Stays null until a response carries a non-empty "options" array; after that its selections
     * replace the direction parameter in every request.
     */
    private ArrayList<TabListBar.TabEntity> options; // 功能选项
    /**
     * Sent as "type" on every request; nothing in this class changes it.
     */
    private String listType = "3";

    public LayerOrgan(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * refresh true asks the paging helper for the first page index, false for the next one. The
     * same flag is passed on to bindData and loadFailed, so success and failure both know which
     * kind of load ran.
     */
    private void loadData(boolean refresh) {
        Logger2.log("user_list_v2");
        HttpUtils.RequestParams params = HttpUtils.createParams()
                .put("page_index", adapter.getPaging().getPageIndex(refresh))
                .put("page_size", adapter.getPaging().getPageSize())
                .put("type", listType)
                .put("lng", PermissionUtil2.INSTANCE.getLongitude())
                .put("lat", PermissionUtil2.INSTANCE.getLatitude());

        // Each tab adds one parameter under its own key. Style 1 sends the selected group key,
        // style 2 sends the group's selectedKey(), and style 3 joins all selected option keys with
        // commas. Empty values are not sent, and other styles add nothing.
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                TabListBar.TabEntity option = options.get(i);
                if (option.style == 1) {
                    if (!android.text.TextUtils.isEmpty(option.selectedGroup.key))
                        params.put(option.key, option.selectedGroup.key);
                } else if (option.style == 2) {
                    if (!android.text.TextUtils.isEmpty(option.selectedGroup.selectedKey()))
                        params.put(option.key, option.selectedGroup.selectedKey());
                } else if (option.style == 3 && option.selectedOptions != null && !option.selectedOptions.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (int i1 = 0; i1 < option.selectedOptions.size(); i1++) {
                        sb.append(option.selectedOptions.get(i1).key).append(",");
                    }
                    // Drops the trailing comma, e.g. keys "a" and "b" build "a,b," and send "a,b";
                    // the non-empty check above means at least one comma is there to drop.
                    params.put(option.key, sb.substring(0, sb.length() - 1));
                }
            }
        } else {
            // Before the first response has built options, the home-screen direction is the only
            // filter sent.
            params.put("direction", direction);
        }

        HttpUtils.postRequest(AppConfig.API_HOST, "user_list_v2", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] s) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(s);
                // bindData runs before the ad check so an ad parsed from this same response can be
                // shown right away.
                if (response.code == 200) {
                    bindData(response.dataObject, refresh);
                    if (adImage != null && visible) showAdDialog();
                    stateLayout.showContent();
                } else {
                    ToastUtils.show(response.msg);
                    // On a server error or a network error, the adapter is told which kind of load
                    // failed, and the state layout switches to its error view.
                    adapter.loadFailed(refresh);
                    stateLayout.showError(null);
                }
            }

            @Override
            public void onError(String exception) {
                ToastUtils.show(exception);
                adapter.loadFailed(refresh);
                stateLayout.showError(null);
            }
        });
    }

    private void initViews(Context context) {
        this.context = context;

        // The inflated StateLayout is the only child added here; every other view is looked up
        // inside it, so the layout must contain all the ids used below.
        stateLayout = (StateLayout) LayoutInflater.from(context).inflate(R.layout.ac_home_teacher_list2_item1, this, false);
        stateLayout.setRetryAction(new OrganInvokeAction(this));
        addView(stateLayout);

        refreshLayout = stateLayout.findViewById(R.id.smart_refresh_layout);
        recyclerView = stateLayout.findViewById(R.id.recycler_view);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter = new OrganAdapter();
        UtilsK.Companion.bindRefreshLayout(refreshLayout, adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        bannerContainer = stateLayout.findViewById(R.id.cv_banner);
        // Sets the banner container height from UtilsK before the first layout pass.
        bannerContainer.getLayoutParams().height = UtilsK.getBannerHeight(false);
        banner = stateLayout.findViewById(R.id.banner);
        navView = stateLayout.findViewById(R.id.v_nav);
        // Only the nav action titled "艺考测评" logs an analytics event; other actions are not handled
        // here.
        navView.setEventListener((action, eventIndex) -> {
            if (TextUtils.equals(action, "艺考测评"))
                AnalyticsUtil.onEvent("beikao_orglist_test");
        });
        tabListBar = stateLayout.findViewById(R.id.tab_list_bar);
        tabListBar.setEventListener(tabListener);
    }

    /**
     * Reloads from page one; the public refresh() goes through this method.
     */
    private Unit refreshData() {
        loadData(true);
        return null;
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadData(false);
    }

    /**
     * Field initializers run after super(context) but before the constructor body, so this is
     * non-null when initViews hands it to tabListBar.
     */
    private TabListBar.SelectListener tabListener = this::onTabSelected;

    /**
     * A tab change that leaves a selected group or a selected option list reloads from page one; a
     * change with neither causes no request.
     */
    private void onTabSelected(TabListBar.TabEntity op) {
        if (op.selectedGroup != null) {
            loadData(true);
        } else if (op.selectedOptions != null) {
            loadData(true);
        }
    }

    private ItemViewType parseEntity(JSONObject object) {
        // The "style" string must exactly match a Style name. Any other value, including empty,
        // gives null, and bindData drops it.
        Style style;
        try {
            style = Style.valueOf(object.optString("style"));
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The switch covers both Style constants, so every valid style produces an entity.
        return switch (style) {
            case user_list_item -> new JigouEntity(object);
            case user_list_button -> new JigouJoinEntity(object);
        };
    }

    /**
     * Banner and ad are handled only on a refresh, filter tabs and evaluations only while their
     * fields are still null, and paging and list rows on every response.
     */
    private void bindData(JSONObject object, boolean refresh) {
        if (refresh) {
            JSONArray focuss = object.optJSONArray("focuss");// 焦点图
            // A non-empty "focuss" array shows and fills the banner; a missing or empty one hides
            // it.
            if (focuss != null && focuss.length() > 0) {
                banner.setVisibility(VISIBLE);
                banner.parseData(focuss, true);
                setBannerVisible(false);
            } else {
                banner.setVisibility(GONE);
                setBannerVisible(true);
            }

            JSONObject ad_full_screen = object.optJSONObject("ad_full_screen");// 全屏广告
            // When "ad_full_screen" is absent, adImage is left as it was, so an ad that was never
            // shown is kept.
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

        JSONArray optionsJson = object.optJSONArray("options");
        // Options are parsed only once. Later responses, including load-more pages, never rebuild
        // them, so the user's filter selections survive reloads.
        if (options == null && optionsJson != null && optionsJson.length() > 0) {
            options = new ArrayList<>();
            // The nesting is tab, then groups from "items" (id and name), then options from each
            // group's "items". Null entries are skipped, and a tab with no groups is still added.
            for (int i = 0; i < optionsJson.length(); i++) {
                JSONObject json = optionsJson.optJSONObject(i);
                if (json != null) {
                    TabListBar.TabEntity data = new TabListBar.TabEntity();
                    data.key = json.optString("key");
                    data.image = json.optString("image");
                    data.name = json.optString("name");
                    JSONArray items = json.optJSONArray("items");
                    if (items != null && items.length() > 0) {
                        for (int i1 = 0; i1 < items.length(); i1++) {
                            JSONObject item = items.optJSONObject(i1);
                            if (item != null) {
                                TabListBar.OptionGroup group = new TabListBar.OptionGroup();
                                group.key = item.optString("id");
                                group.name = item.optString("name");
                                JSONArray items1 = item.optJSONArray("items");
                                if (items1 != null && items1.length() > 0) {
                                    for (int i2 = 0; i2 < items1.length(); i2++) {
                                        JSONObject item1 = items1.optJSONObject(i2);
                                        if (item1 != null) {
                                            TabListBar.Option item2 = new TabListBar.Option();
                                            item2.key = item1.optString("id");
                                            item2.name = item1.optString("name");
                                            group.options.add(item2);
                                        }
                                    }
                                }
                                data.groups.add(group);
                            }
                        }
                    }
                    options.add(data);
                }
            }

            /// 查找默认选中direction
            if (!TextUtils.isEmpty(direction)) {
                for (int i = 0; i < options.size(); i++) {
                    TabListBar.TabEntity op = options.get(i);
                    if (TextUtils.equals("direction", op.key)) {
                        for (int i1 = 0; i1 < op.groups.size(); i1++) {
                            TabListBar.OptionGroup group = op.groups.get(i1);
                            if (TextUtils.equals(group.key, direction)) {
                                op.selectedGroup = group;
                                if (!op.selectedGroup.options.isEmpty())
                                    op.selectedGroup.selectedOption = op.selectedGroup.options.get(0);
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            if (options != null) {
                // The tab bar is made visible and given type 3 before the parsed tabs are set.
                tabListBar.setVisibility(VISIBLE);
                tabListBar.setType(3);
                tabListBar.setData(options);
            }
        }

        JSONArray evaluation = object.optJSONArray("evaluation");
        // Built only from the first non-empty "evaluation" array; each entry passes its image, url
        // and title to the nav view.
        if ((evaluation != null && evaluation.length() > 0) && evaluations == null) {
            evaluations = new ArrayList<>();
            for (int i = 0; i < evaluation.length(); i++) {
                JSONObject item = evaluation.optJSONObject(i);
                Image image = new Image();
                image.image = item.optString("image");
                image.url = item.optString("url");
                image.title = item.optString("title");
                evaluations.add(image);
            }
            navView.setDataAndUpdateView(evaluations);
        }

        // Stores "page.next_index" from every response, so the next load-more request asks for the
        // page the server named.
        adapter.getPaging().setNextIndex(object.optJSONObject("page").optInt("next_index"));
        // Rows whose "style" is not a Style name become null and are removed, e.g. rows styled
        // user_list_item, user_list_button and "banner" leave two entities.
        List<ItemViewType> data = JsonArrayUtil.optJSONArrayOrNull(object.optJSONArray("content"),
                this::parseEntity);
        if (data != null) data.removeAll(Collections.singleton(null));
        // A refresh replaces the adapter's rows; a load-more appends to them.
        if (refresh) adapter.setData(data, true);
        else adapter.addData(data);
    }

    public void onPause() {
        visible = false;
    }

    public void onResume() {
        visible = true;

        // First resume only. Besides the analytics event and the direction copy, it loads once
        // right away and again from the location request callback. The list can therefore be
        // fetched twice, the second time with the location values PermissionUtil2 reports then.
        if (!started) {
            AnalyticsUtil.onEvent("beikao_orglist");
            started = true;
            direction = FmHomeFind.selectedDirection;
            PermissionUtil2.INSTANCE.requestLocation(context, true, false, new Function0<>() {
                @Override
                public Unit invoke() {
                    loadData(true);
                    return null;
                }
            });
            loadData(true);
        }
    }

    /// 当前页面可见,并且有广告时,显示广告弹窗 ///
    public void showAdDialog() {
        try {
            // Needs a visible view and an ad with a non-empty id. showNow adds the dialog at once
            // under the tag "ad48". Clearing adImage afterwards makes each ad show only once.
            if (adImage != null && visible && !TextUtils.isEmpty(adImage.id)) {
                HomeAdDialog dialog = new HomeAdDialog();
                dialog.setAdData(adImage);
                dialog.showNow(((FragmentActivity) getContext()).getSupportFragmentManager(), "ad48");
                adImage = null;// 显示一次
                // After the ad has been shown, the listener registered under practiceTag is
                // removed from MainTabRegistry.
                MainTabRegistry.removeListener(MainTabRegistry.practiceTag);
            }
        } catch (Exception e) {

        }
    }

    private void setBannerVisible(boolean b) {
    }

    /**
     * Constant names must equal the server "style" strings, because parseEntity uses
     * Style.valueOf; they also serve as the adapter's view types.
     */
    public enum Style {
        user_list_item,
        user_list_button,
    }

    ////// 其他实体 ///////
    private class JigouEntity extends JsonArrayUtil implements ItemViewType {
        /**
         * These fields are not assigned in this class; any values come from the JsonArrayUtil
         * constructor called with the row JSON.
         */
        public String image, name, description, local; // 地址
        public String evaluate_score, evaluate_number, evaluate_good;
        public String level_icon;
        public List<String> tags;
        public String style;

        public UtilsK.LevelToast level_toast;
        public String check_in_vip;

        /**
         * In bindOrgan, a type above 2 shows ivLevel; a type of 2 or less shows vTypeMark instead.
         */
        public int type;
        public String url;

        public JigouEntity(JSONObject data) {
            super(data, true);
        }

        @Override
        public Enum<?> getItemViewType() {
            // The fixed view type sends these rows to the PictureTitleDes3Binding holder and
            // bindOrgan.
            return Style.user_list_item;
        }

        public void setItemViewType(Enum<?> enum_) {

        }
    }

    private class JigouJoinEntity extends JsonArrayUtil implements ItemViewType {
        public String name, url;

        public JigouJoinEntity(JSONObject data) {
            super(data, true);
        }

        @Override
        public Enum<?> getItemViewType() {
            // The fixed view type sends these rows to the TitleArrowBinding holder and bindJoin.
            return Style.user_list_button;
        }

        public void setItemViewType(Enum<?> enum_) {

        }
    }

    /**
     * View types are the Style constants; onCreateHolder pairs each one with a view binding and a
     * static bind function.
     */
    public static class OrganAdapter extends MultiViewAdapter<Style> {
        public OrganAdapter() {
            super(Style.values());
        }

        static Unit bindOrgan(ViewBindingHolder holder, PictureTitleDes3Binding binding, ItemViewType item) {
            // The cast holds because only user_list_item holders use bindOrgan, and only
            // JigouEntity reports that view type.
            JigouEntity entity = (JigouEntity) item;
            // Tapping the row opens the entity's url with its name through DeepLinkRouter; tapping
            // the level icon shows its level_toast.
            holder.itemView.setOnClickListener(view -> DeepLinkRouter.open(view.getContext(), entity.url, entity.name));
            binding.tvName.setText(entity.name);
            binding.tvEvaluateGood.setText(entity.evaluate_good);
            binding.tvDescription.setText(entity.description);
            binding.tvLocal.setText(entity.local);
            binding.tvLocal.setVisibility(StrUtils.isEmpty(entity.local) ? View.GONE : View.VISIBLE);
            // type 大于 2 时显示等级图标
            binding.vTypeMark.setVisibility(entity.type > 2 ? View.GONE : View.VISIBLE);
            binding.ivLevel.setVisibility(entity.type > 2 ? View.VISIBLE : View.GONE);
            ImageLoader.INSTANCE.load(binding.ivLevel, entity.level_icon, options -> null);
            binding.ivLevel.setOnClickListener(view -> UtilsK.Companion.showLevelToast(view.getContext(), entity.level_toast));
            List<String> tags = entity.tags;
            if (tags != null && !tags.isEmpty()) {
                binding.llTags.setVisibility(View.VISIBLE);
                // 最多显示4个标签，多余的位置隐藏
                for (int i = 0; i < 4; i++) {
                    // Every slot is set on every bind, because holders are reused. For example,
                    // with two tags, slots 1 and 2 get text, and slots 3 and 4 become INVISIBLE so
                    // they keep their space.
                    if (i < entity.tags.size()) {
                        if (i == 0) {
                            binding.tvTag1.setVisibility(View.VISIBLE);
                            binding.tvTag1.setText(entity.tags.get(i));
                        } else if (i == 1) {
                            binding.tvTag2.setVisibility(View.VISIBLE);
                            binding.tvTag2.setText(entity.tags.get(i));
                        } else if (i == 2) {
                            binding.tvTag3.setVisibility(View.VISIBLE);
                            binding.tvTag3.setText(entity.tags.get(i));
                        } else {
                            binding.tvTag4.setVisibility(View.VISIBLE);
                            binding.tvTag4.setText(entity.tags.get(i));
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
                // With no tags, the whole tag row is INVISIBLE rather than GONE, so row heights
                // stay the same.
                binding.llTags.setVisibility(View.INVISIBLE);
            }
            ImageUtils.load(binding.ivImage.getContext(), entity.image, binding.ivImage);
            return null;
        }

        static Unit bindJoin(ViewBindingHolder holder, TitleArrowBinding binding, ItemViewType item) {
            JigouJoinEntity entity = (JigouJoinEntity) item;
            // Tapping the button row opens its url with its name; the divider depends on the
            // holder's absolute position, so it appears only when this row is first in the list.
            holder.itemView.setOnClickListener(view -> DeepLinkRouter.open(view.getContext(), entity.url, entity.name));
            binding.title.setText(entity.name);
            // 仅第一项显示顶部视图
            binding.titleArrowDiv.setVisibility(holder.getAbsoluteAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
            return null;
        }

        @Override
        public BaseViewHolder2<ItemViewType, View> onCreateHolder(ViewGroup parent, Style viewType) {
            switch (viewType) {
                case user_list_item -> {
                    return new ViewBindingHolder<>(PictureTitleDes3Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false), OrganAdapter::bindOrgan);
                }
                case user_list_button -> {
                    return new ViewBindingHolder<>(TitleArrowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), OrganAdapter::bindJoin);
                }
            }
            // Reached only for a view type not handled above; with the two current Style
            // constants, every case returns earlier.
            return null;
        }
    }

    /**
     * Public reload from page one. It keeps the current filter selections, because options is
     * never rebuilt once it exists.
     */
    public Unit refresh() {
        refreshData();
        return null;
    }
}
