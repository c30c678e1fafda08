/*
 * Activity that loads grouped images from reference_image_index and shows them in an expandable
 * list with pull-to-refresh, a VIP panel and a share button in the title. loadIndex posts the
 * request and onLoadFinished stops the indicators. parseIndexData then fills items and asks the
 * handler to expand every group and bind the listeners. The refreshing flag stops a pull from
 * starting a second request while a pulled one is running.
 */
package com.meldano.app.ui.reference;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.ReferenceData;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.RefreshHeaderHelper;
import com.meldano.app.control.SuperVipView;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.AppActions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ACImageLib extends BaseActivity {
    private static final int HANDLER_BIND_LISTENER = 1;
    private static final int HANDLER_SHOW_LAYOUT_NORMAL = 2;

    private PtrClassicFrameLayout ptrLayout;
    private SuperVipView vipView;
    private LoadingDialog loadingDialog;
    private ExpandableListView listView;
    private SchoolData.Share share;

    /**
     * Passed to SchoolExpandableAdapter when it is created; parseIndexData clears and appends to
     * this same instance rather than replacing it, then calls notifyDataSetChanged.
     */
    private List<SchoolData.Items> items = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * Posting HANDLER_BIND_LISTENER runs bindListeners as a separate message on that looper, after
     * the current work ends.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHOW_LAYOUT_NORMAL:
                    break;

                case HANDLER_BIND_LISTENER:
                    bindListeners();
                    break;
            }
        }
    };

    private SchoolExpandableAdapter adapter;
    private ReferenceData.Member member;
    private boolean refreshing;

    /**
     * Expands every group now in items and attaches the listeners. It runs again after each load
     * that has items, so groups added by a refresh also open expanded; each run replaces the
     * listeners set before.
     */
    private void bindListeners() {
        this.registerForContextMenu(listView);
        for (int i = 0; i < items.size(); i++) {
            listView.expandGroup(i);
        }

        listView.setOnGroupExpandListener(groupExpandListener);

        listView.setOnGroupClickListener(groupClickListener);

        listView.setOnChildClickListener(childClickListener);
    }

    /**
     * The click listeners return false, so the list keeps its default handling; for example,
     * tapping a group still collapses or expands it.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPostition, int childPosition, long id) {
            return false;
        }
    };

    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
            return false;
        }
    };

    private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
        }
    };

    /**
     * The right title button shares the share data from the last response that held a share object
     * and does nothing before then; super.onClick runs in every case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_title_btn_right:
                if (share != null)
                    AppActions.share(context, share.title, share.describe, share.url, share.image);
                break;
        }
        super.onClick(v);
    }

    /**
     * firstLoad only controls the loading dialog. refresh is passed on to parseIndexData, where
     * true clears items before the new groups are added.
     */
    private void loadIndex(final boolean firstLoad, final Boolean refresh) {
        if (firstLoad) {
            loadingDialog.show();
        }
        HttpUtils.postRequest(AppConfig.API_URL, "reference_image_index", HttpUtils.createParams().put("", "").build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                // The indicators stop before any parsing, so they close on every response whatever
                // its code.
                onLoadFinished();

                HttpUtils.ApiResponse rst = HttpUtils.createResponse(data);
                // Only code 200 with a non-null data object reaches parsing; any other code toasts
                // the server's message.
                if (rst.code == 200) {
                    JSONObject obj = rst.dataObject;
                    if (obj != null) {
                        parseIndexData(obj, refresh);
                    } else {
                        handler.sendMessage(handler.obtainMessage(HANDLER_SHOW_LAYOUT_NORMAL));
                    }
                } else {
                    ToastUtils.show(rst.msg);
                    handler.sendMessage(handler.obtainMessage(HANDLER_SHOW_LAYOUT_NORMAL));
                }
            }

            @Override
            public void onError(String error) {
                // On a transport error only the indicators stop and the error is toasted; items
                // already shown stay on screen.
                onLoadFinished();

                ToastUtils.show(error);
            }
        });
    }

    /**
     * Clearing refreshing lets the next pull start a request. The null checks matter because
     * onDestroy sets loadingDialog to null, and a response can arrive after that.
     */
    private void onLoadFinished() {
        this.refreshing = false;
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Every section is optional. share and member change only when present, and items changes only
     * when the array is non-empty, so an empty array keeps the previous list.
     */
    private void parseIndexData(JSONObject obj, Boolean refresh) {
        JSONObject shareObj = obj.optJSONObject("share");
        if (shareObj != null) {
            share = new SchoolData.Share(shareObj);
        }

        JSONObject memberObj = obj.optJSONObject("member");
        if (memberObj != null) {
            member = new ReferenceData.Member(memberObj);

            // initView assigns vipView before the first request, so it is non-null here.
            vipView.setVipData(member);
        }

        JSONArray itemArr = obj.optJSONArray("items");
        if (itemArr != null && itemArr.length() > 0) {
            if (refresh) // 需要清空数据
                items.clear();
            for (int i = 0; i < itemArr.length(); i++) {
                JSONObject item = itemArr.optJSONObject(i);

                SchoolData.Items it = new SchoolData.Items();
                it.id = item.optString("id");
                it.name = item.optString("name");
                it.content = new ArrayList<>();

                JSONArray contentArr = item.optJSONArray("content");
                // A group is added only when its content array exists. A group without "content"
                // is skipped, while one with an empty array is added with no children; for
                // example, [{name:A,content:[x,y]},{name:B}] gives one group A with two children.
                if (contentArr != null) {
                    for (int j = 0; j < contentArr.length(); j++) {
                        SchoolData.SchoolContent content = new SchoolData.SchoolContent(contentArr.optJSONObject(j));
                        it.content.add(content);
                    }
                    items.add(it);
                }
            }
            adapter.notifyDataSetChanged();
            handler.sendMessage(handler.obtainMessage(HANDLER_BIND_LISTENER)); // onCreate-这句在adapter.notifyDataSetChanged();后面，所以每次到这里展开一下
        }
    }

    private void initView() {
        loadingDialog = new LoadingDialog(context);
        TitleViewNormal titleView = (TitleViewNormal) findViewById(R.id.ac_order_title);
        // A non-empty "name" extra replaces the title bar text.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            titleView.setTitle(getIntent().getStringExtra("name"));
        }
        // The title bar's right view becomes the share button: it gets a share icon on its right
        // side, and its clicks go to onClick.
        TextView title = titleView.getmRight();
        title.setVisibility(View.VISIBLE);
        title.setOnClickListener(this);
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_bbs_share, 0);

        vipView = (SuperVipView) findViewById(R.id.supervipview);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.fragment_info_ptr_frame);
        listView = (ExpandableListView) findViewById(R.id.fragment_info_lv);

        ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                // A pull made while a pulled request is running is ended at once instead of
                // sending a second request; onLoadFinished clears the flag.
                if (!refreshing) {
                    refreshing = true;
                    loadIndex(false, true);
                } else {
                    ptrLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when listView is scrolled to its top; the check uses
                // listView rather than the content view passed in.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        RefreshHeaderHelper.getInstance().setupHeader(context, ptrLayout);

        // Pauses Universal Image Loader work while the list scrolls or flings, and resumes it when
        // the list stops.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, true));
        adapter = new SchoolExpandableAdapter(context, items);
        listView.setAdapter(adapter);

        // This must come after the adapter is set, because parseIndexData notifies the adapter and
        // bindListeners uses listView.
        loadIndex(true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ac_image_lib);

        initView();

    }

    /**
     * Dismissing the dialog and setting it to null here lets onLoadFinished skip it when a
     * response arrives after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
