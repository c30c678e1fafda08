/*
 * Shows a paged feed of posts from the "user_dynamic" API in a RecyclerView, with pull-to-refresh
 * and load-more. A refresh or load-more gesture calls loadData, which posts the paging state.
 * handleDynamicPage parses the reply into bbsDetails, moves pageIndex on, and sends code 1, 2 or 3
 * to messageHandler. The handler then notifies the adapter, ends the refresh animations and
 * toggles the empty view and the no-more-data flag. Two receivers are registered in initViews and
 * unregistered in onDestroy; they patch like, collection and reply counts in place on the item
 * whose id matches.
 */
package com.meldano.app.ui.bbs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.control.listviewitem.BbsListItem;
import com.meldano.app.im.AppDataDao;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.LazyLoadFragment;
import com.meldano.app.ui.cus.VideoBbs;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.evvelio.alibx.ITimer;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for displaying dynamic bulletin board list
 * Implements dynamic content with pagination and real-time updates
 */
public class FgBbsDynamicList extends LazyLoadFragment {
    
    // Core data containers
    private List<BbsDetail> bbsDetails = new ArrayList<>();
    /**
     * Binds straight to bbsDetails, so any change to that list must be followed by a notify call
     * before the RecyclerView reads it again.
     */
    private BbsDetailAdapter adapter;
    /**
     * Ids of items the user has tapped; when non-empty they are handed to each new BbsDetail. The
     * set is cleared and set to null in onDestroy.
     */
    private HashSet<String> readIds;
    
    // View references
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private View rootView;
    
    // Data state variables
    private String channelId;
    /**
     * Page to ask for next; it is set back to 1 on refresh and again once the last page has
     * arrived.
     */
    private int pageIndex = 1;
    /**
     * Read from AppDataDao under channelId when the view is first built, and sent with every
     * request.
     */
    private String lastDate;
    /**
     * Taken from each parsed page and sent only with load-more requests; a refresh clears it
     * first.
     */
    private String updateDate;
    /**
     * Set to "1" after any parsed page and passed to every row in bind.
     */
    private String isTop;
    /**
     * Makes sure the server's last_date is saved at most once per view creation.
     */
    private boolean lastDateReported = false;
    
    /**
     * Handler for UI updates from background threads
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger2.log("-------->" + msg.what);
            // Codes: 1 means a page arrived and more remain, 2 means a failed or empty reply, and
            // 3 means the last page arrived.
            switch (msg.what) {
                case 1:
                    // Data loaded successfully, update UI
                    adapter.notifyDataSetChanged();
                    updateListState();
                    // Clears a no-more-data flag left by an earlier code 3, so load-more works
                    // again after a refresh resets paging.
                    refreshLayout.setNoMoreData(false);
                    break;
                case 2:
                    // Error occurred, update state
                    updateListState();
                    break;
                case 3:
                    // All data loaded, update UI and stop loading
                    adapter.notifyDataSetChanged();
                    updateListState();
                    refreshLayout.setNoMoreData(true);
                    break;
            }
        }
    };
    
    /**
     * Data change listener for sync updates
     */
    private SyncBroadcastHelper dataChangeListener = new SyncBroadcastHelper() {
        @Override
        public void onSyncReceived(String documentType, String documentId, String status, String newStatus, String niceNumber) {
            // The sync is routed by documentType and documentId: status holds the post id and
            // newStatus is "add" or "delete". For "nice", niceNumber holds the new like count.
            if (TextUtils.equals(documentType, "document")) {
                if (TextUtils.equals(documentId, "nice")) {
                    // Handle nice status updates
                    for (int i = 0; bbsDetails != null && i < bbsDetails.size(); i++) {
                        BbsDetail detail = bbsDetails.get(i);
                        if (TextUtils.equals(detail.id, status)) {
                            if (TextUtils.equals(newStatus, "add")) {
                                detail.is_nice = "1";
                                detail.nice_number = niceNumber;
                            } else if (TextUtils.equals(newStatus, "delete")) {
                                detail.is_nice = "0";
                                detail.nice_number = niceNumber;
                            }
                            break;
                        }
                    }
                } else if (TextUtils.equals(documentId, "collection")) {
                    // Handle collection status updates
                    for (int i = 0; bbsDetails != null && i < bbsDetails.size(); i++) {
                        BbsDetail detail = bbsDetails.get(i);
                        if (TextUtils.equals(detail.id, status)) {
                            if (TextUtils.equals(newStatus, "add")) {
                                // For collections, the niceNumber argument carries the collection
                                // id, and the count is changed locally instead of being taken from
                                // the sync.
                                detail.collection_id = niceNumber;
                                detail.collect_number++;
                            } else if (TextUtils.equals(newStatus, "delete")) {
                                detail.collection_id = "0";
                                // Clamps the count at zero, so an extra delete cannot go negative;
                                // for example, 0 becomes -1 and is then set back to 0.
                                if (--detail.collect_number < 0) detail.collect_number = 0;
                            }
                            break;
                        }
                    }
                }
            } else if (TextUtils.equals(documentType, "subject")) {
                if (TextUtils.equals(documentId, "nice")) {
                    // Handle subject nice status updates
                    for (int i = 0; bbsDetails != null && i < bbsDetails.size(); i++) {
                        BbsDetail detail = bbsDetails.get(i);
                        if (TextUtils.equals(detail.id, status)) {
                            if (TextUtils.equals(newStatus, "add")) {
                                detail.is_nice = "1";
                                detail.nice_number = niceNumber;
                            } else if (TextUtils.equals(newStatus, "delete")) {
                                detail.is_nice = "0";
                                detail.nice_number = niceNumber;
                            }
                            break;
                        }
                    }
                } else if (TextUtils.equals(documentId, "collection")) {
                    // Handle subject collection status updates
                    for (int i = 0; bbsDetails != null && i < bbsDetails.size(); i++) {
                        BbsDetail detail = bbsDetails.get(i);
                        if (TextUtils.equals(detail.id, status)) {
                            if (TextUtils.equals(newStatus, "add")) {
                                detail.collection_id = niceNumber;
                                detail.collect_number++;
                            } else if (TextUtils.equals(newStatus, "delete")) {
                                detail.collection_id = "0";
                                if (--detail.collect_number < 0) {
                                    detail.collect_number = 0;
                                }
                            }
                            break;
                        }
                    }
                }
            }
            // Notifies once after the sync is handled, even when no item matched.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    
    /**
     * Update receiver for BBS item changes
     */
    private BbsItemUpdateReceiver detailUpdateListener = new BbsItemUpdateReceiver() {
        @Override
        public void updateFavorite(String channelId, String collectionId, int collectNumber) {
            // An empty id or an empty list ends the call early; only the first matching item is
            // changed, because the loop breaks.
            if (TextUtils.isEmpty(channelId)) return;
            if (bbsDetails == null || bbsDetails.isEmpty()) return;
            for (int i = 0; i < bbsDetails.size(); i++) {
                BbsDetail detail = bbsDetails.get(i);
                if (TextUtils.equals(detail.id, channelId)) {
                    detail.collection_id = collectionId;
                    detail.collect_number = collectNumber;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        
        @Override
        public void refreshList() {
            // Reloads the whole list from page 1 through onForceRefresh.
            onForceRefresh();
        }
        
        @Override
        public void updateNice(String channelId, boolean hasLike, String niceNumber) {
            if (TextUtils.isEmpty(channelId)) return;
            if (bbsDetails == null || bbsDetails.isEmpty()) return;
            for (int i = 0; i < bbsDetails.size(); i++) {
                BbsDetail detail = bbsDetails.get(i);
                if (TextUtils.equals(detail.id, channelId)) {
                    detail.is_nice = hasLike ? "1" : "0";
                    detail.nice_number = niceNumber;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        
        @Override
        public void updateReplyCount(String channelId, int count) {
            if (TextUtils.isEmpty(channelId)) return;
            if (bbsDetails == null || bbsDetails.isEmpty()) return;
            for (int i = 0; i < bbsDetails.size(); i++) {
                BbsDetail detail = bbsDetails.get(i);
                if (TextUtils.equals(detail.id, channelId)) {
                    // reply_number is stored as a string, so the count is turned into text.
                    detail.reply_number = String.valueOf(count);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    boolean paused = false;

    /**
     * Load dynamic content data from API
     * @param isRefresh Whether this is a refresh request
     */
    private void loadData(boolean isRefresh) {
        // Stops every playing video before each request, for both refresh and load-more.
        GSYVideoManager.releaseAllVideos();
        HttpUtils.RequestParams request = HttpUtils.createParams();
        // The page size is fixed at 20; last_date is sent on every request, even when nothing was
        // stored for it.
        request.put("page_size", 20).put("page_index", pageIndex).put("last_date", lastDate);
        // Only load-more sends update_date; a refresh starts without it.
        if(!isRefresh) request.put("update_date", updateDate);
        HttpUtils.postRequest(AppConfig.apiUrl, "user_dynamic", request.build(), new HttpUtils.ResponseCallback() {
            @Override public void onResponse(byte[] data) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                // On a non-200 code the server's message is shown as a toast and code 2 is sent. A
                // 200 reply with no data object also sends code 2, but shows no toast.
                if (response.code == 200) {
                    JSONObject dataObject = response.dataObject;
                    if (dataObject != null) handleDynamicPage(dataObject, isRefresh);
                    else messageHandler.sendMessage(messageHandler.obtainMessage(2));
                } else {
                    ToastUtils.show(response.msg);
                    messageHandler.sendMessage(messageHandler.obtainMessage(2));
                }
            }
            @Override public void onError(String error) {
                ToastUtils.show(error);
                messageHandler.sendMessage(messageHandler.obtainMessage(2));
            }
        });
    }
    
    /**
     * Initialize UI views and event listeners
     */
    private void initViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        
        // The refresh and load-more gestures feed the same loadData path, with a different
        // isRefresh flag.
        refreshLayout.setOnRefreshListener(refresh -> onRefresh(refresh));
        refreshLayout.setOnLoadMoreListener(loadMore -> onLoadMore(loadMore));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BbsDetailAdapter();
        recyclerView.setAdapter(adapter);
        // Attached with the same tag that releaseVideo later passes to VideoBbs.onDataLoaded.
        VideoBbs.Companion.attach(recyclerView, "FgBbsDynamicList");
        emptyView = view.findViewById(R.id.empty);
        // Both receivers are registered against the hosting activity and stay registered until
        // onDestroy.
        detailUpdateListener.register(getActivity());
        dataChangeListener.register(getActivity());
    }

    /**
     * Handle refresh request
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Starts again from page 1; handleDynamicPage clears the list only once a good reply
        // arrives.
        pageIndex = 1;
        updateDate = "";
        loadData(true);
    }

    /**
     * Handle load more request
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        // Requests whatever page the previous reply set pageIndex to.
        loadData(false);
    }

    /**
     * Update list state and empty view visibility
     */
    private void updateListState() {
        // Ends both the refresh and the load-more animations at once, since the handler does not
        // track which of them was running.
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);

        // The empty view is shown only when the list exists and holds no items.
        if (bbsDetails != null && bbsDetails.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Handle bulletin board list with JSON processing
     * @param response Response data
     * @param isRefresh Whether it is a refresh request
     */
    private void handleDynamicPage(JSONObject response, Boolean isRefresh) {
        if (response != null) {
            // The clear happens only after a good reply, so a failed refresh keeps the items
            // already shown.
            if(isRefresh) bbsDetails.clear();
            JSONArray items = response.optJSONArray("content");
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // The readIds constructor is used only when the set has entries; otherwise the
                    // plain constructor is used.
                    BbsDetail detail = readIds != null && readIds.size() > 0 ? new BbsDetail(item, readIds) : new BbsDetail(item);
                    bbsDetails.add(detail);
                }
            }
            isTop = "1";
        }


        // The first non-empty last_date is saved under channelId; later pages skip this step.
        if(!lastDateReported && !TextUtils.isEmpty(response.optString("last_date"))){
            AppDataDao.saveBbsDesc(mContext, channelId, null, response.optString("last_date"));
            lastDateReported = true;
        }
        updateDate = response.optString("update_date");
        JSONObject page =  response.optJSONObject("page");
        int nextIndex = page.optInt("next_index");
        int lastIndex = page.optInt("last_index");
        // Paging ends if next_index is 0, if it is past last_index, or if it equals the page just
        // asked for. For example, next 3 with last 2 ends paging, as does next 2 after page 2, and
        // pageIndex goes back to 1. Otherwise pageIndex becomes next_index.
        if(nextIndex == 0 || (nextIndex > lastIndex) || pageIndex == nextIndex){
            Logger2.log("end");
            pageIndex = 1;
            messageHandler.sendMessage(messageHandler.obtainMessage(3)); // Signaling end of data loading
        } else {
            pageIndex = nextIndex;
            messageHandler.sendMessage(messageHandler.obtainMessage(1));
        }
        // A timer is scheduled after every parsed page, whether or not more pages remain.
        scheduleTimer();
    }

    /**
     * Returns null as a Kotlin Unit so the method can be used as a Kotlin function; the work is
     * done in releaseVideo.
     */
    public Unit onDelayedRelease(ITimer iTimer) {
        releaseVideo(iTimer);
        return null;
    }

    private Unit releaseVideo(ITimer iTimer) {
        // Uses the same tag that initViews passed to VideoBbs.attach.
        VideoBbs.Companion.onDataLoaded(recyclerView, "FgBbsDynamicList");
        return null;
    }

    public void scheduleTimer() {
        // Each call builds and starts a new ITimer that wraps this fragment in a
        // BbsDynamicTimerCallback.
        new ITimer(new BbsDynamicTimerCallback(this), 500, 0).start(this, 0);
    }

    @Override
    protected void lazyLoadData() {
        // Loads only when nothing is cached yet, so a fragment that already has items does not
        // reload when shown again.
        if (bbsDetails.size() <= 0) {
            loadData(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host's send button is routed to this fragment's onClick only when the host is an
        // ACBbsDynamicList.
        if (mContext instanceof ACBbsDynamicList) {
            ((ACBbsDynamicList) mContext).sendView.setOnClickListener(this);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Opens the submit screen with this fragment's channelId and request code 256.
        if (id == R.id.ac_bbs_detail_send) {
            Intent sendIntent = new Intent(mContext, ACBbsSubmit.class);
            sendIntent.putExtra("channel_id", channelId);
            Logger2.log("send..........");
            startActivityForResult(sendIntent, 256);
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("onCreate");
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only once; later calls return the cached rootView,
        // keeping the list and the listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_bbs_dynamic_list, container, false);
            readIds = new HashSet<>();
            // This fixed channel id keys the stored last date and is passed to the submit screen.
            channelId = "-100";
            lastDate = AppDataDao.getBbsDescription(mContext, channelId);
            lastDateReported = false;
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // readIds is dropped before the receivers are unregistered.
        if (readIds != null) {
            readIds.clear();
            readIds = null;
        }
        super.onDestroy();
        detailUpdateListener.unregister();
        dataChangeListener.unregister();
    }

    @Override
    public void onForceRefresh() {
        super.onForceRefresh();
        pageIndex = 1;
        updateDate = "";
        loadData(true);
        // Scrolls at once, before the reload finishes, and only when items are already in the
        // list.
        if(bbsDetails.size() > 0)recyclerView.scrollToPosition(0);
    }

    @Override
    public void onPause() {
        paused = false;

        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on resume, so local changes such as is_new made while away are shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * RecyclerView ViewHolder for bulletin board items
     */
    private class BbsDetailViewHolder extends RecyclerView.ViewHolder {
        BbsListItem listItem;

        public BbsDetailViewHolder(View itemView) {
            super(itemView);
            listItem = (BbsListItem) itemView.findViewById(R.id.ac_home_detail_bbs);
        }

        /**
         * "delete" removes the item only from the local list; "top" reloads from page 1 in the
         * same way as a refresh.
         */
        private void handleItemAction(String action, BbsDetail detail) {
            if ("delete".equals(action)){
                bbsDetails.remove(detail);
                adapter.notifyDataSetChanged();
            } else if ("top".equals(action)) {
                pageIndex = 1;
                updateDate = "";
                loadData(true);
            }
        }

        private void onItemClick(BbsDetail detail, View v) {
            // The tapped id is recorded and the item is marked not new; the change shows on the
            // next rebind. A web view opens only when the item has a url.
            if(!readIds.contains(detail.id)){
                readIds.add(detail.id);
            }
            detail.is_new = "0";
            if(!TextUtils.isEmpty(detail.url)) {
                DeepLinkRouter.openWebViewWithUrl(mContext, detail.url, detail.name);
            }
        }

        /**
         * The action callback and the click listener are set again on every bind, so a recycled
         * row acts on its current item.
         */
        public void bind(BbsDetail details, int position) {
            listItem.setIsTop(isTop);
            listItem.setType("TYPE_BBS_DYNAMIC");
            listItem.bind(details, "FgStoreBbs", position);
            listItem.setmIDeleteBbs((action, detail) -> handleItemAction(action, detail));
            itemView.setOnClickListener(v -> onItemClick(details, v));
        }
    }

    /**
     * RecyclerView adapter for bulletin board items
     */
    private class BbsDetailAdapter extends RecyclerView.Adapter<BbsDetailViewHolder> {

        @Override
        public void onBindViewHolder(BbsDetailViewHolder holder, int position) {
            holder.bind(bbsDetails.get(position), position);
        }

        @Override
        public BbsDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BbsDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ac_home_detail_list_bbs, parent, false));
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the shared list, so it must match what the adapter was
            // last told.
            return bbsDetails.size();
        }
    }
}
