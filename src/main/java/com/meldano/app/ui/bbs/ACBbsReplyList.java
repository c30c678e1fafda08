/*
 * Lists replies in a pull-to-refresh XListView, fetched fifteen at a time from the API. A refresh
 * resets pageIndex to 1 and clears the list, while load-more appends the page at pageIndex.
 * handleReplyPage then moves pageIndex on, using the server's page info. Results reach the list
 * through messageHandler, which handles three message kinds: end the loading indicators and add
 * the footer, only end them, or end them and turn load-more off. Tapping a row opens that reply's
 * topic in ACBbsDetail.
 */
package com.meldano.app.ui.bbs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.BbsReply;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.CommonUtils;
import com.meldano.widget.WidgetHelper;
import com.evvelio.alibx.Logger2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题回复
 */
public class ACBbsReplyList extends BaseActivity {

    private XListView listView;
    private AdapterForBbsReplyList adapter;
    private List<BbsReply> replies = new ArrayList<>();
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and once the last page has
     * arrived.
     */
    private int pageIndex = 1;

    /**
     * Message 1 means more pages remain, 2 means the request failed, and 3 means the last page
     * arrived. Each kind ends the refresh and load-more indicators through finishLoading.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listView.requestLayout();
                    // Adds the footer only when none exists, so repeated pages never stack
                    // footers.
                    if (listView.getFooterViewsCount() == 0) listView.addFooterView();
                    finishLoading();
                    break;
                case 2:
                    finishLoading();
                    break;
                case 3:
                    listView.requestLayout();
                    finishLoading();
                    // Turned off after finishLoading; a later refresh that finds more pages turns
                    // it back on in handleReplyPage.
                    listView.setPullLoadEnable(false);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("", "onCreate");
        setContentView(R.layout.ac_bbs_reply_list);
        initView();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The position is shifted by one so that the first data row maps to adapter index 0.
            BbsReply reply = adapter.getItem(position - 1);
            if (reply != null) {
                Intent intent = new Intent(context, ACBbsDetail.class);
                intent.putExtra("id", reply.subject_id);
                intent.putExtra("channel_id", reply.channel_id);
                // Marked locally before the adapter refresh, so the row redraws with state "1".
                reply.state = "1";
                startActivity(intent);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * reset decides whether handleReplyPage clears the list first. Failures and non-200 replies
     * only show a toast and end the indicators, leaving pageIndex unchanged, so the next load-more
     * asks for the same page again.
     */
    private void loadReplies(final boolean reset) {
        HttpUtils.RequestParams params = HttpUtils.createParams()
                .put("page_size", 15)
                .put("page_index", pageIndex);
        HttpUtils.postRequest(AppConfig.apiUrl, "", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                if (response.code == 200) {
                    handleReplyPage(response.dataObject, reset);
                } else {
                    ToastUtils.show(response.msg);
                    messageHandler.sendMessage(messageHandler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
                messageHandler.sendMessage(messageHandler.obtainMessage(2));
            }
        });
    }

    private class RefreshListener implements XListView.XListViewListener {
        @Override
        public void onLoadMore() {
            loadReplies(false);
            Logger2.log("", "onLoadMore:");
        }

        @Override
        public void onRefresh() {
            Logger2.log("", "onRefresh:");
            pageIndex = 1;
            loadReplies(true);
        }
    }

    /**
     * 加载完成调用
     */
    private void finishLoading() {
        Logger2.log("", "onLoadFinished:");

        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.formatTime("", System
                .currentTimeMillis()));
    }

    /**
     * Example: with pageIndex 1, next_index 2 and last_index 5, pageIndex moves to 2 and load-more
     * stays on. With last_index 5, a next_index of 6 or 0 fails hasNext, so pageIndex falls back
     * to 1 and message 3 turns load-more off. A null page is treated as the end too.
     */
    private void handleReplyPage(JSONObject pageData, Boolean reset) {
        if (pageData != null) {
            if (reset) {
                replies.clear();
            }
            JSONArray array = pageData.optJSONArray("content");
            if (array != null && array.length() > 0) {
                for (int j = 0; j < array.length(); j++) {
                    JSONObject json = array.optJSONObject(j);
                    BbsReply reply = new BbsReply(json);
                    replies.add(reply);
                }
            }
        }
        JSONObject pageInfo = pageData == null ? null : pageData.optJSONObject("page");
        int nextIndex = pageInfo == null ? 0 : pageInfo.optInt("next_index");
        int lastIndex = pageInfo == null ? 0 : pageInfo.optInt("last_index");
        Logger2.log("", "lastIndex:" + lastIndex + "  nextIndex:" + nextIndex + "  mIndex:" + pageIndex);
        boolean hasNext = nextIndex != 0 && nextIndex <= lastIndex;
        // A next_index equal to the page just requested also counts as the end, so the same page
        // is never requested in a loop.
        if (!hasNext || pageIndex == nextIndex) {
            pageIndex = 1;
            Logger2.log("", "count:" + listView.getFooterViewsCount());
            messageHandler.sendMessage(messageHandler.obtainMessage(3));
        } else {
            pageIndex = nextIndex;
            listView.setPullLoadEnable(true);
            messageHandler.sendMessage(messageHandler.obtainMessage(1));
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        WidgetHelper.createToolbarTitle(toolbar, "");
        listView = (XListView) findViewById(R.id.fg_home_lv);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(new RefreshListener());
        listView.setPullLoadEnable(true);
        adapter = new AdapterForBbsReplyList(context, replies);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // Runs after the listener and adapter are set up, because it starts the first load.
        listView.startRefresh();
    }
}
