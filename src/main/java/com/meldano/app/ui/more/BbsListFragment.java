/*
 * Shows a pull-to-refresh list of posts, loaded one page at a time from the collection_v2 endpoint
 * with type 1 and 20 items per page. A pull-refresh rewinds pageIndex to 1 and replaces the list,
 * and load-more appends the next page. Both go through loadBbsList and handleBbsResponse, which
 * moves pageIndex along the reply's page block and posts a code to the handler that ends the
 * refresh indicators. The shared bbsList backs the adapter. needRefresh is set by reloadFromTop
 * and cleared in onPause, so a result returned from the detail screen reloads at most once per
 * visit. A clearing load also starts a timer whose callback unregisters the list from VideoBbs.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.R;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.listviewitem.BbsListItem;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.LazyLoadFragment;
import com.meldano.app.ui.bbs.ACBbsDetail;
import com.meldano.app.ui.cus.VideoBbs;
import com.meldano.widget.ViewOpenerHelper;
import com.evvelio.alibx.ITimer;
import com.evvelio.alibx.Logger2;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsListFragment extends LazyLoadFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private BbsAdapter adapter;
    /**
     * Backs the adapter; emptied only by a clearing load that got a non-null reply, appended to by
     * load-more, and shrunk by the delete action.
     */
    private List<BbsDetail> bbsList = new ArrayList<BbsDetail>();

    private LoadingDialog loadingDialog;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number the next request asks for; starts at 1, moves to the server's next_index after
     * each page, and goes back to 1 on refresh or after the last page.
     */
    private int pageIndex = 1;

    /**
     * Read from the host activity's "id" extra each time the view is created, and passed to the
     * detail screen.
     */
    private String channelId;
    private TitleViewNormal titleView;
    private View emptyView;

    public BbsListFragment() {
    }

    private void initView(View v) {
        loadingDialog = new LoadingDialog(mContext);

        titleView = (TitleViewNormal) v.findViewById(R.id.fg_home_title);

        refreshLayout = (SmartRefreshLayout) v
                        .findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycle_view);

        // Both listeners lead to loadBbsList; only refresh rewinds to page 1 first, so load-more
        // requests whatever pageIndex the last reply left.
        refreshLayout.setOnRefreshListener(
                        refreshlayout -> BbsListFragment.this.onPullRefresh(refreshlayout));
        refreshLayout.setOnLoadMoreListener(
                        refreshlayout -> BbsListFragment.this.onPullLoadMore(refreshlayout));

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BbsAdapter();
        recyclerView.setAdapter(adapter);

        // Registers the list with VideoBbs under the tag FgStoreBbs, the same tag each row passes
        // to bind and the one onTimerFinished unregisters with, so these strings must match.
        VideoBbs.Companion.register(recyclerView, "FgStoreBbs");

        emptyView = v.findViewById(R.id.empty);
    }

    /**
     * Runs from the timer that a clearing load starts, and removes the VideoBbs registration made
     * in initView; returns null in place of Unit.
     */
    private Unit onTimerFinished(ITimer timer) {
        VideoBbs.Companion.unregister(recyclerView, "FgStoreBbs");
        return null;
    }

    private void onPullRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Rewinds before the clearing load so the first page is requested again.
        pageIndex = 1;
        loadBbsList(true);
    }


    private void onPullLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadBbsList(false);
    }

    @Override
    protected void lazyLoadData() {
        // Loads only when the list is empty, so a fragment made visible again keeps its posts and
        // page position.
        if (bbsList.size() <= 0) {
            loadBbsList(true);
        }
    }

    /**
     * Ends both the refresh and the load-more indicator at once, whichever one started the
     * request, and shows the empty view only when no posts are held.
     */
    private void finishLoading() {
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);
        if (bbsList != null && bbsList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // 载入数据
                finishLoading();
                refreshLayout.setNoMoreData(false);
                break;
            case 2:// 没数据
                finishLoading();
                break;
            case 3:// 没下一页
                refreshLayout.setNoMoreData(true);
                finishLoading();
                break;

            }
        }
    };

    // Not attached to any view
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            BbsDetail bbs = bbsList.get(position - 1);
            if (bbs != null) {
                bbs.is_new = "0";
                Intent intent = new Intent(mContext, ACBbsDetail.class);
                intent.putExtra("id", bbs.id);
                intent.putExtra("channel_id", channelId);
                startActivityForResult(intent, 257);
            }
        }
    };

    private void loadBbsList(boolean clear) {
        // Requests page pageIndex with 20 items; clear decides whether the reply replaces the list
        // (refresh) or is appended to it (load-more).
        HttpUtils.RequestParams requestParams = HttpUtils.createParams().put("page_size", 20)
                        .put("page_index", pageIndex).put("type", "1");
        HttpUtils.postRequest(AppConfig.baseUrl, "collection_v2",
                        requestParams.build(), new HttpUtils.ResponseCallback() {
                            @Override
                            public void onResponse(byte[] result) {
                                HttpUtils.ApiResponse response = HttpUtils
                                                .createResponse(result);
                                if (response.code == 200) {
                                    handleBbsResponse(response.dataObject, clear);
                                } else {
                                    ToastUtils.show(response.msg);
                                    handler.sendMessage(handler.obtainMessage(2));
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtils.show(msg);
                                handler.sendMessage(handler.obtainMessage(2));
                            }
                        });
    }

    /**
     * On a clearing load the old posts are dropped only once a non-null reply arrives, so a failed
     * refresh keeps them on screen.
     */
    private void handleBbsResponse(JSONObject result, Boolean clear) {
        if (result != null) {
            if (clear) {
                bbsList.clear();
            }
            BbsDetail bbs;
            // Each element of content becomes one BbsDetail; a missing or empty array adds nothing
            // but still goes through the paging step below.
            JSONArray jsonArray = result.optJSONArray("content");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    bbs = new BbsDetail(obj);
                    bbsList.add(bbs);
                }
            }
        }

        if (result == null) {
            handler.sendMessage(handler.obtainMessage(2));
            return;
        }
        JSONObject channel = result.optJSONObject("channel");
        if (channel != null) {
            String channelId = channel.optString("id");
            String channelName = channel.optString("name");
            // Only a non-empty channel name replaces the title text.
            if (!TextUtils.isEmpty(channelName)) {
                titleView.getTitle().setText(channelName);
            }
        }

        JSONObject jsonPage = result.optJSONObject("page");

        // Without page info the reply counts as the last page (next index 0).
        int nextIndex = jsonPage != null ? jsonPage.optInt("next_index") : 0;
        int lastIndex = jsonPage != null ? jsonPage.optInt("last_index") : 0;

        // Worked case: pageIndex 1 with page {next_index 2, last_index 5} takes this branch, so
        // pageIndex becomes 2 and code 1 keeps load-more on. With next_index 0, or next_index
        // equal to pageIndex, pageIndex goes back to 1 and code 3 turns load-more off; next_index
        // 6 with last_index 5 does the same.
        if (nextIndex != 0 && nextIndex <= lastIndex && pageIndex != nextIndex) {
            pageIndex = nextIndex;
            adapter.notifyDataSetChanged();
            handler.sendMessage(handler.obtainMessage(1));
        } else if (nextIndex == 0 || (pageIndex == nextIndex
                        || (pageIndex == lastIndex && pageIndex == nextIndex))) {
            // 已经到最后页,或者正在刷新状态的时候
            pageIndex = 1;
            adapter.notifyDataSetChanged();
            handler.sendMessage(handler.obtainMessage(3));
        } else {
            pageIndex = 1;
            adapter.notifyDataSetChanged();
            handler.sendMessage(handler.obtainMessage(3));
        }
        // Only a clearing load starts the timer, so load-more pages never schedule the VideoBbs
        // unregister.
        if (clear) startTimer();
    }

    /**
     * Wraps one inflated row and the BbsListItem view inside it, and binds that row to a single
     * post at a time.
     */
    private class BbsViewHolder extends RecyclerView.ViewHolder {
        BbsListItem item;

        public BbsViewHolder(View itemView) {
            super(itemView);
            item = (BbsListItem) itemView.findViewById(R.id.ac_home_detail_bbs);
        }

        /**
         * Listeners are set again on every bind, so the action and click closures refer to the
         * post the recycled row shows now.
         */
        void bind(com.meldano.app.bean.BbsDetail bbs, int position) {
            item.setType("TYPE_BBS_DYNAMIC");
            item.bind(bbs, "FgStoreBbs", position);
            item.setmIDeleteBbs((action, b) -> onBbsAction(action, b));

            itemView.setOnClickListener(v -> openBbsDetail(bbs, v));
        }

        private void onBbsAction(String action, BbsDetail bbs) {
            // A delete action removes that post from bbsList and redraws the whole list.
            if ("delete".equals(action)) {
                bbsList.remove(bbs);
                adapter.notifyDataSetChanged();
            } else if ("top".equals(action)) {
            }
        }

        /**
         * Posts with a video URL open that URL directly. Others are marked as no longer new and
         * open the detail screen with request code 257, the code onActivityResult checks.
         */
        private void openBbsDetail(BbsDetail bbs, View v) {
            if (bbs.isVideoUrlNotEmpty()) {
                ViewOpenerHelper.openView(v.getContext(), bbs.video.url, "");
            } else {
                bbs.is_new = "0";
                Intent intent = new Intent(mContext, ACBbsDetail.class);
                intent.putExtra("id", bbs.id);
                intent.putExtra("channel_id", channelId);
                startActivityForResult(intent, 257);
            }
        }
    }

    /**
     * Reads straight from bbsList, so each change to the list is followed by notifyDataSetChanged.
     */
    private class BbsAdapter extends RecyclerView.Adapter<BbsViewHolder> {
        @NonNull
        @Override
        public BbsViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                        int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.ac_home_detail_list_bbs, parent, false);
            return new BbsViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull BbsViewHolder holder, int position) {
            BbsDetail detail = bbsList.get(position);
            holder.bind(detail, position);
        }

        @Override
        public int getItemCount() {
            return bbsList.size();
        }
    }

    /**
     * Sets needRefresh so further results before the next pause skip reloading, then fetches page
     * 1 afresh; the scroll check runs right after the request is sent, against the list as it
     * stands then.
     */
    private void reloadFromTop() {
        needRefresh = true;
        pageIndex = 1;
        loadBbsList(true);
        if (bbsList.size() > 0) recyclerView.scrollToPosition(0);
    }

    /**
     * Only RESULT_OK for request 257 reloads, and only once between pauses: opening the detail
     * screen pauses this fragment, and that clears needRefresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case Activity.RESULT_OK: {
            Logger2.log("ok");
            switch (requestCode) {
            case 257: {
                if (!needRefresh) {
                    Logger2.log("00000000000000");
                    reloadFromTop();
                }
                break;
            }
            default:
                break;
            }

            break;
        }
        case Activity.RESULT_CANCELED: {
            Logger2.log("cancel【小米有点傻逼，坚定完毕！】");
            break;
        }
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // Casts the host to ACStoreMain, so this fragment must live in that activity. The view is
        // inflated once and reused when the fragment view is recreated.
        channelId = ((ACStoreMain) mContext).getIntent().getStringExtra("id");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_store, container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Guard set by reloadFromTop and cleared in onPause.
     */
    boolean needRefresh = false;

    @Override
    public void onPause() {
        needRefresh = false;

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return so changes made while away, such as is_new cleared before a post
        // was opened, show up.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void startTimer() {
        // Creates an ITimer with the arguments 500 and 0, bound to this fragment; its callback is
        // onTimer.
        new ITimer((ITimer timer) -> onTimer(timer), 500, 0).start(this, 0);
    }

    /**
     * Forwards the timer callback to onTimerFinished and returns null in place of Unit.
     */
    public Unit onTimer(ITimer timer) {
        onTimerFinished(timer);
        return null;
    }
}
