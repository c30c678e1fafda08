/*
 * Runs a paged search limited to one category. The keyword, type and title come from the launching
 * intent; each text change bumps keywordVersion and reloads page one, while pull-to-refresh or
 * load-more on the XListView requests further pages. handleResponse appends the parsed SearchData
 * content to results, advances pageIndex from the reply's page info, and posts message 1, 2 or 3
 * to the handler, which refreshes the adapter, header, footer and empty view. Tapping a row opens
 * its url in a web view through DeepLinkRouter.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.SearchData;
import com.meldano.app.control.EditTextDel;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索--二级搜索 老师，机构等
 *
 */
public class ACHomeSearchSub extends BaseActivity implements
        EditTextDel.SearchTextChangeListener {
    private View emptyView;
    private View headerView;
    private XListView resultList;
    /**
     * Backs SearchAdapter directly and is cleared and appended in place, so the adapter sees
     * changes after notifyDataSetChanged.
     */
    private List<SearchData.Content> results = new ArrayList<>();
    private SearchAdapter adapter;
    /**
     * Page to request next; reset to 1 for each new keyword or refresh, and advanced to the
     * reply's next_index while more pages exist.
     */
    private int pageIndex = 1;
    private String keyword = "";
    /**
     * Incremented on every text change; each request captures the current value, and a reply whose
     * captured value differs is dropped, so a slow reply for older text cannot overwrite newer
     * results.
     */
    private volatile int keywordVersion = 0;
    private String category = "0";//0：全部 2：老师 3：机构 20：院校 10：话题 11：帖子 30：文章 40：课程 50：真题
    private String title;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            adapter.setKeyword(keyword);
            switch (msg.what) {
                case 1:
                    resultList.requestLayout();
                    adapter.notifyDataSetChanged();
                    if (resultList.getFooterViewsCount() == 0) {
                        resultList.addFooter();
                    }
                    if (headerView.getVisibility() == View.GONE) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    finishLoad();
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    finishLoad();
                    break;
                case 3:
                    resultList.requestLayout();
                    adapter.notifyDataSetChanged();
                    if (headerView.getVisibility() == View.GONE) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    finishLoad();
                    resultList.setPullLoadEnable(false);
                    break;
            }
            if (results != null && results.size() > 0) {
                emptyView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Starting a drag on the list hides the soft keyboard; the other scroll states are only
     * logged.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view,
                                         int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    Logger2.log("SCROLL_STATE_IDLE");
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    Logger2.log("SCROLL_STATE_TOUCH_SCROLL");
                    CommonUtils.hideSoftInput(context);
                    break;
                case SCROLL_STATE_FLING:
                    Logger2.log("SCROLL_STATE_FLING");
                    break;

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Adapter positions run two behind list positions because two rows come before the
            // first result, one of them the headerView added in initView; list position 2 maps to
            // results item 0. A null item is ignored.
            SearchData.Content content = adapter.getItem(position - 2);
            if (content == null) return;
            DeepLinkRouter.openWebViewWithUrl(context, content.url, content.name);
        }
    };

    /**
     * clear is true for a new keyword or a refresh, and false for load-more, where the reply is
     * appended.
     */
    private void loadPage(final boolean clear) {
        final int version = keywordVersion;
        HttpUtils.postRequest(AppConfig.apiUrl, "search_v3",
                HttpUtils.createParams()
                        .put("page_size", 15)
                        .put("page_index", pageIndex)
                        .put("keyword", keyword)
                        .put("category", category)
                        .build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        // Drops the reply if the keyword changed after this request was sent.
                        if (version != keywordVersion) return;
                        HttpUtils.ApiResponse resp = HttpUtils.createResponse(data);
                        if (resp.code == 200) {
                            handleResponse(resp.dataObject, clear);
                        } else {
                            ToastUtils.show(resp.msg);
                            // On a server error, a fresh search empties the list so the previous
                            // keyword's results do not appear under the new one.
                            if (clear) results.clear();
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
     * Stops both pull indicators, records the refresh time as month-day hour:minute, and hides the
     * list while results is empty.
     */
    private void finishLoad() {
        Logger2.log("FGHome_FQ", "onLoadFinished:");
        resultList.stopRefresh();// 停止刷新
        resultList.stopLoadMore();// 停止加载更多
        resultList.setRefreshTime(CommonUtils.formatTime(
                "MM-dd HH:mm", System.currentTimeMillis()));
        if (results != null && results.size() <= 0) {
            resultList.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Advances the page only when next_index is non-zero, not beyond last_index, and different
     * from the page just requested. Example: pageIndex 1 with next_index 2 and last_index 5 sets
     * pageIndex to 2 and posts message 1; with next_index 0, or next_index 5 and last_index 4,
     * pageIndex goes back to 1 and message 3 turns off load-more.
     */
    private void handleResponse(JSONObject data, Boolean clear) {
        if (data != null) {
            if (clear) results.clear();
            Gson gson = new Gson();
            SearchData info = gson.fromJson(data.toString(), SearchData.class);
            // The adapter type follows the category reported in the reply, not the one that was
            // sent.
            adapter.setType(info.category);
            results.addAll(info.content);
            BaseData.Page page = info.page;
            Logger2.log("FGHome_FQ", "lastIndex:" + page.last_index + "  nextIndex:" + page.next_index + "  mIndex:" + pageIndex);
            if (page.next_index != 0 && page.next_index <= page.last_index
                    && pageIndex != page.next_index) {
                pageIndex = page.next_index;
                resultList.startLoad(true, true);
                handler.sendMessage(handler.obtainMessage(1));
            } else {
                pageIndex = 1;
                Logger2.log("FGHome_FQ", "count:" + resultList.getFooterViewsCount());
                handler.sendMessage(handler.obtainMessage(3));
            }
        } else {
            Logger2.log("data is null");
            if (clear) results.clear();
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    private class RefreshListener implements XListView.XListListener {

        @Override
        public void onRefresh() {
            Logger2.log("FGHome_FQ", "onRefresh:");
            // A refresh restarts from the first page and replaces the list.
            pageIndex = 1;
            loadPage(true);
        }

        @Override
        public void onLoadMore() {
            // Uses pageIndex as already advanced by the previous handleResponse, so each load-more
            // fetches the following page.
            loadPage(false);
            Logger2.log("FGHome_FQ", "onLoadMore:");
        }
    }

    private void initView() {
        View titleView = findViewById(R.id.fg_home_title);
        View cancleBtn = titleView.findViewById(R.id.ac_title_home_cancel);
        cancleBtn.setVisibility(View.VISIBLE);
        cancleBtn.setOnClickListener(this);
        EditTextDel searchEdit = (EditTextDel) findViewById(R.id.ac_title_home_edit);
        searchEdit.setOnTextChange(this);
        searchEdit.setSearchHint(keyword, category);
        searchEdit.hideKeyboard();
        emptyView = findViewById(R.id.root_empty);
        emptyView.setVisibility(View.VISIBLE);

        resultList = (XListView) findViewById(R.id.fg_home_lv);
        resultList.setOnItemClickListener(itemClickListener);
        resultList.setFocusable(true);
        resultList.setFocusableInTouchMode(true);
        headerView = LayoutInflater.from(context).inflate(R.layout.ac_home_search_teacher_sub_title, null);
        // The header stays hidden until results arrive through message 1 or 3; its title comes
        // from the intent.
        headerView.setVisibility(View.GONE);
        ((TextView) headerView.findViewById(R.id.fg_home_detail_one_course_title)).setText(title);
        resultList.addHeaderView(headerView);
        resultList.setXListViewListener(new RefreshListener());
        resultList.startLoad(true, true);

        adapter = new SearchAdapter(context, results);
        resultList.setAdapter(adapter);
        resultList.setOnScrollListener(scrollListener);
    }

    @Override
    public void onTextChange(Editable text) {
        Logger2.log(text.toString());
        keyword = text.toString().trim();
        // Incremented before the branch, so a reply still in flight is discarded even when the
        // text becomes empty.
        keywordVersion++;
        // Empty text clears the results locally without sending any request.
        if (TextUtils.isEmpty(keyword)) {
            Logger2.log("empty");
            results.clear();
            handler.sendMessage(handler.obtainMessage(2));
        } else {
            pageIndex = 1;
            loadPage(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ac_title_home_cancel) {
            // Cancel closes the screen directly through the superclass finish; the click is still
            // passed on to BaseActivity.
            super.finish();
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home_search_teacher_sub);
        enableHideKeyboard();
        // Read before initView, because the hint, the header title and every request use these
        // values.
        keyword = getIntent().getStringExtra("keyword");
        category = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        initView();
    }
}
