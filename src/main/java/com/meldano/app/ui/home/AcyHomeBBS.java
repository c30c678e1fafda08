/*
 * Shows one member's posts in a pull-to-refresh list that pages through the bbs_subject_user_v2
 * endpoint twenty posts at a time. The member id comes from the launching intent's "id" extra.
 * onCreate builds the view and calls autoRefresh, and the pull listener then calls loadData. The
 * request callback passes the JSON to handleResponse, which fills the shared bbsList, moves
 * pageIndex and posts a what code so the handler ends the loading state. pageIndex and updateDate
 * carry paging state between requests, and both pull-down and refresh() reset them. Changes made
 * to posts elsewhere arrive through the registered receiver and patch the matching row in place.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.control.listviewitem.BbsListItem;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.bbs.ACBbsDetail;
import com.meldano.app.ui.bbs.BbsItemUpdateReceiver;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户的帖子列表，支持下拉刷新和分页加载
 *
 */
public class AcyHomeBBS extends BaseFragmentActivity {
    /**
     * Backing list, held by reference by the adapter as well, so the activity, the receiver and
     * the adapter's delete action all change the same rows.
     */
    private List<BbsDetail> bbsList = new ArrayList<BbsDetail>();
    private XListView listView;
    private LoadingDialog listHelper;
    private HomeBbsAdapter adapter;
    /**
     * Page to request next: it starts at 1, takes the server's next_index after each page, and
     * goes back to 1 on refresh or once the last page is reached.
     */
    private int pageIndex = 1;
    private String memberId;
    private View headerView;
    private View emptyView;
    /**
     * Cursor taken from the last response's update_date; it is sent only with load-more requests
     * and is set to an empty string on refresh.
     */
    private String updateDate;
    /**
     * Ids of posts opened from this list; while the set is non-empty it is handed to each
     * BbsDetail built from a response.
     */
    private HashSet<String> readIds;
    private PopupWindow popupWindow;
    /**
     * Applies changes made to posts elsewhere to the row with the same id; it is registered in
     * initView and unregistered in onDestroy.
     */
    private BbsItemUpdateReceiver actionListener = new BbsItemUpdateReceiver() {
        @Override
        public void updateFavorite(String dynamicId, String collectId, int collectCount) {
            // An empty id can't match any row, so it is ignored.
            if (TextUtils.isEmpty(dynamicId)) {
                return;
            }

            if (bbsList == null || bbsList.isEmpty()) {
                return;
            }

            // Linear search by id in which only the first match is patched and redrawn, so a later
            // row with the same id keeps its old values.
            for (int i = 0; i < bbsList.size(); i++) {
                BbsDetail item = bbsList.get(i);
                if (TextUtils.equals(item.id, dynamicId)) {
                    item.collection_id = collectId;
                    item.collect_number = collectCount;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void refreshList() {
            // Delegates to refresh(), which resets paging, reloads page 1 and scrolls to the top.
            AcyHomeBBS.this.refresh();
        }

        @Override
        public void updateNice(String dynamicId, boolean isPraised, String praiseCount) {
            if (TextUtils.isEmpty(dynamicId)) {
                return;
            }

            if (bbsList == null || bbsList.isEmpty()) {
                return;
            }

            for (int i = 0; i < bbsList.size(); i++) {
                BbsDetail item = bbsList.get(i);
                if (TextUtils.equals(item.id, dynamicId)) {
                    // The praised flag is stored on the item as the string "1" or "0".
                    item.is_nice = isPraised ? "1" : "0";
                    item.nice_number = praiseCount;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void updateReplyCount(String dynamicId, int replyCount) {
            if (TextUtils.isEmpty(dynamicId)) {
                return;
            }

            if (bbsList == null || bbsList.isEmpty()) {
                return;
            }

            for (int i = 0; i < bbsList.size(); i++) {
                BbsDetail item = bbsList.get(i);
                if (TextUtils.equals(item.id, dynamicId)) {
                    // The count is kept as a string on the item, so a replyCount of 7 becomes "7".
                    item.reply_number = String.valueOf(replyCount);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    finishLoading();
                    break;
                case 1:
                    // A footer is added only when none exists, so repeated pages never stack
                    // footers.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooter();
                    }
                    finishLoading();
                    break;
                case 3:
                    finishLoading();
                    // With pull-load disabled, onLoadMore is not triggered again until a later
                    // page response turns it back on.
                    listView.setPullLoadEnable(false);
                    break;
            }
        }
    };

    /**
     * Maps the list's gestures to loadData: a pull-down restarts from page 1 without a cursor, and
     * a pull-up fetches pageIndex.
     */
    private class HomePullListener implements XListView.XListViewListener {

        @Override
        public void onRefresh() {
            pageIndex = 1;
            updateDate = "";
            loadData(true);
        }

        @Override
        public void onLoadMore() {
            loadData(false);
        }

    }

    /**
     * Posts one page request for memberId. fromRefresh decides whether update_date is sent and
     * whether handleResponse clears the list. Non-200 codes and network errors show a toast and
     * post what 2, which only stops the indicators and leaves the rows unchanged.
     */
    private void loadData(final boolean fromRefresh) {

        HttpUtils.RequestParams requestParams = HttpUtils.createParams();
        requestParams.put("page_size", 20)
                .put("page_index", pageIndex)
                .put("member_id", memberId);

        // update_date is sent only with load-more, so the next page pairs with the cursor from the
        // previous response.
        if(!fromRefresh) {
            requestParams.put("update_date", updateDate);
        }

        HttpUtils.postRequest(AppConfig.API_URL, "bbs_subject_user_v2",
                requestParams.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                if (response.code == 200) {
                    handleResponse(response.dataObject, fromRefresh);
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
     * Stops both pull indicators, stamps the refresh time in MM-dd HH:mm form, and shows the empty
     * view only when the list has no rows.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime((CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis())));

        if (bbsList != null && bbsList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the list inside the given view to the adapter and listeners. It must run before
     * autoRefresh, because every later step uses listView, adapter and emptyView.
     */
    private void initView(View pSelf) {
        listHelper = new LoadingDialog(context);
        listView = pSelf.findViewById(R.id.fg_home_lv);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(new HomePullListener());
        listView.setPullLoadEnable(true);
        adapter = new HomeBbsAdapter(context, bbsList);

        listView.setAdapter(adapter);
        emptyView = pSelf.findViewById(R.id.empty);

        // 判断是否在滚动
        boolean pauseOnScroll = true;
        // 判断是否在fling
        boolean pauseOnFling = true;
        // Image loading pauses while the list is scrolling or flinging.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(
                com.nostra13.universalimageloader.core.ImageLoader.getInstance(), pauseOnScroll, pauseOnFling, null));

        //注册广播
        actionListener.register(this);
    }

    /**
     * Merges one page into bbsList and decides whether more pages remain. The list is cleared only
     * when the refresh response arrives, so old rows stay visible while the request is in flight.
     */
    private void handleResponse(JSONObject response, Boolean isRefresh) {

        if (response != null) {
            if (isRefresh) {
                bbsList.clear();
            }

            JSONArray contentArray = response.optJSONArray("content");
            if (contentArray != null && contentArray.length() > 0) {
                for (int i = 0; i < contentArray.length(); i++) {
                    JSONObject json = contentArray.optJSONObject(i);
                    BbsDetail currentItem;
                    // The opened-ids set is passed only once at least one post has been opened
                    // here.
                    if (readIds != null && readIds.size() > 0) {
                        currentItem = new BbsDetail(json, readIds);
                    } else {
                        currentItem = new BbsDetail(json);
                    }

                    bbsList.add(currentItem);
                }
            }
        }

        // A null data object ends with what 2, and pageIndex and updateDate keep their previous
        // values.
        if (response == null) {
            handler.sendMessage(handler.obtainMessage(2));
            return;
        }
        updateDate = response.optString("update_date");
        JSONObject pageObj = response.optJSONObject("page");
        int nextIndex = pageObj.optInt("next_index");
        int lastIndex = pageObj.optInt("last_index");
        listView.requestLayout();
        adapter.notifyDataSetChanged();

        // Paging ends when next_index is 0, when it exceeds last_index, or when it equals the page
        // just requested. For example, after requesting page 2, a next_index of 3 with last_index
        // 5 sets pageIndex to 3 and sends what 1, while a next_index of 6 resets pageIndex to 1
        // and sends what 3.
        if (nextIndex == 0 || nextIndex > lastIndex || pageIndex == nextIndex) {
            Logger2.log("end");
            pageIndex = 1;
            handler.sendMessage(handler.obtainMessage(3));
        } else {
            pageIndex = nextIndex;
            listView.setPullLoadEnable(true);
            handler.sendMessage(handler.obtainMessage(1));
        }
    }

    /**
     * Restarts the list from page 1 and is also used by the receiver. The jump to the top happens
     * right away, before the new page arrives, and only when rows already exist.
     */
    public void refresh() {
        pageIndex = 1;
        updateDate = "";
        loadData(true);
        if (bbsList.size() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home_bbs);

        // The inflated layout holds the list and the empty view and fills the root layout;
        // initView looks both up inside it.
        headerView = LayoutInflater.from(this).inflate(R.layout.fg_bbs_list_hot, null, false);
        LinearLayout rootView = (LinearLayout) findViewById(R.id.root);
        rootView.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        readIds = new HashSet<>();
        memberId = getIntent().getStringExtra("id");

        initView(headerView);
        // Triggers the first load through the list's own refresh path.
        listView.autoRefresh();
    }

    @Override
    public void onDestroy() {

        // Drops the opened-ids set, and the popup if it is showing, before the activity is
        // destroyed.
        if (readIds != null) {
            readIds.clear();
            readIds = null;
        }

        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }

        super.onDestroy();
        // Stops update broadcasts from reaching this activity.
        actionListener.unregister();
    }
    boolean paused = false;
    @Override
    public void onPause() {
        paused = false;
        super.onPause();
        // Releases every video player when the screen leaves the foreground.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, so an item marked read by a click shows its new state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long ls) {

            // The position is shifted down by one before lookup, so position 0 gives index -1,
            // getItem returns null and the click does nothing.
            BbsDetail item = adapter.getItem(position - 1);
            if (item != null) {
                // Later pages build their items with the recorded id, and is_new = "0" updates the
                // row that is already shown.
                if (!readIds.contains(item.id)) {
                    readIds.add(item.id);
                }
                item.is_new = "0";

                // Opens the detail screen, passing the post id as the "id" extra.
                Intent intent = new Intent(context, ACBbsDetail.class);
                Logger2.log("hy", "id:" + item.id);
                intent.putExtra("id", item.id);
                startActivity(intent);
            }
        }
    };

    /**
     * Adapter that keeps the list reference it is given, so changes the owner makes show after
     * notifyDataSetChanged.
     */
    public static class HomeBbsAdapter extends BaseAdapter {
        private List<BbsDetail> bbsList;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Never changed in the code shown, so row 0 is always told to hide its line background.
         */
        private boolean hideFirstLine = true;

        public HomeBbsAdapter(Context context, List<BbsDetail> bbsList) {
            this.context = context;
            this.bbsList = bbsList;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return bbsList.size();
        }

        @Override
        public BbsDetail getItem(int location) {
            // An out-of-range position returns null instead of throwing, and the click handler
            // relies on this.
            if (location >= 0 && location < bbsList.size()) {
                return bbsList.get(location);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HomeBbsViewHolder viewHolder;
            View pSelf = convertView;
            // Reuses a recycled row and its tagged holder when one is given; otherwise it inflates
            // a new row and tags it with a holder.
            if (pSelf == null) {
                viewHolder = new HomeBbsViewHolder();
                pSelf = inflater.inflate(R.layout.ac_home_detail_list_bbs, null);
                viewHolder.listItem = pSelf.findViewById(R.id.ac_home_detail_bbs);
                pSelf.setTag(viewHolder);
            } else {
                viewHolder = (HomeBbsViewHolder) pSelf.getTag();
            }

            BbsDetail item = getItem(position);
            if (position == 0) {
                viewHolder.listItem.setHideLineBg(hideFirstLine);
            } else {
                viewHolder.listItem.setHideLineBg(false);
            }
            viewHolder.listItem.setType("TYPE_BBS_DYNAMIC");
            viewHolder.listItem.bind(item, "AcyHomeBBS", -1);

            // A new listener is set on every bind, because a recycled row may have shown another
            // post. A delete removes the post from the shared list, so the activity's list shrinks
            // too.
            viewHolder.listItem.setmIDeleteBbs(new BbsListItem.ItemActionListener() {
                @Override
                public void onItemAction(String action, BbsDetail postItem) {
                    if ("delete".equals(action)) {
                        bbsList.remove(postItem);
                        notifyDataSetChanged();
                    } else if ("top".equals(action)) {

                    }
                }
            });

            return pSelf;
        }

        public static class HomeBbsViewHolder {
            BbsListItem listItem;
        }
    }
}
