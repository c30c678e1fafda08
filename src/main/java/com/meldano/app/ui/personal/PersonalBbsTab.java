/*
 * Shows a member's forum posts, or replies when the tab id is "2", as a paged RecyclerView list
 * inside a personal page tab. The constructor can take an already fetched first page, in which
 * case paging resumes at page 2; otherwise loadFirstPage starts the first request. requestPage
 * posts paging parameters plus the last update_date, appendPage wraps each entry in BbsDetail and
 * moves the cursor, and BbsAdapter draws loading, empty, error or post rows from the shared flags.
 * A registered BbsItemUpdateReceiver patches reply, favorite and nice fields in place and marks
 * the list for a reload that refreshIfNeeded carries out; release unregisters it.
 */
package com.meldano.app.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.control.listviewitem.BbsListItem;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.bbs.ACBbsDetail;
import com.meldano.app.ui.bbs.BbsItemUpdateReceiver;
import com.meldano.app.ui.cus.VideoBbs;
import com.meldano.app.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalBbsTab {
    public View view;

    private Context context;
    /**
     * Tab descriptor; only its id is read, to pick the endpoint in requestPage.
     */
    private EntityPersonal.TagsBlock.Tag callback;

    private boolean firstPage = true;
    private boolean empty;
    private boolean loadFailed;
    private boolean hasMore = true;
    private int pageSize = 20;
    private int pageIndex = 1;
    private String memberId;
    /**
     * Value returned with the last page and sent back with the next request when not empty; null
     * before any page and after a refresh.
     */
    private String updateDate;

    /**
     * May be the list passed to the constructor, with later pages appended to it; null means
     * nothing has been loaded.
     */
    private ArrayList<BbsDetail> bbsList;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BbsAdapter adapter;

    public PersonalBbsTab(ViewGroup parent, EntityPersonal.TagsBlock.Tag callback, String memberId, boolean empty, ArrayList<BbsDetail> bbsList, boolean hasMore, String updateDate) {
        context = parent.getContext();
        this.callback = callback;
        this.memberId = memberId;
        this.bbsList = bbsList;

        // An empty preload skips loading entirely: firstPage false and empty true show the empty
        // row and keep the scroll listener idle.
        if (empty) {// pageIndex = 1 这时是没数据
            firstPage = false;
            this.empty = true;
        } else {
            // With preloaded posts the tab continues from the second page and keeps the caller's
            // hasMore and updateDate; with neither a list nor empty set it stays in the first-page
            // state and waits for loadFirstPage.
            if (bbsList != null) { // pageIndex = 1 已经是第一页了
                pageIndex += 1;
                firstPage = false;
                this.updateDate = updateDate;
                this.hasMore = hasMore;

                // The next request asks for as many items as the preloaded page held; e.g. 15
                // preloaded posts with more available give page_size 15 and page_index 2.
                if (hasMore) {
                    this.pageSize = bbsList.size();
                }
            }
        }

        view = LayoutInflater.from(context).inflate(R.layout.acy_personal_tag_pager, parent, false);
        parent.addView(view);

        recyclerView = (RecyclerView) view.findViewById(R.id.lv_list);
        layoutManager = new LinearLayoutManager(context);
        adapter = new BbsAdapter();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // VideoBbs receives the list, the same tag that BbsHolder passes to BbsListItem.bind, and
        // the activity's app bar when hosted by AcyPersonal, otherwise null.
        VideoBbs.Companion.attachToList(recyclerView, "LayerTagBbs", context instanceof AcyPersonal ? ((AcyPersonal) context).getAppBar() : null);

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int bottomGap = CommonUtils.dpToPx(15.0F);
            private int topGap = CommonUtils.dpToPx(10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 偏移量 outRect是view外边的矩形
                int position = parent.getChildAdapterPosition(view);

                // Position 0 is checked first, so a list with one row gets only the 10dp top gap;
                // the last row of a longer list gets the 15dp bottom gap.
                if (position == 0) {
                    outRect.top = topGap;
                } else if (position == adapter.getItemCount() - 1) {
                    outRect.bottom = bottomGap;
                }
            }
        });

        // Stays registered until release is called.
        actionListener.register(context);
    }

    private boolean loading;
    /**
     * Incremented for each request and by refreshIfNeeded; a callback whose number no longer
     * matches is stale and is dropped.
     */
    private int requestSeq;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The empty check keeps the single empty row from starting a request when it is the
            // last visible row.
            if (hasMore && !loading && !firstPage && !empty) {
                int position = layoutManager.findLastVisibleItemPosition();
                if (position == adapter.getItemCount() - 1) {
                    requestPage();
                }
            }
        }
    };

    // 请求帖子列表
    private void requestPage() {
        if (loading) return;
        loading = true;
        // Captured per request so the callbacks can tell whether a refresh happened while it was
        // in flight.
        final int seq = ++requestSeq;

        String url;

        // Tab id "2" selects the bbs_reply_user endpoint; any other id selects
        // bbs_subject_user_v2.
        boolean reply = TextUtils.equals(callback.id, "2");
        if (reply) {
            url = "bbs_reply_user";
        } else {
            url = "bbs_subject_user_v2";
        }

        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("page_size", pageSize).put("page_index", pageIndex).put("member_id", memberId);
        // Sent only when a previous page or the constructor supplied a non-empty value.
        if (!TextUtils.isEmpty(updateDate)) {
            params.put("update_date", updateDate);
        }

        HttpUtils.postRequest(AppConfig.baseUrl, url, params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                // A stale response returns without touching loading, which refreshIfNeeded already
                // reset for the new request sequence.
                if (seq != requestSeq) return;
                loading = false;
                HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                if (response.code == 200) {
                    appendPage(response.dataObject);
                } else {
                    com.hjq.toast.ToastUtils.show(response.msg);
                    showLoadError();
                }
            }

            @Override
            public void onError(String message) {
                if (seq != requestSeq) return;
                loading = false;
                com.hjq.toast.ToastUtils.show(message);
                showLoadError();
            }
        });
    }

    // 填充帖子列表
    private void appendPage(JSONObject data) {
        if (data == null) {
            showLoadError();
            return;
        }

        JSONArray contents = data.optJSONArray("content");
        if (contents != null && contents.length() > 0) {
            if (bbsList == null) {
                bbsList = new ArrayList<>();
            }

            for (int index = 0; index < contents.length(); index++) {
                JSONObject obj = contents.optJSONObject(index);
                // Each entry is parsed by the BbsDetail constructor and appended in server order.
                BbsDetail item = new BbsDetail(obj);
                bbsList.add(item);
            }
        }

        // Overwritten on every successful page; optString yields an empty string when the key is
        // missing, which keeps it out of the next request.
        updateDate = data.optString("update_date");

        JSONObject pageObj = data.optJSONObject("page");
        int lastIndex = pageObj == null ? 0 : pageObj.optInt("last_index");
        int currentPage = pageObj == null ? 0 : pageObj.optInt("current_page");
        // E.g. current_page 2 and last_index 2 end paging; a missing page object gives 0 and 0 and
        // also ends it.
        if (currentPage == lastIndex) {
            hasMore = false;
        } else {
            hasMore = true;
            pageIndex++;
        }
        // If the first response had no entries, bbsList stays null and the empty row takes over.
        if (firstPage) {
            firstPage = false;
            if (bbsList == null) {
                empty = true;
            }
        }
        if (loadFailed) {
            loadFailed = false;
        }
        adapter.notifyDataSetChanged();
    }

    // 加载失败
    private void showLoadError() {
        // Shows the error row only when no post is listed yet; otherwise the list stays and the
        // same pageIndex is retried on the next scroll to the bottom.
        if (bbsList == null) {
            loadFailed = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first post with the given id and redraws; an empty or unknown id changes
     * nothing.
     */
    public void removeBbs(String id) {
        if (TextUtils.isEmpty(id)) return;

        if (bbsList != null) {
            for (int i = 0; i < bbsList.size(); i++) {
                if (bbsList.get(i).id.equals(id)) {
                    bbsList.remove(i);
                    adapter.notifyDataSetChanged();;
                    return;
                }
            }
        }
    }

    // 首次加载数据
    public void loadFirstPage() {
        // Requests only while the first page is pending, so a preloaded or already loaded tab is
        // not fetched again.
        if (firstPage) {
            requestPage();
        }
    }

    /**
     * Set by refreshList and consumed by refreshIfNeeded, so a reload is deferred until the owner
     * asks for it.
     */
    private boolean refreshPending;
    private BbsItemUpdateReceiver actionListener = new BbsItemUpdateReceiver() {

        @Override
        public void refreshList() {
            refreshPending = true;
        }

        // Each update handler patches the first post with a matching id in place and redraws once;
        // unknown ids are ignored.
        @Override
        public void updateReplyCount(String bbsId, int replyNumber) {
            if (TextUtils.isEmpty(bbsId)) return;

            if (bbsList != null && !bbsList.isEmpty()) {
                for (int i = 0; i < bbsList.size(); i++) {
                    BbsDetail bbs = bbsList.get(i);
                    if (TextUtils.equals(bbs.id, bbsId)) {
                        bbs.reply_number = String.valueOf(replyNumber);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }

        @Override
        public void updateFavorite(String bbsId, String collectionId, int collectNumber) {
            if (TextUtils.isEmpty(bbsId)) return;

            if (bbsList != null && !bbsList.isEmpty()) {
                for (int i = 0; i < bbsList.size(); i++) {
                    BbsDetail bbs = bbsList.get(i);
                    if (TextUtils.equals(bbs.id, bbsId)) {
                        bbs.collection_id = collectionId;
                        bbs.collect_number = collectNumber;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }

        @Override
        public void updateNice(String bbsId, boolean isNice, String niceNumber) {
            if (TextUtils.isEmpty(bbsId)) return;

            if (bbsList != null && !bbsList.isEmpty()) {
                for (int i = 0; i < bbsList.size(); i++) {
                    BbsDetail bbs = bbsList.get(i);
                    if (TextUtils.equals(bbs.id, bbsId)) {
                        // Stored as the string "1" or "0".
                        bbs.is_nice = isNice ? "1" : "0";
                        bbs.nice_number = niceNumber;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    };

    /**
     * Unregisters the receiver registered in the constructor.
     */
    public void release() {
        if (actionListener != null) {
            actionListener.unregister();
        }
    }

    /**
     * Resets every paging field to its starting value and drops the list, putting the adapter back
     * in the first-page state. Bumping requestSeq and clearing loading let a new request start
     * while any older response is ignored. It starts no request itself; loadFirstPage passes its
     * firstPage check again afterwards.
     */
    public void refreshIfNeeded() {
        if (refreshPending) {
            refreshPending = false;
            if (bbsList != null) {
                bbsList.clear();
            }
            bbsList = null;
            empty = false;
            firstPage = true;
            pageIndex = 1;
            hasMore = true;
            updateDate = null;
            requestSeq++;
            loading = false;
            adapter.notifyDataSetChanged();
        }
    }

    private class BbsAdapter extends RecyclerView.Adapter<BaseHolder> {
        // 1: 帖子, 2: 首次加载, 3: 空, 4: 加载失败
        @Override
        public int getItemViewType(int position) {
            // empty is checked before loadFailed, so it wins when both are set.
            int viewType = 0;
            if (empty) {
                viewType = 3;
            } else if (loadFailed) {
                viewType = 4;
            } else if (firstPage && position == 0){
                return 2;
            } else {
                viewType = 1;
            }
            return viewType;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;
            if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_bbs, parent, false);
                holder = new BbsHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_holder_load_init, parent, false);
                holder = new LoadingHolder(view);
            } else if (viewType == 3) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_holder_empty, parent, false);
                holder = new EmptyHolder(view);
            } else if (viewType == 4) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_holder_error, parent, false);
                holder = new ErrorHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // position indexes bbsList directly; post rows only exist once firstPage is false, so
            // no loading row shifts them.
            if (holder instanceof BbsHolder) {
                ((BbsHolder) holder).bind(bbsList.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            int count = 0;
            if (loadFailed) {
                count = 1;
            } else if (empty) {
                count = 1;
            } else {
                // A pending first page with no list gives exactly one loading row.
                if (firstPage) {
                    count = 1;
                }
                if (bbsList != null) {
                    count += bbsList.size();
                }
            }

            return count;
        }
    }

    private class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class LoadingHolder extends BaseHolder {
        public LoadingHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class EmptyHolder extends BaseHolder {
        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class ErrorHolder extends BaseHolder {
        private TextView reloadButton;
        private View.OnClickListener reloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the current pageIndex; the error row stays until appendPage clears
                // loadFailed.
                requestPage();
            }
        };

        public ErrorHolder(@NonNull View itemView) {
            super(itemView);

            reloadButton = itemView.findViewById(R.id.btn_reload);
            reloadButton.setOnClickListener(reloadListener);
        }
    }

    private class BbsHolder extends BaseHolder {
        private BbsListItem bbsView;
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts with a video open the video URL directly; others open ACBbsDetail with the
                // post id as the "id" extra.
                if (bbs.isVideoUrlNotEmpty()) {
                    com.meldano.widget.ViewOpenerHelper.openView(view.getContext(), bbs.video.url, "");
                } else {
                    Intent intent = new Intent(context, ACBbsDetail.class);
                    intent.putExtra("id", bbs.id);

                    context.startActivity(intent);
                }
            }
        };
        private BbsDetail bbs;

        public BbsHolder(@NonNull View itemView) {
            super(itemView);

            bbsView = itemView.findViewById(R.id.v_bbs);
            bbsView.setHideLineBg(true);

            itemView.setOnClickListener(clickListener);
        }

        public void bind(BbsDetail item, int i) {
            this.bbs = item;

            // The same "LayerTagBbs" tag given to VideoBbs is passed along with the row position.
            bbsView.bind(item, "LayerTagBbs", i);
        }
    }
}
