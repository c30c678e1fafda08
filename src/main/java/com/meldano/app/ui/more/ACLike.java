/*
 * Shows a member's fans, followed members, liked topic entries or helped members in a
 * pull-to-refresh grid, chosen by the "type" intent extra and keyed by the "id" extra. setupViews
 * wires the grid and starts an automatic refresh, which calls loadData for page 1. The HTTP
 * callback hands successful data to handleResponse, which parses it on a worker thread and posts
 * the list to the main-thread handler. The handler replaces or appends the items, then
 * updateLoadingState ends the refresh and toggles the empty view. Scrolling to the end while idle
 * loads the next page as long as pageIndex has not passed lastPageIndex; these two fields hold the
 * paging state that every step shares.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.RefreshHeaderHelper;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.personal.AcyPersonal;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 赞(点赞的话题)/粉丝/关注的人(关注)
 * 1 -> 我的粉丝
 * 2 -> 我关注的人  //都调用的 attention
 * 3 -> 点过赞的
 * 4 -> 帮过的人
 */
public class ACLike extends BaseActivity {

    private PtrClassicFrameLayout refreshLayout;
    private TitleViewNormal titleView;
    private GridView gridView;

    private ArrayList<Category> categories;
    private CategoryAdapter adapter;
    private LoadingDialog loadingDialog;
    private View emptyView;

    /**
     * The page the next request asks for; a refresh resets it to 1 and handleResponse advances it
     * after each successful page.
     */
    private int pageIndex = 1;//current pageIndex
    private int lastVisibleItem;
    /**
     * Upper bound for loading more, overwritten by the "last_index" of each response; the scroll
     * listener stops requesting once pageIndex exceeds it.
     */
    private int lastPageIndex = 3;//last pageIndex
    private String listType = "1";//1 -> my fans , 2 -> i follow , 3->blog like , 4 -> interchange like
    private boolean clickDisabled = false;//true -> 点击条目不打开个人主页
    private String targetId;
    /**
     * Set when a pull refresh starts and cleared in updateLoadingState, so a second pull while a
     * request is in flight is closed at once instead of sending another request.
     */
    private boolean refreshing;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_fans);
        targetId = getIntent().getStringExtra("id");
        listType = getIntent().getStringExtra("type");//1 -> my fans ; 2 -> i follow ; 3->like
        clickDisabled = getIntent().getBooleanExtra("notClick", false);
        // Without an id no views are set up and no request is sent, so only the toast appears over
        // the bare layout.
        if (TextUtils.isEmpty(targetId)) {
            ToastUtils.show("打开出错，请退出后重试");
            return;
        }
        setupViews();
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(context);
        titleView = (TitleViewNormal) findViewById(R.id.ac_fans_title);
        if ("1".equals(listType)) {
            titleView.setTitle("我的粉丝");
        } else if ("2".equals(listType)) {
            titleView.setTitle("我关注的人");
        } else if ("3".equals(listType)) {
            titleView.setTitle("赞过的人");
        } else if ("4".equals(listType)) {
            titleView.setTitle("帮过的人");
        }
        // An explicit "title" extra replaces the type-based title set above.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) titleView.setTitle(title);
        emptyView = findViewById(R.id.empty);
        categories = new ArrayList<>();
        //设置下拉刷新控件
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.fg_info_PtrClassicFrameLayout);
        gridView = (GridView) findViewById(R.id.ac_fans_gv);
        adapter = new CategoryAdapter(context, categories);
        gridView.setAdapter(adapter);
        // A transparent selector, so tapped cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Only one refresh runs at a time; a refresh always restarts from page 1 and
                // replaces the list (refresh=true) without the loading dialog, leaving the pull
                // header as the only progress shown.
                if (!refreshing) {//不重复刷新
                    refreshing = true;
                    pageIndex = 1;
                    loadData(false, true);
                } else {
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });
        // header
        RefreshHeaderHelper.getInstance().setupHeader(context, refreshLayout);
        gridView.setAdapter(adapter);
        // Image loading pauses while the grid scrolls or flings, and every scroll event is still
        // forwarded to scrollListener for paging.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
        gridView.setOnItemClickListener(itemClickListener);
        // The first load goes through autoRefresh, posted 100 ms after setup, so it runs
        // onRefreshBegin exactly like a manual pull.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    /**
     * 加载数据
     *
     * @param showLoading true 显示加载框
     * @param refresh     true 刷新数据
     */
    private void loadData(boolean showLoading, final boolean refresh) {
        if (showLoading) loadingDialog.show();
        String apiName = "";
        // Types 1 and 2 share the "attention" endpoint and are told apart by the "type" parameter
        // put below; type 3 queries by subject_id and type 4 by member_id.
        if ("1".equals(listType) || "2".equals(listType)) {
            apiName = "attention";
        } else if ("3".equals(listType)) {//点过赞的话题列表
            apiName = "bbs_nice";
        } else if ("4".equals(listType)) {//帮过的人列表
            apiName = "help";
        }
        // Each request asks for up to 160 items of the page held in pageIndex.
        HttpUtils.RequestParams params = HttpUtils.createParams().put("page_size",
                160).put("page_index", pageIndex);
        if ("1".equals(listType) || "2".equals(listType)) {
            params.put("member_id", targetId).put("type", listType);
        } else if ("3".equals(listType)) {
            params.put("subject_id", targetId);
        } else if ("4".equals(listType)) {
            params.put("member_id", targetId);
        }
        HttpUtils.postRequest(AppConfig.baseUrl, apiName, params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                // Only code 200 reaches parsing; any other code, or a transport error, shows the
                // message and sends what=2, which ends the loading state without touching the
                // list.
                if (res.code == 200) {
                    handleResponse(res.dataObject, refresh);
                } else {
                    ToastUtils.show(res.msg);
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });
    }

    /**
     * Runs on the main thread after every request, success or failure: stops the pull header,
     * clears refreshing, dismisses the dialog and shows the empty view only when the list holds no
     * items.
     */
    private void updateLoadingState() {
        refreshLayout.refreshComplete();
        refreshing = false;
        refreshLayout.setVisibility(View.VISIBLE);
        loadingDialog.dismiss();
        if (categories != null && categories.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what=1 carries a parsed page in obj and sets arg1=1 for a refresh; it clears the
            // list on a refresh or appends otherwise, then falls through to case 2 so the loading
            // state also ends. what=2 alone only ends the loading state.
            switch (msg.what) {
                case 1://update view
                    if (msg.arg1 == 1)//new data
                        categories.clear();
                    ArrayList<Category> tempCategory = (ArrayList<Category>) msg.obj;
                    categories.addAll(tempCategory);
                    adapter.notifyDataSetChanged();
                case 2://loading end
                    updateLoadingState();
                    break;
            }
        }
    };

    /**
     * 解析数据
     *
     * @param dataObject 接口返回的数据
     * @param refresh    true - > 刷新开始的数据
     */
    private void handleResponse(final JSONObject dataObject, final boolean refresh) {
        //new thread deal with data
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An absent or empty "content" array keeps the current list and only ends loading,
                // so on a refresh the old items stay in place.
                JSONArray humors = dataObject.optJSONArray("content");
                if (humors == null || humors.length() <= 0) {
                    Logger2.log("null");
                    handler.sendMessage(handler.obtainMessage(2));
                    return;
                }
                ArrayList<Category> temp_humors = new ArrayList<Category>();
                for (int i = 0; i < humors.length(); i++) {
                    temp_humors.add(new Category(humors.optJSONObject(i)));
                }
                JSONObject pageInfo = dataObject.optJSONObject("page");
                int nextIndex = pageInfo.optInt("next_index");// 下一页
                lastPageIndex = pageInfo.optInt("last_index");
                Logger2.log("lastIndex:" + lastPageIndex + "  nextIndex:" + nextIndex + "  mIndex:" + pageIndex);
                // Picks the next page. Example: pageIndex 1 with next_index 2 and last_index 3
                // sets pageIndex to 2. With pageIndex 3 and next_index 3 equal to last_index 3,
                // the else branch sets pageIndex to 4, above lastPageIndex, so scrolling stops
                // loading more.
                if (nextIndex != 0 && nextIndex <= lastPageIndex && pageIndex != nextIndex) {
                    Logger2.log("next");
                    pageIndex = nextIndex;
                } else {
                    Logger2.log("end");
                    nextIndex++;
                    pageIndex = nextIndex;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = temp_humors;
                // arg1 tells the handler whether to clear the list before adding.
                msg.arg1 = refresh ? 1 : 0;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 滑到最后一个开始加载更多
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        /**
         * @param view             listView 对象
         * @param firstVisibleItem 当前能看到的第一个列表项ID
         *                         （下标 从0开始）
         * @param visibleItemCount 当前能看到的列表项个数
         *                         （小半个也算）
         * @param totalItemCount   列表项共数
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Logger2.log("onScroll:" + firstVisibleItem + "-->" + visibleItemCount + "-->" + totalItemCount);
            // Counts one past the last visible position; for example, first item 12 with 8 visible
            // gives 20.
            lastVisibleItem = firstVisibleItem + visibleItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads more when scrolling comes to rest at the end. With 20 items, lastVisibleItem
            // 20 ≥ 19 passes; a shown empty view or pageIndex past lastPageIndex blocks the load.
            // Further pages show the loading dialog and are appended (refresh=false).
            if (scrollState == SCROLL_STATE_IDLE
                    && lastVisibleItem >= adapter.getCount() - 1
                    && !emptyView.isShown()) {
                if (pageIndex <= lastPageIndex) loadData(true, false);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Category category = adapter.getItem(position);
            if (category != null) {
                // When the "notClick" extra is set, taps only show a toast; otherwise the member
                // page opens with the item's id.
                if (clickDisabled) {
                    ToastUtils.show("机构已设置为保密");
                } else {
                    Intent iPersonal = new Intent(context, AcyPersonal.class);
                    iPersonal.putExtra("id", category.id);
                    startActivity(iPersonal);
                }
            }
        }
    };
}
