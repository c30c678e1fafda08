/*
 * Shows a school category column beside a paged content list held by a child FgSchoolRight, with
 * profession and year filter tabs above, all fed by one paged server request. loadSchoolData posts
 * the current category, filter and page state. handleSchoolData stores the categories in
 * schoolData, marks the selected one and its neighbours, appends content to the child's list and
 * picks the next page. UI follow-ups go through the handler: message 1 means more pages remain, 3
 * means the last page was reached so a pull-up switches category, 2 means a failed load, and 4
 * builds the filter tabs. Pulling down selects the previous category, and each change of category
 * or filter restarts from page 1 with the list reset.
 */
package com.meldano.app.ui.school;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.Filter;
import com.meldano.app.bean.Image;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.control.HomeAdDialog;
import com.meldano.app.control.SuperVipView;
import com.meldano.app.control.tabview.ExpandTabView;
import com.meldano.app.control.tabview.FilterTabView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.cus.StateLayout;
import com.meldano.app.ui.home.ACHomeSearchSub;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.home.SchoolTabsFragment;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.AppActions;
import com.meldano.widget.ktx.DrawableKt;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

public class SchoolFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private SuperVipView superVipView;
    private RecyclerView contentList;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView categoryList;
    private StateLayout stateLayout;
    public SchoolData schoolData;
    private View emptyView;
    /**
     * Page to request next. handleSchoolData sets it from the server's next_index, or back to 1
     * once the last page is reached.
     */
    private int pageIndex = 1;
    /**
     * Starts as "1" and is set to "" by every category, filter, pull and resume path, so only
     * requests made before any of those send "1".
     */
    private String isOption = "1";
    private String typeCode;
    private String categoryId = "";
    private String directionId = "";
    private String yearsId = "";
    /**
     * True after the last page of the current category has loaded; pull-up then selects the next
     * category instead of loading another page.
     */
    private boolean nextCategoryMode;
    private String footerDescribe = "";
    private Image adImage;
    private ExpandTabView expandTabView;
    private Boolean isHome;
    private FilterTabView professionTab;
    private FilterTabView yearTab;
    /**
     * Set when the alert dialog opens its web page, so that onResume reloads from page 1 on
     * return.
     */
    private boolean needRefresh;
    private CategoryAdapter categoryAdapter;
    private FgSchoolRight rightFragment;
    private FmXiaokaoJianzhang.CenterLayoutManager layoutManager;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // More pages remain: the footer offers loading more and auto-load is switched on.
                case 1:
                    rightFragment.footerView.pullUpText = "查看更多";
                    rightFragment.footerView.releaseToLoadText = "释放加载更多";
                    updateEmptyView();
                    nextCategoryMode = false;
                    refreshLayout.setEnableAutoLoadMore(true);
                    break;
                case 2:
                    updateEmptyView();
                    break;
                // Last page: the footer offers a category switch, and auto-load is switched off so
                // the next category is chosen only by an explicit pull.
                case 3:
                    rightFragment.footerView.pullUpText = "上拉切换下个分类";
                    rightFragment.footerView.releaseToLoadText = "释放切换下个分类";
                    updateEmptyView();
                    nextCategoryMode = true;
                    refreshLayout.setEnableAutoLoadMore(false);
                    break;
                // Sent by loadFiltersInBackground after both filter lists are filled.
                case 4:
                    setupExpandTabs();
                    break;
            }
        }
    };

    private ArrayList<View> tabViews = new ArrayList<>();
    private ArrayList<Filter> professionFilters = new ArrayList<>();
    private ArrayList<Filter> yearFilters = new ArrayList<>();

    private final int colorNormal = Color.parseColor("#666666");
    private final int colorSelected = Color.parseColor("#0A84FF");
    private final int colorBackground = Color.parseColor("#F7F8FB");
    private final int colorWhite = Color.parseColor("#FFFFFF");

    private final int cornerRadius = DrawableKt.dpToPx(12.0F);

    /**
     * Declared after colorBackground and cornerRadius, so both already hold their values when
     * these initializers run; field initializers run in textual order.
     */
    private final Drawable topSelectedBackground = DrawableKt.applyShape(new GradientDrawable(), this::applyTopCorners);
    private final Drawable bottomSelectedBackground = DrawableKt.applyShape(new GradientDrawable(), this::applyBottomCorners);

    /**
     * Drawn on the item just above the selected one. setCornerRadii takes x,y pairs for top-left,
     * top-right, bottom-right and bottom-left, so only the bottom-right corner is rounded.
     */
    Unit applyTopCorners(GradientDrawable drawable) {
        drawable.setColor(colorBackground);
        drawable.setCornerRadii(new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, 0f, 0f});
        return null;
    }

    /**
     * Drawn on the item just below the selected one. Only the top-right pair is set, so only that
     * corner is rounded.
     */
    Unit applyBottomCorners(GradientDrawable drawable) {
        drawable.setColor(colorBackground);
        drawable.setCornerRadii(new float[]{0f, 0f, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f});
        return null;
    }

    /**
     * Ends both the refresh and load-more animations, then shows the empty view only when
     * schoolData has no categories; content items are not checked.
     */
    private void updateEmptyView() {
        Logger2.log("onLoadFinished");
        finishRefreshing();
        if (schoolData != null && schoolData.category != null && schoolData.category.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void finishRefreshing() {
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);
    }

    /**
     * Runs for each 200 response. reset is true when the content list must start over.
     */
    private void handleSchoolData(JSONObject dataObject, Boolean reset) {
        if (dataObject != null) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                // Only a SchoolTabsFragment parent receives the banner array.
                if (parentFragment instanceof SchoolTabsFragment) {
                    ((SchoolTabsFragment) parentFragment).bindBanner(dataObject.optJSONArray("banner"));
                }
            }
            // The ad stays in adImage until showAdDialog shows it. A response without
            // ad_full_screen leaves an earlier unshown ad in place.
            JSONObject jsonObj = dataObject.optJSONObject("ad_full_screen");
            if (jsonObj != null) {
                adImage = new Image();
                adImage.id = jsonObj.optString("id");
                adImage.name = jsonObj.optString("name");
                adImage.image = jsonObj.optString("image");
                adImage.url = jsonObj.optString("url");
                adImage.is_click = jsonObj.optString("is_click");
                adImage.type = jsonObj.optString("type");
            }
            SchoolData loadedData = new Gson().fromJson(dataObject.toString(), SchoolData.class);
            // footer_describe is passed to the child on every response, even when the category
            // list is empty.
            footerDescribe = loadedData.items.footer_describe;
            rightFragment.footerText = footerDescribe;
            // An empty category list leaves the previous schoolData, selection and filters
            // untouched; only the content and paging below are applied.
            if (loadedData.category != null && loadedData.category.size() > 0) {
                schoolData = loadedData;
                int selectedIdx = -1;
                // categoryId is matched against the new list. The scroll is posted, so it runs
                // after this method returns, and its notifyDataSetChanged also redraws the
                // neighbour flags set just below.
                for (int i = 0; i < schoolData.category.size(); i++) {
                    if (schoolData.category.get(i).id.equals(categoryId)) {
                        schoolData.category.get(i).isSelected = true;
                        selectedIdx = i;
                        int indexOf = schoolData.category.indexOf(schoolData.category.get(i));
                        handler.post(() -> scrollToCategory(indexOf));
                        break;
                    }
                }
                // With no match there is nothing to scroll to, so the list is redrawn directly.
                if (selectedIdx == -1) {
                    categoryAdapter.notifyDataSetChanged();
                }
                // Neighbours of the selected item get flags that bindData turns into rounded
                // backgrounds. For example, selecting index 2 of 5 marks index 1 as top and index
                // 3 as bottom; the first and last items each lack one neighbour.
                if (selectedIdx != -1 && selectedIdx != 0) {
                    schoolData.category.get(selectedIdx - 1).isSelectedTop = true;
                }
                if (selectedIdx != -1 && selectedIdx < schoolData.category.size() - 1) {
                    schoolData.category.get(selectedIdx + 1).isSelectedBottom = true;
                }
                // The filter tabs are rebuilt only when the response carries directions.
                if (schoolData.direction != null && schoolData.direction.size() > 0) {
                    loadFiltersInBackground();
                }

                superVipView.setMemberDataWithListener(schoolData.member.title, schoolData.member.url, schoolData.member.is_display, () -> trackVipClick());
                // isHome hides the VIP view after its data has been set.
                if (isHome) {
                    superVipView.setVisibility(View.GONE);
                }
                if (adImage != null) {
                    showAdDialog();
                }
            }
            // On reset, the list scrolls to the top and old content is dropped before the new page
            // is appended. Otherwise the page is added after what is already shown.
            if (reset) {
                contentList.scrollToPosition(0);
                rightFragment.getSchoolContents().clear();
            }
            rightFragment.getSchoolContents().addAll(loadedData.items.content);
            if (loadedData.items.content.size() == 0) {
                rightFragment.updateEmptyState();
            }
            BaseData.Page page = loadedData.items.page;
            int nextIndex = page.next_index;
            int lastIndex = page.last_index;
            rightFragment.updateEmptyState();
            if (reset) {
                contentList.scrollToPosition(0);
            }
            // Decides whether more pages remain. The last page is reached when next_index is 0, is
            // beyond last_index, or equals the page just requested. For example, pageIndex 1 with
            // next_index 2 and last_index 3 sends message 1, and the next load asks for page 2.
            // next_index 4 with last_index 3 resets pageIndex to 1 and sends message 3.
            if (nextIndex == 0 || nextIndex > lastIndex || pageIndex == nextIndex) {
                pageIndex = 1;
                handler.sendMessage(handler.obtainMessage(3));
            } else {
                pageIndex = nextIndex;
                handler.sendMessage(handler.obtainMessage(1));
            }
        } else {
            // A 200 response without data is handled like a failed load.
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    /**
     * Keeps pageIndex and isOption as they are and does not reset the list, so a retry resends the
     * last request's state.
     */
    private Unit reloadSchoolData() {
        loadSchoolData(false, true);
        return null;
    }

    /**
     * Entry point for ReloadCallback, the retry action of the loading state view.
     */
    public Unit reloadData() {
        reloadSchoolData();
        return null;
    }

    private void trackVipClick() {
        AnalyticsUtil.onEvent(TextUtils.equals(typeCode, "2") ? "mnt_index_btn" : "zt_index_btn");
    }

    /**
     * 收集到专业year
     */
    private void collectFilters(List<SchoolData.SchoolItemData> dataList, int type) {
        // Type 1 appends to professionFilters and type 2 to yearFilters. Other types, and null or
        // empty lists, add nothing. Runs on the handler's thread from loadFiltersInBackground.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                SchoolData.SchoolItemData data = dataList.get(i);
                Filter filter = new Filter();
                filter.id = data.id;
                filter.name = data.name;
                switch (type) {
                    case 1:
                        professionFilters.add(filter);
                        break;
                    case 2:
                        yearFilters.add(filter);
                        break;
                }
            }
        }
    }

    /**
     * Shows the ad only when it has an id and the activity is not finishing. adImage is cleared
     * after showing so the same ad does not appear again. An exception while showing is swallowed
     * and leaves adImage set.
     */
    private void showAdDialog() {
        try {
            if (adImage != null && !TextUtils.isEmpty(adImage.id)) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    HomeAdDialog homeAdDialog = new HomeAdDialog();
                    homeAdDialog.setAdData(adImage);
                    homeAdDialog.showNow(getChildFragmentManager(), "ad48");
                    adImage = null;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * 选择分类
     */
    private void selectCategory(int pos) {
        // Positions past the end are ignored. Every flag is cleared before the new item and its
        // neighbours are marked, so only one item is selected. The list is not redrawn here; each
        // caller pairs this method with scrollToCategory, whose notifyDataSetChanged does the
        // redraw.
        if (pos < schoolData.category.size()) {
            SchoolData.SchoolItemData itemData = schoolData.category.get(pos);
            categoryId = itemData.id;
            for (SchoolData.SchoolItemData data : schoolData.category) {
                data.isSelectedTop = false;
                data.isSelectedBottom = false;
                data.isSelected = false;
            }
            itemData.isSelected = true;
            if (pos != 0) {
                schoolData.category.get(pos - 1).isSelectedTop = true;
            }
            if (pos < schoolData.category.size() - 1) {
                schoolData.category.get(pos + 1).isSelectedBottom = true;
            }
            // A category with id "-2" hides the filter tabs; any other category shows them again
            // if they were hidden.
            if (itemData.id.equals("-2") && expandTabView != null) {
                expandTabView.setVisibility(View.GONE);
            } else {
                if (expandTabView != null && View.GONE == expandTabView.getVisibility()) {
                    expandTabView.setVisibility(View.VISIBLE);
                }
            }
            // A new category starts at page 1, with loading shown and the content list reset.
            isOption = "";
            pageIndex = 1;
            loadSchoolData(true, true);
        }
    }

    /**
     * Redraws all category rows, then centres pos through the layout manager.
     */
    private void scrollToCategory(int pos) {
        categoryAdapter.notifyDataSetChanged();
        layoutManager.smoothScrollToCenter(categoryList, pos);
    }


    /**
     * Dismisses the host activity's loading indicator, but only when the host is a
     * BaseFragmentActivity.
     */
    private void hideHostTab() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).dismissLoading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once per fragment instance and then reused. It is first removed
        // from any old parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fm_paper, container, false);
        }
        ViewParent viewParent = rootView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This flag is set by the alert dialog and cleared before loading, so the reload runs
        // once.
        if (needRefresh) {
            needRefresh = false;
            isOption = "";
            pageIndex = 1;
            loadSchoolData(true, true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateLayout = view.findViewById(R.id.state_loading_view);
        stateLayout.setRetryAction(new ReloadCallback(this));
        // A missing category argument is stored as "", the same as the field's default.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("category");
            if (categoryId == null) {
                categoryId = "";
            }
            typeCode = bundle.getString("type");
            isHome = bundle.getBoolean("isHome");
        }
        initView();
    }

    private void initView() {
        superVipView = getView().findViewById(R.id.supervipview);
        getView().findViewById(R.id.fg_school_search).setFocusable(true);
        getView().findViewById(R.id.fg_school_search).setFocusableInTouchMode(true);
        getView().findViewById(R.id.fg_school_search_click).setOnClickListener(this);
        emptyView = getView().findViewById(R.id.empty);
        categoryList = (RecyclerView) getView().findViewById(R.id.recycler_view_c);
        layoutManager = new FmXiaokaoJianzhang.CenterLayoutManager(getContext());
        categoryList.setLayoutManager(layoutManager);
        categoryAdapter = new CategoryAdapter();
        categoryList.setAdapter(categoryAdapter);
        // The right-hand pane is found by tag in the child fragment manager. Its list, refresh
        // layout, header and footer are used directly from here on.
        rightFragment = (FgSchoolRight) getChildFragmentManager()
                .findFragmentByTag("fg_school_right_fragment_tag");
        contentList = rightFragment.getRecyclerView();
        refreshLayout = rightFragment.getRefreshLayout();
        rightFragment.headerView.pullDownText = "下拉切换上个分类";
        rightFragment.headerView.releaseToRefreshText = "释放切换上个分类";
        // Pull-down selects the previous category instead of reloading, matching the header text
        // set above.
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefreshCategory(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMoreCategory(refreshLayout));
        // First load: page 1 with is_option "1", appended without a reset.
        loadSchoolData(false, false);
    }

    /**
     * Finds the selected category and moves up one, e.g. a selection at index 3 moves to index 2.
     * At the first category, with no selection or with no data, it only stops the refresh
     * animation.
     */
    private void onRefreshCategory(RefreshLayout refreshLayout) {
        isOption = "";
        pageIndex = 1;
        if (schoolData == null) {
            updateEmptyView();
            return;
        }
        for (int i = 0; i < schoolData.category.size(); i++) {
            if (schoolData.category.get(i).isSelected) {
                if (i == 0) {
                    updateEmptyView();
                } else {
                    int nextIndex = i - 1;
                    scrollToCategory(nextIndex);
                    selectCategory(nextIndex);
                }
                return;
            }
        }
        updateEmptyView();
    }

    private void onLoadMoreCategory(RefreshLayout refreshLayout) {
        isOption = "";
        // After the last page, pull-up moves to the next category, e.g. index 2 of 5 moves to
        // index 3. At the last category, with no selection or with no data, it only stops the
        // animation. Otherwise it loads pageIndex, the next page set by handleSchoolData, and
        // appends it.
        if (nextCategoryMode) {
            if (schoolData == null) {
                updateEmptyView();
                return;
            }
            for (int i = 0; i < schoolData.category.size(); i++) {
                if (schoolData.category.get(i).isSelected) {
                    if (i == schoolData.category.size() - 1) {
                        updateEmptyView();
                    } else {
                        int nextIndex = i + 1;
                        scrollToCategory(nextIndex);
                        selectCategory(nextIndex);
                    }
                    return;
                }
            }
            updateEmptyView();
        } else {
            loadSchoolData(false, false);
        }
    }

    private void loadSchoolData(boolean showLoading, boolean reset) {
        // Each request sends the full state: 15 items per page, the current page, the category and
        // both filter ids, plus type and prefix taken from the arguments.
        HttpUtils.RequestParams params = HttpUtils.createParams()
                .put("page_size", 15)
                .put("page_index", pageIndex)
                .put("is_option", isOption)
                .put("category", categoryId)
                .put("direction", directionId)
                .put("years", yearsId)
                .put("type", typeCode)
                .put("prefix", getArguments().getString("prefix"));

        HttpUtils.postRequest(AppConfig.serverUrl, "reference_question_handbook_index", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] responseBody) {

                // Called on every outcome, so the host's loading indicator is dismissed whether
                // the request succeeds or fails.
                hideHostTab();
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(responseBody);
                if (apiResponse.code == 200) {
                    handleSchoolData(apiResponse.dataObject, reset);
                    stateLayout.showContent();
                } else {
                    ToastUtils.show(apiResponse.msg);
                    // Message 2 ends the refresh animations and updates the empty view, and the
                    // state layout shows its error view with the retry action.
                    handler.sendMessage(handler.obtainMessage(2));
                    stateLayout.showError(null);
                }
            }

            @Override
            public void onError(String error) {
                hideHostTab();
                ToastUtils.show(error);
                handler.sendMessage(handler.obtainMessage(2));
                stateLayout.showError(null);
            }
        });
    }

    /**
     * Filters are built on the handler's thread. The tabs read them only after code 4 arrives on the
     * handler.
     */
    private void loadFiltersInBackground() {
        // Each run replaces both lists with new ones, so filters from an earlier response are not
        // carried over, and tabs built earlier keep their own lists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                professionFilters = new ArrayList<>();
                yearFilters = new ArrayList<>();
                collectFilters(schoolData.direction, 1);
                collectFilters(schoolData.years, 2);
                handler.sendMessage(handler.obtainMessage(4));
            }
        });
    }

    private void bindTabListeners() {
        for (int i = 0; i < tabViews.size(); i++) {
            FilterTabView contentView = (FilterTabView) tabViews.get(i);
            contentView.setOnSelectListener(new TabSelectListener(contentView));
        }
    }

    /**
     * Without a view, for example after it is destroyed, the tabs are skipped. Each call builds
     * new tab views from the current lists. Tab 0 is profession and tab 1 is year, the order
     * TabSelectListener relies on.
     */
    private void setupExpandTabs() {
        if (getView() == null) {
            return;
        }

        expandTabView = getView().findViewById(R.id.expandtab_view);
        professionTab = new FilterTabView(getContext(), professionFilters);
        yearTab = new FilterTabView(getContext(), yearFilters);

        tabViews.clear();
        tabViews.add(professionTab);
        tabViews.add(yearTab);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("专业");
        mTextArray.add("年份");
        expandTabView.setTabs(mTextArray, tabViews,
                false, true,
                getResources().getColor(R.color.a444444), 44, true);
        expandTabView.setOnButtonClickListener(new ExpandTabView.TabClickListener() {
            @Override
            public boolean onClick(int index) {
                // When the alert is set to display, a tab click shows the alert instead and
                // returns true; otherwise it returns false.
                if (schoolData.alert != null && TextUtils.equals(schoolData.alert.is_display, "1")) {
                    AlertDialog.Builder build = new AlertDialog.Builder(getContext());
                    build.setTitle("提示");
                    build.setMessage(schoolData.alert.title);
                    build.setNegativeButton("取消", null);
                    build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marks the fragment for a reload from page 1 in onResume after the
                            // web page closes.
                            needRefresh = true;
                            DeepLinkRouter.openWebViewWithUrl(getContext(), schoolData.alert.url, "");
                        }
                    });
                    AlertDialog dialog = build.create();
                    dialog.show();
                    Window dw = dialog.getWindow();
                    WindowManager.LayoutParams lp = dw.getAttributes();
                    // Assigning this one flag replaces all the window's other flags.
                    lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    lp.dimAmount = 0.6f; //调节透明度，黑色，值越大，越接近黑色
                    dw.setAttributes(lp);
                    return true;
                }
                return false;
            }
        });
        bindTabListeners();
    }

    /**
     * tab点击监听
     */
    class TabSelectListener implements FilterTabView.OnSelectListener {

        private View tabView;

        public TabSelectListener(View contentView) {
            tabView = contentView;
        }

        /**
         * 回调方法，用来获取你点击的是那个分类，以及分类结果是什么
         */
        @Override
        public void onSelect(int position, String selectId, String showText) {
            // The tab's index is found by identity in tabViews. Nothing happens when the choice
            // matches the current tab title, so picking the same option again does not reload.
            expandTabView.hidePopup();
            int tabPosition = indexOfTabView(tabView);
            if (tabPosition >= 0 && !expandTabView.getTabTitle(tabPosition).equals(showText)) {
                expandTabView.updateTabTitle(position, showText, tabPosition);
                // Index 0 sets the direction filter and index 1 the year filter; every later
                // request sends both.
                switch (tabPosition) {
                    case 0:
                        directionId = selectId;
                        break;
                    case 1:
                        yearsId = selectId;
                        break;
                }
                isOption = "";
                pageIndex = 1;
                // Scrolls the category list to its first row without changing the selected
                // category, then reloads from page 1 with the list reset.
                scrollToCategory(0);
                loadSchoolData(true, true);
            }
        }
    }

    /**
     * Compares references, not equality. Returns -1 when the view is not a current tab.
     */
    private int indexOfTabView(View tabView) {
        if (tabViews != null) {
            for (int i = 0; i < tabViews.size(); i++) {
                if (tabViews.get(i) == tabView) {
                    return i;
                }
            }
        }
        return -1;
    }

    public Boolean isExpandTabShowing() {
        // Calls hidePopup and returns its result. Returns false when the tabs have not been built
        // yet.
        return expandTabView != null && expandTabView.hidePopup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fg_school_search_click:
            case R.id.ac_title_btn_right_sec:
                Intent intent = new Intent(getContext(), ACHomeSearchSub.class);
                // The search type is "22" when typeCode is "2", and "21" otherwise.
                intent.putExtra("type", "2".equals(typeCode) ? "22" : "21");
                intent.putExtra("title", "真题学校");
                getContext().startActivity(intent);
                break;
            case R.id.ac_title_btn_right:
                // Sharing needs loaded data with a share block; otherwise the click does nothing.
                if (schoolData != null && schoolData.share != null) {
                    AppActions.share(getContext(), schoolData.share.title,
                            schoolData.share.describe, schoolData.share.url, schoolData.share.image);
                }
                break;
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {

        @Override
        public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
            if (schoolData != null && schoolData.category != null) {
                holder.bindData(schoolData.category.get(position));
            }
        }

        @NonNull
        @Override
        public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fg_school_home_item1, parent, false));
        }

        @Override
        public int getItemCount() {
            // Zero until the first response with categories sets schoolData.
            if (schoolData != null && schoolData.category != null) {
                return schoolData.category.size();
            }
            return 0;
        }
    }

    private class CategoryHolder extends RecyclerView.ViewHolder {

        View tagView;
        TextView titleView;
        View divider;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.skip);
            titleView = itemView.findViewById(R.id.fg_school_home_item_tv);
            tagView = itemView.findViewById(R.id.v_tag);
            itemView.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View itemView) {
            selectCategory(getLayoutPosition());
            scrollToCategory(getLayoutPosition());
        }

        /**
         * Text colour, weight and the tag follow isSelected. The background checks top first, then
         * bottom, then selected, so a neighbour's rounded corner takes precedence over its other
         * states. The selected row is white against the grey column.
         */
        public void bindData(SchoolData.SchoolItemData itemData) {
            titleView.setText(itemData.name);
            titleView.setTextColor(itemData.isSelected ? colorSelected : colorNormal);
            titleView.setTypeface(Typeface.defaultFromStyle(itemData.isSelected ? Typeface.BOLD : Typeface.NORMAL));
            tagView.setVisibility(itemData.isSelected ? View.VISIBLE : View.GONE);
            if (itemData.isSelectedTop) {
                divider.setBackground(topSelectedBackground);
            } else if (itemData.isSelectedBottom) {
                divider.setBackground(bottomSelectedBackground);
            } else if (itemData.isSelected) {
                divider.setBackgroundColor(colorWhite);
            } else {
                divider.setBackgroundColor(colorBackground);
            }
        }
    }
}
