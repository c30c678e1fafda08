/*
 * Shows a paged list of paper entries for one paper id, fetched from the server's
 * reference_question_handbook_details endpoint and narrowed by direction and year filters.
 * Pull-to-refresh and load-more call requestPage, and its parseDetail fills the header info, share
 * data, VIP data and filter lists, builds the filter tabs once, and replaces or appends entries. A
 * filter change calls loadListData instead, and its parseItems replaces the entries. Both parsers
 * move pageIndex from the response's page block and post to messageHandler, which binds the
 * header, stops the list indicators and toggles the empty view.
 */
package com.meldano.app.ui.school;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Filter;
import com.meldano.app.bean.ReferenceData;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.SuperVipView;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.control.tabview.ExpandTabView;
import com.meldano.app.control.tabview.FilterTabView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.home.FmHomeFind;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.ImageUtils;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.MenuHelper;
import com.meldano.widget.evvelio.EvvelioEvent;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ACPaperDetailList extends BaseActivity {
    /**
     * paperId, paperType and prefix are intent extras sent unchanged as the id, type and prefix
     * request parameters.
     */
    private String paperId;
    /**
     * Read only in onCreate to seed selectedDirection; later direction choices change
     * selectedDirection, not this field.
     */
    private String directionId;
    private String paperType;
    private String prefix;
    private Toolbar toolbar;
    private AppCompatTextView titleView;
    private XListView listView;
    private PaperListAdapter adapter;
    private ImageView headerImage;
    private TextView headerTitle;
    private View headerBackground;
    private View emptyView;
    /**
     * Entries shown by PaperListAdapter; cleared on refresh and on a filter change, appended to on
     * load-more.
     */
    private List<SchoolData.SchoolContent> contents = new ArrayList<>();
    /**
     * Next page to request, starting at 1; reset to 1 on refresh, on a filter change and when the
     * last page is reached, otherwise set to the server's next_index.
     */
    private int pageIndex = 1;
    private SchoolData.Share shareInfo;
    private ExpandTabView tabView;
    private FilterTabView directionTab, yearTab;
    /**
     * Holds directionTab then yearTab; the order matters because indexOfTabView position 0 is
     * treated as the direction filter and 1 as the year filter.
     */
    private ArrayList<View> tabViews = new ArrayList<>();
    /**
     * Filter options parsed from the response; after parseDetail each list starts with an entry
     * whose id is "0".
     */
    private ArrayList<SchoolData.SchoolItemData> directionItems, yearItems;
    /**
     * Filter copies of directionItems and yearItems handed to the FilterTabViews; filled only
     * once, just before initTabs.
     */
    private ArrayList<Filter> directionFilters = new ArrayList<>(), yearFilters = new ArrayList<>();
    /**
     * After parseDetail a selection whose id matched a parsed option is replaced by that option
     * object, so indexOf on the list can find it.
     */
    private SchoolData.SchoolItemData selectedDirection;
    private SchoolData.SchoolItemData selectedYear;
    private ReferenceData.Info paperInfo;
    private ReferenceData.Member vipMember;
    private SuperVipView vipView;
    /**
     * Sent as init=1 until the first response with code 200, then as 0.
     */
    private boolean firstLoad = true;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_paper_detail_list);
        paperId = getIntent().getStringExtra("id");
        directionId = getIntent().getStringExtra("direction");
        paperType = getIntent().getStringExtra("type");
        prefix = getIntent().getStringExtra("prefix");
        // The intent's direction extra wins, otherwise the direction last chosen on FmHomeFind;
        // only the id is set here, and parseDetail later swaps in the parsed item that also
        // carries the name.
        if (EmptyUtils.isNotEmpty(directionId)) {
            selectedDirection = new SchoolData.SchoolItemData();
            selectedDirection.id = directionId;
        } else if (!TextUtils.isEmpty(FmHomeFind.selectedDirectionId)) {
            selectedDirection = new SchoolData.SchoolItemData();
            selectedDirection.id = FmHomeFind.selectedDirectionId;
        }
        initView();
        // Type "2" logs mnt_list, any other value (including null) logs zt_list.
        AnalyticsUtil.onEvent(TextUtils.equals(paperType, "2") ? "mnt_list" : "zt_list");
    }

    private void initView() {
        loadingDialog = new LoadingDialog(context);
        toolbar = findViewById(R.id.toolbar);
        titleView = WidgetHelper.createToolbarTitle(toolbar, "");
        MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_bbs_share, "分享", this::onShareClick);
        vipView = findViewById(R.id.supervipview);
        // Added as the first list header, so the filter tab row that initTabs adds later sits
        // below it.
        View header = LayoutInflater.from(context).inflate(R.layout.ac_paper_detail_list_head, null);
        headerImage = header.findViewById(R.id.ac_paper_detail_list_top_img);
        headerTitle = header.findViewById(R.id.ac_paper_detail_list_top_title);
        headerBackground = header.findViewById(R.id.ac_paper_detail_list_top);
        emptyView = findViewById(R.id.empty);
        listView = findViewById(R.id.fg_home_lv);
        listView.setOnItemClickListener(itemClickListener);
        listView.addHeaderView(header);
        listView.setXListViewListener(new ListLoadListener());
        listView.setPullLoadEnable(true);
        adapter = new PaperListAdapter();
        listView.setAdapter(adapter);
        // Pauses image loading while the list scrolls and while it flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // No request is made here directly; loading is driven by the ListLoadListener callbacks.
        listView.startRefresh();
    }

    /**
     * Builds the filter tab row after parseDetail has filled directionItems, yearItems and both
     * Filter lists, then adds it as a second list header. The row is a FrameLayout holding the
     * ExpandTabView with a 1px bottom margin and a 1dp translucent line drawn at the bottom edge.
     */
    private void initTabs() {
        FrameLayout frame2 = new FrameLayout(context);
        frame2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        tabView = new ExpandTabView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = 1;
        tabView.setLayoutParams(layoutParams);
        frame2.addView(tabView);

        View line = new View(context);
        line.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(1.0F), Gravity.BOTTOM));
        line.setBackgroundColor(0x1A000000);
        frame2.addView(line);

        directionTab = new FilterTabView(context, directionFilters);
        yearTab = new FilterTabView(context, yearFilters);
        tabViews.add(directionTab);
        tabViews.add(yearTab);
        ArrayList<String> titles2 = new ArrayList<>();
        titles2.add("专业");
        titles2.add("年份");
        // Title order must match tabViews: 专业 labels the direction tab at index 0 and 年份 labels
        // the year tab at index 1.
        tabView.setTabs(titles2, tabViews, false, true, getResources().getColor(R.color.a444444), toolbar.getHeight(), true);
        for (int i = 0; i < tabViews.size(); i++) {
            FilterTabView tabView = (FilterTabView) tabViews.get(i);
            tabView.setOnSelectListener(new TabSelectListener(tabView));
        }
        // If the seeded direction is not among the parsed items, the first item (id "0") is
        // selected instead; for example, an id from FmHomeFind that the server no longer lists
        // falls back to index 0.
        if (selectedDirection != null) {
            int index = directionItems.indexOf(selectedDirection);
            if (index == -1) {
                selectedDirection = directionItems.get(0);
                index = 0;
            }
            directionTab.adapter.setSelectedPosition(index);
        }
        // No fallback is needed here, because parseDetail has already set selectedYear to one of
        // the yearItems objects.
        if (selectedYear != null) {
            int index = yearItems.indexOf(selectedYear);
            yearTab.adapter.setSelectedPosition(index);
        }
        // Added after the inflated header, which is why the item click handler subtracts one more
        // position once tabView exists.
        listView.addHeaderView(frame2);
    }

    /**
     * Handles a choice in one filter popup. It finds which tab raised it, and when the chosen
     * title differs from the tab's current title it updates the title, stores the id in the
     * matching selection, returns to page 1 and reloads through loadListData.
     */
    class TabSelectListener implements FilterTabView.OnSelectListener {
        private View tabView;

        public TabSelectListener(View tabView) {
            this.tabView = tabView;
        }

        @Override
        public void onSelect(int pos, String id, String title) {
            // The outer field is used because this class's own tabView field is the single filter
            // view, not the tab strip.
            ACPaperDetailList.this.tabView.hidePopup();
            int index = indexOfTabView(tabView);
            if (index >= 0) {
                if (!ACPaperDetailList.this.tabView.getTabTitle(index).equals(title)) {
                    ACPaperDetailList.this.tabView.updateTabTitle(pos, title, index);
                    switch (index) {
                        case 0:
                            selectedDirection.id = id;
                            break;
                        case 1:
                            selectedYear.id = id;
                            break;
                    }
                    // Starts again at page 1 and scrolls to the top because parseItems replaces
                    // the whole list.
                    pageIndex = 1;
                    listView.setSelection(0);
                    loadListData();
                }
            }
        }
    }

    /**
     * Searches tabViews by identity (==); -1 means the view is not a known tab, and onSelect then
     * ignores the event.
     */
    private int indexOfTabView(View view) {
        if (tabViews != null) {
            for (int i = 0; i < tabViews.size(); i++) {
                if (tabViews.get(i) == view) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Requests one page with the current filters and pageIndex. refresh=true makes parseDetail
     * clear contents before adding; refresh=false appends for load-more. first only decides
     * whether the loading dialog is shown.
     */
    private void requestPage(boolean first, boolean refresh) {
        if (first) {
            loadingDialog.show();
        }
        // page_size is fixed at 15; loadListData builds the same parameter set.
        HttpUtils.RequestParams params = HttpUtils.createParams().put("id", paperId).put("page_size", 15).put("type", paperType).put("prefix", prefix).put("page_index", pageIndex).put("init", firstLoad ? 1 : 0);
        if (selectedDirection != null) {
            params.put("direction", selectedDirection.id);
        }
        if (selectedYear != null) {
            params.put("year", selectedYear.id);
        }
        HttpUtils.postRequest(AppConfig.serverUrl, "reference_question_handbook_details", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] body) {
                // The dialog is dismissed on every outcome, and a non-200 code still posts message
                // 2 so the refresh and load-more indicators stop.
                loadingDialog.dismiss();
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(body);
                if (apiResponse.code == 200) {
                    firstLoad = false;
                    parseDetail(apiResponse.dataObject, refresh);
                } else {
                    ToastUtils.show(apiResponse.msg);
                    messageHandler.sendMessage(messageHandler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(error);
                messageHandler.sendMessage(messageHandler.obtainMessage(2));
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is built, so messages run on
     * that thread's looper. what=1 means more pages remain, 2 means the request failed, 3 means
     * the last page was reached.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    bindHeader();
                    refreshComplete();
                    // When the list has no footer view, load-more is started here directly.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.startLoadMore();
                    }
                    break;
                case 2:
                    refreshComplete();
                    break;
                case 3:
                    bindHeader();
                    refreshComplete();
                    // Turns off pull-to-load after the last page; both parsers turn it back on
                    // before posting message 1.
                    listView.setPullLoadEnable(false);
                    break;
            }
        }
    };

    private void refreshComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
        // The empty view shows only when contents has zero entries, for example when a filter's
        // response has an empty content array.
        if (contents != null && contents.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Variant of requestPage used for filter changes: it always shows the dialog and passes the
     * result to parseItems, which replaces the entries and leaves header, share, VIP and filter
     * data alone.
     */
    private void loadListData() {
        loadingDialog.show();
        HttpUtils.RequestParams params = HttpUtils.createParams().put("id", paperId).put("page_size", 15).put("type", paperType).put("prefix", prefix).put("page_index", pageIndex).put("init", firstLoad ? 1 : 0);
        if (selectedDirection != null) {
            params.put("direction", selectedDirection.id);
        }
        if (selectedYear != null) {
            params.put("year", selectedYear.id);
        }
        HttpUtils.postRequest(AppConfig.serverUrl, "reference_question_handbook_details", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] body) {
                loadingDialog.dismiss();
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(body);
                if (apiResponse.code == 200) {
                    firstLoad = false;
                    parseItems(apiResponse.dataObject);
                } else {
                    ToastUtils.show(apiResponse.msg);
                    messageHandler.sendMessage(messageHandler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(error);
                messageHandler.sendMessage(messageHandler.obtainMessage(2));
            }
        });
    }

    /**
     * Parses a full response. Each of info, share and member is optional, and an absent block
     * keeps the previous value; a member block also rebinds the VIP view with onVipClick as its
     * listener.
     */
    private void parseDetail(JSONObject object, Boolean refresh) {
        JSONObject infoObject = object.optJSONObject("info");
        if (infoObject != null) {
            paperInfo = new ReferenceData.Info(infoObject);
        }
        JSONObject shareObject = object.optJSONObject("share");
        if (shareObject != null) {
            shareInfo = new SchoolData.Share(shareObject);
        }
        JSONObject memebrObject = object.optJSONObject("member");
        if (memebrObject != null) {
            vipMember = new ReferenceData.Member(memebrObject);
            vipView.setVipDataWithListener(vipMember, ACPaperDetailList.this::onVipClick);
        }
        JSONArray directionArray = object.optJSONArray("direction");
        if (directionArray != null && directionArray.length() > 0) {
            directionItems = new ArrayList<>();
            for (int i = 0; i < directionArray.length(); i++) {
                JSONObject data = directionArray.optJSONObject(i);
                if (data != null) {
                    SchoolData.SchoolItemData itemData = new SchoolData.SchoolItemData();
                    itemData.id = data.optString("id");
                    itemData.name = data.optString("name");
                    // A seed that carries only an id is replaced by the parsed item with the same
                    // id, so it gains a name and can be found by indexOf.
                    if (selectedDirection != null && TextUtils.equals(selectedDirection.id, itemData.id)) {
                        selectedDirection = itemData;
                    }
                    directionItems.add(itemData);
                }
            }
        }
        // A direction_id of "0" from the server clears the selection, so the code below falls back
        // to the first item.
        String responseDirectionId = object.optString("direction_id");
        if (responseDirectionId != null && responseDirectionId.equals("0")) {
            this.selectedDirection = null;
        }
        // Makes sure an id "0" entry comes first. For example, server directions [a, b] become
        // [全部, a, b], while a list that already starts with id "0" stays as it is. An empty or
        // missing array on the first response gives just [全部].
        if (directionItems == null || !directionItems.get(0).id.equals("0")) {
            if (directionItems == null) {
                directionItems = new ArrayList<>();
            }
            SchoolData.SchoolItemData itemData = new SchoolData.SchoolItemData();
            itemData.id = "0";
            itemData.name = "全部";
            directionItems.add(0, itemData);
            if (this.selectedDirection == null) {
                this.selectedDirection = directionItems.get(0);
            }
        }
        // Covers a list that already started with id "0" while no selection was set.
        if (this.selectedDirection == null) {
            this.selectedDirection = directionItems.get(0);
        }
        JSONArray yearArray = object.optJSONArray("year");
        if (yearArray != null && yearArray.length() > 0) {
            yearItems = new ArrayList<>();
            for (int i = 0; i < yearArray.length(); i++) {
                JSONObject data = yearArray.optJSONObject(i);
                if (data != null) {
                    SchoolData.SchoolItemData itemData = new SchoolData.SchoolItemData();
                    itemData.id = data.optString("id");
                    itemData.name = data.optString("name");
                    // A matching year is also flagged isSelected, besides replacing the selection
                    // object.
                    if (selectedYear != null && TextUtils.equals(selectedYear.id, itemData.id)) {
                        selectedYear = itemData;
                        itemData.isSelected = true;
                    }
                    yearItems.add(itemData);
                }
            }
        }
        if (yearItems == null || !yearItems.get(0).id.equals("0")) {
            if (yearItems == null) {
                yearItems = new ArrayList<>();
            }
            SchoolData.SchoolItemData itemData = new SchoolData.SchoolItemData();
            itemData.id = "0";
            itemData.name = "全部";
            yearItems.add(0, itemData);
            if (selectedYear == null) {
                selectedYear = yearItems.get(0);
            }
        }
        if (selectedYear == null) {
            selectedYear = yearItems.get(0);
        }
        // Tabs and their Filter lists are built only on the first parsed response; later refreshes
        // update directionItems and yearItems but not the tab row.
        if (tabView == null) {
            if (directionItems != null) {
                for (int i = 0; i < directionItems.size(); i++) {
                    SchoolData.SchoolItemData itemData = directionItems.get(i);
                    Filter filter = new Filter();
                    filter.id = itemData.id;
                    filter.name = itemData.name;
                    directionFilters.add(filter);
                }
            }
            if (yearItems != null) {
                for (int i = 0; i < yearItems.size(); i++) {
                    SchoolData.SchoolItemData itemData = yearItems.get(i);
                    Filter filter = new Filter();
                    filter.id = itemData.id;
                    filter.name = itemData.name;
                    yearFilters.add(filter);
                }
            }
            initTabs();
            // Puts the preselected names on the tabs; for example, a direction found at index 3
            // makes tab 0 show that item's name.
            if (!TextUtils.isEmpty(selectedDirection.id)) {
                int index = directionItems.indexOf(selectedDirection);
                if (index != -1) {
                    tabView.updateTabTitle(index, selectedDirection.name, 0);
                }
            }
            if (!TextUtils.isEmpty(selectedYear.id)) {
                int index = yearItems.indexOf(selectedYear);
                if (index != -1) {
                    tabView.updateTabTitle(index, selectedYear.name, 1);
                }
            }
        }
        JSONObject pageObject = object.optJSONObject("items");
        if (pageObject != null) {
            // A refresh drops the old entries; load-more keeps them and appends.
            if (refresh) {
                contents.clear();
            }
            JSONArray array = pageObject.optJSONArray("content");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObject = array.optJSONObject(i);
                    SchoolData.SchoolContent contentData = new SchoolData.SchoolContent(itemObject);
                    contents.add(contentData);
                }
            }
            JSONObject pageInfo = pageObject.optJSONObject("page");
            int nextIndex = pageInfo.optInt("next_index");
            int lastIndex = pageInfo.optInt("last_index");
            Logger2.log("ACPaperDetailList", "lastIndex:" + lastIndex + "  nextIndex:" + nextIndex + "  mIndex:" + pageIndex);
            listView.requestLayout();
            adapter.notifyDataSetChanged();
            // Last-page test: next_index is 0, is beyond last_index, or is not ahead of the
            // current page. For example, pageIndex 2 with next_index 3 and last_index 5 moves to
            // page 3 and posts 1, while pageIndex 5 with next_index 5 resets to 1 and posts 3.
            if (nextIndex == 0 || nextIndex > lastIndex || pageIndex == nextIndex || pageIndex > nextIndex) {
                pageIndex = 1;
                Logger2.log("ACPaperDetailList", "count:" + listView.getFooterViewsCount());
                messageHandler.sendMessage(messageHandler.obtainMessage(3));
            } else {
                pageIndex = nextIndex;
                listView.setPullLoadEnable(true);
                messageHandler.sendMessage(messageHandler.obtainMessage(1));
            }
        }
    }

    /**
     * Uses the same paging logic as the items part of parseDetail but always clears contents
     * first, because it serves filter changes that restart at page 1.
     */
    private void parseItems(JSONObject object) {
        JSONObject pageObject = object.optJSONObject("items");
        if (pageObject != null) {
            contents.clear();
            JSONArray array = pageObject.optJSONArray("content");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObject = array.optJSONObject(i);
                    SchoolData.SchoolContent contentData = new SchoolData.SchoolContent(itemObject);
                    contents.add(contentData);
                }
            }
            JSONObject pageInfo = pageObject.optJSONObject("page");
            int nextIndex = pageInfo.optInt("next_index");
            int lastIndex = pageInfo.optInt("last_index");
            Logger2.log("ACPaperDetailList", "lastIndex:" + lastIndex + "  nextIndex:" + nextIndex + "  mIndex:" + pageIndex);
            listView.requestLayout();
            adapter.notifyDataSetChanged();
            if (nextIndex == 0 || nextIndex > lastIndex || pageIndex == nextIndex || pageIndex > nextIndex) {
                pageIndex = 1;
                Logger2.log("ACPaperDetailList", "count:" + listView.getFooterViewsCount());
                messageHandler.sendMessage(messageHandler.obtainMessage(3));
            } else {
                pageIndex = nextIndex;
                listView.setPullLoadEnable(true);
                messageHandler.sendMessage(messageHandler.obtainMessage(1));
            }
        }
    }

    /**
     * Fills the toolbar title, header name, logo and background from paperInfo, which parseDetail
     * must have set before messages 1 or 3 arrive.
     */
    private void bindHeader() {
        titleView.setText(paperInfo.name);
        headerTitle.setText(paperInfo.name);
        ImageUtils.ImageLoaderHelper.displayUserAvatar(paperInfo.logo, headerImage);
        // 加载背景
        ImageUtils.ImageLoaderHelper.loadImage(paperInfo.background, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The background changes only when the image loads; start, failure and cancel
                // leave the current background.
                headerBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Shares through the right title button id when share data exists; the toolbar menu item makes
     * the same share call through shareArticle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_title_btn_right:
                if (shareInfo != null) {
                    AppActions.share(context, shareInfo.title, shareInfo.describe, shareInfo.url, shareInfo.image);
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * Backed directly by contents; its positions are adapter positions and do not include the list
     * headers.
     */
    class PaperListAdapter extends BaseAdapter {

        @Override
        public SchoolData.SchoolContent getItem(int position) {
            // Returns null outside 0 to size-1, so the item click handler can skip header rows
            // that map to negative indexes.
            if (position >= 0 && position < contents.size()) {
                return contents.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ItemViewHolder viewHolder = null;
            // A new row is inflated only when there is no view to reuse; reused rows keep their
            // holder in the view tag.
            if (view == null) {
                viewHolder = new ItemViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.ac_paper_detail_list_item, null);
                viewHolder.titleView = view.findViewById(R.id.paper_list_item_name);
                viewHolder.descView = view.findViewById(R.id.paper_list_item_desc);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) view.getTag();
            }
            SchoolData.SchoolContent contentData = getItem(position);
            viewHolder.titleView.setText(contentData.name);
            // The description line shows the entry's browse_number value.
            viewHolder.descView.setText(contentData.browse_number);
            return view;
        }

        class ItemViewHolder {
            TextView titleView;
            TextView descView;
        }
    }

    /**
     * Only logs an analytics event, picking the name by type the same way onCreate does.
     */
    private void onVipClick() {
        AnalyticsUtil.onEvent(TextUtils.equals(paperType, "2") ? "mnt_list_btn" : "zt_list_btn");
    }

    /**
     * 列表点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // skip the list's header rows (plus the filter tab row once it exists)
            int i = position - 2;
            // Example: with the tab row present, tapping position 3 gives 3 - 2 - 1 = 0, the first
            // entry; tapping a header gives a negative index and getItem returns null.
            if (tabView != null) {
                i -= 1;
            }
            SchoolData.SchoolContent contentData = adapter.getItem(i);
            if (contentData != null) {
                DeepLinkRouter.openWebViewWithUrl(context, contentData.url, contentData.name);
            }
        }
    };

    /**
     * Refresh restarts at page 1 and replaces the entries; load-more requests the current
     * pageIndex, which the last parse already moved to next_index.
     */
    private class ListLoadListener implements XListView.XListViewListener {

        @Override
        public void onRefresh() {
            pageIndex = 1;
            requestPage(false, true);
        }

        @Override
        public void onLoadMore() {
            requestPage(false, false);
        }

    }

    /**
     * Menu callback registered in initView; it returns null for its Kotlin Unit return type.
     */
    public Unit onShareClick(EvvelioEvent evvelioEvent) {
        shareArticle(evvelioEvent);
        return null;
    }

    private Unit shareArticle(EvvelioEvent event) {
        if (shareInfo != null) {
            AppActions.share(context, shareInfo.title, shareInfo.describe, shareInfo.url, shareInfo.image);
        }
        return null;
    }
}
