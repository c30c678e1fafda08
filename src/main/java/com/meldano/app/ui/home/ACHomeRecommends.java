/*
 * Shows recommended channels and teachers and posts the user's picks before moving on to the main
 * screen. onCreate reads RecommendsData from the intent, or goes straight to ACMain when it is
 * absent; otherwise it builds the list, and loadRecommends turns each channel or member group into
 * a list item. The handler refreshes the adapter and switches between the empty view and the list
 * depending on whether items has entries. The go button runs submitRecommends, which posts the
 * selected ids and opens ACMain only after a 200 reply, while every key event is consumed,
 * including back.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BaseMode;
import com.meldano.app.bean.RecommendsData;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.data.RecommendsMode;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐频道与老师
 */
public class ACHomeRecommends extends BaseActivity {

    private RecommendsData recommendsData;
    private ListView listView;
    private View emptyView;
    private LoadingDialog loadingDialog;
    private List<BaseMode> items = new ArrayList<>();
    private RecommendListAdapter adapter;
    private int page = 1;
    /**
     * Passed to the adapter as its keyword on every handler message; nothing in this class changes
     * it from empty.
     */
    private String searchKey = "";
    /**
     * Replaced in onCreate by the intent's "type" extra, which may be null.
     */
    private String type = "0";

    /**
     * Builds one JSON field per group: selected ids of a "channel" group go under "channel" and
     * those of a "member" group under "member", comma-joined, so selected ids 4 and 9 give "4,9".
     * A group with no selection adds no field, and a second group with the same key replaces the
     * first, since JSONObject.put overwrites.
     */
    private void submitRecommends() {
        if (recommendsData.recommends.size() < 0) return;

        loadingDialog.show();
        try {
            JSONObject object = new JSONObject();
            List<RecommendsData.RecMember> members = recommendsData.recommends;
            for (int i=0; i<members.size(); i++) {
                RecommendsData.RecMember member = members.get(i);
                if ("channel".equals(member.key)) {
                    String ids = "";
                    for (RecommendsData.Item channel : member.items) {
                        if (channel.isSelect) {
                            ids += channel.id + ",";
                        }
                    }
                    if (ids.length() > 0) {
                        object.put("channel", ids.substring(0, ids.length() - 1));
                    }
                } else if ("member".equals(member.key)) {
                    String ids = "";
                    for (RecommendsData.Item teacher : member.items) {
                        if (teacher.isSelect) {
                            ids += teacher.id + ",";
                        }
                    }
                    if (ids.length() > 0) {
                        object.put("member", ids.substring(0, ids.length() - 1));
                    }
                }
            }
            HttpUtils.postRequest(AppConfig.apiHost, "recommend_update", object,
                    new HttpUtils.ResponseCallback() {
                        @Override
                        public void onResponse(byte[] response) {
                            loadingDialog.dismiss();
                            final HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                            if (apiResponse.code == 200) {
                                // Only a successful reply leaves this screen; on error the loading
                                // dialog closes and the user stays on the screen to try again.
                                startActivity(new Intent(context, ACMain.class));
                                finish();
                            } else {
                                ToastUtils.show(apiResponse.msg);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            loadingDialog.dismiss();
                            ToastUtils.show(error);
                        }
                    }
            );
        } catch (JSONException e) {
            // When building the body throws, the request is not sent.
            e.printStackTrace();
            ToastUtils.show("获取数据出错,清稍后再试");
        }
    }

    /**
     * Groups with keys other than "channel" or "member" are skipped; clear=true empties items
     * first, so a reload does not duplicate rows.
     */
    private void loadRecommends(Boolean clear) {
        if (clear) items.clear();
        List<RecommendsData.RecMember> members = recommendsData.recommends;
        for (int i=0; i<members.size(); i++) {
            RecommendsData.RecMember member = members.get(i);
            RecommendsMode mode = null;
            if ("channel".equals(member.key)) {
                mode = new RecommendsMode(member, BaseMode.ItemType.TYPE_CHANNEL);
            } else if ("member".equals(member.key)) {
                mode = new RecommendsMode(member, BaseMode.ItemType.TYPE_TEACHER);
            }
            if (mode != null) items.add(mode);
        }
        // The refresh goes through the handler, so the adapter and visibility updates run in
        // handleMessage.
        handler.sendMessage(handler.obtainMessage(1));
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages 1 and 3 also request a layout pass before notifying the adapter, while
            // message 2 only notifies it.
            adapter.setKeyword(searchKey);
            switch (msg.what) {
                case 1:
                    listView.requestLayout();
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    listView.requestLayout();
                    adapter.notifyDataSetChanged();
                    break;
            }
            // This visibility switch runs for every message, whatever its what value.
            if (items != null && items.size() > 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        }
    };

    private void initView() {
        loadingDialog = new LoadingDialog(context);
        TitleViewNormal titleView = findViewById(R.id.fg_me_title);
        titleView.getmBack().setVisibility(View.GONE);
        titleView.hideBottomLine();
        findViewById(R.id.fg_home_recommend_go).setOnClickListener(this);

        emptyView = findViewById(R.id.root_empty);
        // The empty view stays visible until the first handler message decides.
        emptyView.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.fg_home_lv);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new RecommendListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    Logger2.log("SCROLL_STATE_FLING");
                    break;
                case SCROLL_STATE_IDLE:
                    Logger2.log("SCROLL_STATE_IDLE");
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    Logger2.log("SCROLL_STATE_TOUCH_SCROLL");
                    // Closes the soft keyboard as soon as the user starts dragging the list.
                    CommonUtils.hideSoftInput(context);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            adapter.getItem(i);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fg_home_recommend_go:
                submitRecommends();
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home_recommend);
        recommendsData = (RecommendsData) getIntent().getSerializableExtra("data");
        if (recommendsData == null) {
            // Opens the main screen when no data was passed. This screen is finished, and
            // initView and loading are skipped.
            startActivity(new Intent(context, ACMain.class));
            finish();
            return;
        }
        type = getIntent().getStringExtra("type");
        initView();
        loadRecommends(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 拦截所有按键事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true without calling super keeps every key event from reaching the window and
        // its views, so the back key and all other key presses are swallowed.
        return true;
    }
}
