/*
 * Shows one member's articles as a paged RecyclerView list inside a personal page tab, inflating
 * its own layout into the given parent. Nothing is fetched until loadFirstPage is called.
 * requestPage then posts page_index, page_size and member_id to the document endpoint, and
 * appendPage turns each returned entry into an ArticleItem, advances the page counter and redraws.
 * Later pages load when the list is scrolled to its last row. The flags firstPage, empty and
 * loadFailed are shared by the loader and ArticleAdapter, which reads them to show a loading row,
 * an empty row, an error row or the articles.
 */
package com.meldano.app.ui.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.image.ImageLoaderHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalArticleTab {
    /**
     * Root of the inflated tab layout, already attached to the parent by the constructor.
     */
    public View view;

    private Context context;
    private EntityPersonal.TagsBlock.Tag callback;
    private String memberId;
    /**
     * True until the first page response has been handled; while set, the adapter shows a loading
     * row and the scroll listener does not page.
     */
    private boolean firstPage = true;
    /**
     * Set only when the first page came back with no usable entry; the adapter then shows a single
     * empty row.
     */
    private boolean empty;
    /**
     * Set when a request fails before any article was loaded; cleared by the next successful
     * appendPage.
     */
    private boolean loadFailed;
    private boolean hasMore = true;
    /**
     * Paging cursor: pageIndex is the 1-based page to request next and is advanced only by
     * appendPage when the server reports more pages.
     */
    private int pageSize = 20;
    private int pageIndex = 1;

    /**
     * Stays null until a response brings at least one entry, which is how the first page is judged
     * empty and how showLoadError tells whether anything is on screen.
     */
    private ArrayList<ArticleItem> items;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ArticleAdapter adapter;

    public PersonalArticleTab(ViewGroup parent, EntityPersonal.TagsBlock.Tag callback, String memberId) {
        context = parent.getContext();
        this.callback = callback;
        this.memberId = memberId;

        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // tab root rather than the parent.
        view = LayoutInflater.from(context).inflate(R.layout.acy_personal_tag_pager, parent, false);
        parent.addView(view);

        recyclerView = (RecyclerView) view.findViewById(R.id.lv_list);
        layoutManager = new LinearLayoutManager(context);
        adapter = new ArticleAdapter();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Guards against overlapping requests; set in requestPage and cleared in both response
     * callbacks.
     */
    private boolean loading;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Paging waits until the first page has been handled, so the loading row reaching the
            // bottom does not start a second request.
            if (hasMore && !loading && !firstPage) {
                int position = layoutManager.findLastVisibleItemPosition();
                // Loads the next page once the last adapter row is visible; with 20 articles that
                // is position 19.
                if (position == adapter.getItemCount() - 1) {
                    requestPage();
                }
            }
        }
    };

    private void requestPage() {
        // Both the error row's reload button and loadFirstPage call in here, so a request already
        // in flight turns later calls into no-ops.
        if (loading) return;
        loading = true;

        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("page_size", pageSize).put("page_index", pageIndex).put("member_id", memberId);
        HttpUtils.postRequest(AppConfig.baseUrl, "document", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                // Cleared before the body is parsed so a new page can be requested even when this
                // one fails.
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
                loading = false;
                com.hjq.toast.ToastUtils.show(message);
                showLoadError();
            }
        });
    }

    private void appendPage(JSONObject data) {
        if (data == null) {
            showLoadError();
            return;
        }
        // optJSONArray returns null for a missing or non-array field, so an absent list counts the
        // same as an empty one.
        JSONArray contents = data.optJSONArray("content");
        if (contents != null && contents.length() > 0) {
            if (items == null) {
                items = new ArrayList<>();
            }
            for (int index = 0; index < contents.length(); index++) {
                JSONObject obj = contents.optJSONObject(index);
                // Entries that are not JSON objects are skipped.
                if (obj == null) {
                    continue;
                }
                ArticleItem item = new ArticleItem();
                // optString gives an empty string for missing keys, so these fields are never
                // null.
                item.id = obj.optString("id");
                item.title = obj.optString("title");
                item.author = obj.optString("author");
                item.image = obj.optString("image");
                item.url = obj.optString("url");
                item.browseNumber = obj.optString("browse_number");
                item.icon = obj.optString("icon");
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        }
        JSONObject pageObj = data.optJSONObject("page");
        // A missing page object leaves both values 0, which compare equal and end paging.
        int lastIndex = pageObj == null ? 0 : pageObj.optInt("last_index");
        int currentPage = pageObj == null ? 0 : pageObj.optInt("current_page");
        // Paging stops when the current page is the last; e.g. current_page 1 and last_index 3
        // keep hasMore true and move pageIndex from 1 to 2.
        if (currentPage == lastIndex) {
            hasMore = false;
        } else {
            hasMore = true;
            pageIndex++;
        }
        // Only the first response decides emptiness: if it carried no usable entry, items is still
        // null and the empty row is shown.
        if (firstPage) {
            firstPage = false;
            if (items == null) {
                empty = true;
            }
        }
        // A successful page replaces any earlier error row.
        if (loadFailed) {
            loadFailed = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The error row is used only when nothing is loaded yet; when articles are already listed, a
     * failure leaves them in place and hasMore unchanged, so reaching the bottom again retries the
     * same pageIndex.
     */
    private void showLoadError() {
        if (items == null) {
            loadFailed = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests only while the first page is still pending; once it has been handled, later calls
     * do nothing.
     */
    public void loadFirstPage() {
        if (firstPage) {
            requestPage();
        }
    }

    /**
     * getItemCount must agree with getItemViewType: empty or loadFailed give one row, the pending
     * first page gives one loading row, otherwise there is one row per article.
     */
    private class ArticleAdapter extends RecyclerView.Adapter<BaseHolder> {
        // 1: 文章, 2: 首次加载, 3: 空, 4: 加载失败
        @Override
        public int getItemViewType(int position) {
            // Checks run in order empty, loadFailed, first-page loading, so empty wins when
            // several flags are set.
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
            if (viewType == 2) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_holder_load_init, parent, false);
                holder = new LoadingHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_article_item, parent, false);
                holder = new ArticleHolder(view);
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
            // position indexes items directly because the loading row is gone by the time any
            // article exists.
            if (holder instanceof ArticleHolder) {
                ((ArticleHolder) holder).bind(items.get(position));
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
                // While the first page is pending items is null, so this yields exactly one
                // loading row.
                if (firstPage) {
                    count = 1;
                }
                if (items != null) {
                    count += items.size();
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
                // Retries with the current pageIndex; loadFailed stays set, so the error row
                // remains until a response succeeds.
                requestPage();
            }
        };

        public ErrorHolder(@NonNull View itemView) {
            super(itemView);

            reloadButton = itemView.findViewById(R.id.btn_reload);
            reloadButton.setOnClickListener(reloadListener);
        }
    }

    private class ArticleHolder extends BaseHolder {
        private TextView titleView;
        private TextView descView;
        private TextView readCountView;
        private ImageView coverView;
        private ImageView adView;
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // item is set by bind, and rows without a url ignore clicks.
                if (!TextUtils.isEmpty(item.url)) {
                    DeepLinkRouter.openWebViewWithUrl(context, item.url, item.title);
                }
            }
        };
        private ArticleItem item;

        public ArticleHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(io.rong.imkit.R.id.tv_title);
            readCountView = itemView.findViewById(R.id.tv_img);
            descView = itemView.findViewById(R.id.tv_desc);
            coverView = itemView.findViewById(R.id.iv_cover);
            adView = itemView.findViewById(R.id.iv_ad);

            itemView.setOnClickListener(clickListener);
        }

        public void bind(ArticleItem item) {
            this.item = item;
            titleView.setText(item.title);
            descView.setText(this.item.author);
            // A missing or zero count leaves the read label blank; e.g. browse_number "125" shows
            // 阅读 125.
            if (TextUtils.isEmpty(item.browseNumber) || "0".equals(item.browseNumber)) {
                readCountView.setText("");
            } else {
                readCountView.setText("阅读 " + this.item.browseNumber);
            }

            // The corner image is shown only when an icon URL is present; GONE also removes its
            // space from the row.
            if (!TextUtils.isEmpty(item.icon)) {
                adView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayFitXyImage(item.icon, adView);
            } else {
                adView.setVisibility(View.GONE);
            }

            ImageLoaderHelper.displayFitXyImage(item.image, coverView);
        }
    }

    /**
     * Holder for one entry of the response's content array, each field read with optString.
     */
    private class ArticleItem {
        public String id;
        public String title;
        public String author;
        public String image;
        public String url;
        public String browseNumber;
        public String icon;
    }
}
