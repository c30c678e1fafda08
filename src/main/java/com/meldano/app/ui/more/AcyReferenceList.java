/*
 * Shows one category's reference entries as a paged list, with an optional row of tag chips on
 * top, pull-to-refresh, a share menu action and a member button driven by the server reply.
 * onCreate reads the category id from the intent, and initViews wires the views and starts the
 * first refresh(). refresh, the scroll listener and tag selection all lead into loadReferenceList,
 * which posts the page, category and tag and rebuilds the shared tags and items lists from the
 * reply. Every caller checks the loading flag before loading, and pageIndex moves forward only
 * when the reply reports more pages.
 */
package com.meldano.app.ui.more;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.control.RefreshHeaderHelper;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.MenuHelper;
import com.meldano.widget.evvelio.EvvelioEvent;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class AcyReferenceList extends BaseFragmentActivity {

    /**
     * Adapter view types stored in ReferenceItem.viewType; the two values must differ, and
     * onCreateViewHolder returns null for any other value.
     */
    private static int TAG_VIEW_TYPE = 1;
    private static int ITEM_VIEW_TYPE = 2;
    /**
     * Member button, shown or hidden after each successful reply according to that reply's member
     * object.
     */
    private Button openButton;

    /**
     * One shape for three uses: a tag chip, a list entry, or (through the no-arg constructor, with
     * viewType set afterwards) the placeholder that stands for the whole tag row. Fields read with
     * optString become empty strings when a key is missing.
     */
    private class ReferenceItem {
        public int viewType = -1;
        public String id;
        public String name;
        public String url;
        public String priceTag;
        public String icon;
        public String describe;
        public String style;
        public String price;
        /**
         * Marks the highlighted tag chip; the first tag load and a tag tap each leave at most one
         * flag set.
         */
        public boolean selected;
        /**
         * Set on every entry when the category id is "3"; bind then gives the price tag the same
         * colours as a 免费 tag.
         */
        public boolean priceHighlight;

        public ReferenceItem() {
        }

        public ReferenceItem(JSONObject object) {
            this.id = object.optString("id");
            this.name = object.optString("name");
            this.url = object.optString("url");
            this.priceTag = object.optString("price_tag");
            this.icon = object.optString("icon");
            this.describe = object.optString("describe");
            this.style = object.optString("style");
            this.price = object.optString("price");
        }
    }

    /**
     * Share payload taken from the first reply that carries a share object; shareReference does
     * nothing until it is set.
     */
    private class ShareInfo {
        public String title;
        public String describe;
        public String url;
        public String image;

        public ShareInfo(JSONObject object) {
            this.title = object.optString("title");
            this.describe = object.optString("describe");
            this.url = object.optString("url");
            this.image = object.optString("image");
        }
    }

    /**
     * tags feeds the tag row and is filled only while still empty, so the first reply with a
     * non-empty tag list fixes it; items backs the adapter and is cleared on page 1 and appended
     * to on later pages.
     */
    private ArrayList<ReferenceItem> tags = new ArrayList<>();
    private ArrayList<ReferenceItem> items = new ArrayList<>();

    private ShareInfo shareInfo;

    /**
     * True from the moment a request is sent until its callback runs; every caller of
     * loadReferenceList checks it first, so at most one request is pending.
     */
    private boolean loading;
    /**
     * Starts false, so scroll paging stays off until a reply's page object reports more pages.
     */
    private boolean hasMore;

    /**
     * 1-based index of the next page to request; reset by refresh and advanced only in the reply
     * handler.
     */
    private int pageIndex = 1;
    private String tagId;
    private String categoryId;
    private String categoryName;
    private AppCompatTextView categoryTitle;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private ReferenceAdapter adapter;

    /**
     * Runs first in both callbacks, before any parsing, so the loading flag and the refresh header
     * are released whatever the reply contains.
     */
    private void onLoadComplete() {
        dismissLoading();
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Loads the next page once the last adapter position is on screen. For example, with
            // the tag row plus 6 entries getItemCount() is 7, and position 6 becoming visible
            // requests the next page if hasMore. The loading check stops repeated scroll events
            // from sending duplicate requests.
            if (hasMore && !loading
                    && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                loadReferenceList();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Ignored while a request is running or while isKeepHeaderWhenRefresh() returns false, so a tag switch never
     * overlaps a pending page.
     */
    private void onTagSelected(TagGroupHolder holder, ReferenceItem item) {
        if (loading || !refreshLayout.isKeepHeaderWhenRefresh()) {
            return;
        }
        // Every flag is cleared before the tapped one is set, so only one chip is highlighted, and
        // the row is rebound at once so the highlight shows before the reply arrives.
        for (int i = 0; i < tags.size(); i++) {
            tags.get(i).selected = false;
        }
        item.selected = true;
        holder.bindTags(tags);
        // refresh resets pageIndex to 1, so the reply clears items and the list restarts for the
        // new tag; loading is false here, so refresh always sends the request.
        tagId = item.id;
        showLoading();
        refresh();
    }

    /**
     * Pull-to-refresh can land here while a request is running; in that case the pull is ended
     * without a second request instead of queuing one.
     */
    private void refresh() {
        if (!loading) {
            pageIndex = 1;
            loadReferenceList();
        } else {
            refreshLayout.refreshComplete();
            dismissLoading();
        }
    }

    private void loadReferenceList() {
        loading = true;
        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("page_size", 6);
        params.put("page_index", pageIndex);
        params.put("category_id", categoryId);
        // tagId is null until the first reply selects a tag, so the screen's first request goes
        // out without tag_id, and later ones carry the first tag's id or the tapped tag's id.
        if (!TextUtils.isEmpty(tagId)) {
            params.put("tag_id", tagId);
        }
        HttpUtils.postRequest(AppConfig.apiHost, "reference_list", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] body) {
                onLoadComplete();
                HttpUtils.ApiResponse response = HttpUtils.createResponse(body);
                // A non-200 code only toasts the server message; a 200 reply without data changes
                // nothing beyond the finished loading state.
                if (response.code == 200) {
                    if (response.dataObject != null) {
                        JSONObject dataObject = response.dataObject;
                        // The category title is set from the first reply that has a category;
                        // later replies leave it alone.
                        if (TextUtils.isEmpty(categoryName)) {
                            JSONObject categoryObject = dataObject.optJSONObject("category");
                            if (categoryObject != null) {
                                categoryName = categoryObject.optString("name");
                                categoryTitle.setText(categoryName);
                            }
                        }
                        if (tags.size() == 0) {
                            JSONArray tagArray = dataObject.optJSONArray("tags");
                            if (tagArray != null) {
                                for (int i = 0; i < tagArray.length(); i++) {
                                    JSONObject tagObject = tagArray.optJSONObject(i);
                                    if (tagObject != null) {
                                        tags.add(new ReferenceItem(tagObject));
                                    }
                                }
                            }
                            // The first tag in the reply becomes selected, and its id is sent with
                            // the following requests.
                            if (tags.size() > 0) {
                                tagId = tags.get(0).id;
                                tags.get(0).selected = true;
                            }
                        }
                        // pageIndex still holds the page just requested, because it is incremented
                        // only further below, so this detects a fresh list.
                        if (pageIndex == 1) {
                            items.clear();
                            if (tags.size() > 0) {
                                ReferenceItem referenceItem = new ReferenceItem();
                                referenceItem.viewType = TAG_VIEW_TYPE;
                                items.add(referenceItem);
                            }
                        }
                        JSONArray itemArray = dataObject.optJSONArray("content");
                        if (itemArray != null) {
                            for (int i = 0; i < itemArray.length(); i++) {
                                JSONObject itemObject = itemArray.optJSONObject(i);
                                if (itemObject != null) {
                                    String style = itemObject.optString("style");
                                    // Only entries whose style is exactly reference_list_item are
                                    // kept, so a page can add fewer than six rows.
                                    if (!TextUtils.isEmpty(style) && TextUtils.equals(style, "reference_list_item")) {
                                        ReferenceItem referenceItem = new ReferenceItem(itemObject);
                                        referenceItem.viewType = ITEM_VIEW_TYPE;
                                        if (categoryId != null) {
                                            referenceItem.priceHighlight = categoryId.equals("3");
                                        }
                                        items.add(referenceItem);
                                    }
                                }
                            }
                        }
                        if (shareInfo == null) {
                            JSONObject shareObject = dataObject.optJSONObject("share");
                            if (shareObject != null) {
                                shareInfo = new ShareInfo(shareObject);
                            }
                        }
                        JSONObject pageObject = dataObject.optJSONObject("page");
                        if (pageObject != null) {
                            // Missing page numbers both read as 0 and compare equal, which ends
                            // paging. For example, current_page 1 with last_index 3 sets hasMore
                            // and makes 2 the next page, while current_page 3 with last_index 3
                            // stops paging. Without a page object, hasMore and pageIndex keep
                            // their values.
                            int lastIndex = pageObject.optInt("last_index");
                            int currentPage = pageObject.optInt("current_page");
                            if (currentPage == lastIndex) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                                pageIndex += 1;
                            }
                        }
                        // Full rebind, which also redraws the tag row from tags.
                        adapter.notifyDataSetChanged();
                        final JSONObject memberObject = dataObject.optJSONObject("member");
                        // Visible only when a member object exists and its is_display is the
                        // string "1"; otherwise gone.
                        openButton.setVisibility(memberObject != null ? TextUtils.equals(memberObject.optString("is_display"), "1") ? View.VISIBLE : View.GONE : View.GONE);
                        if (memberObject != null) {
                            String backgroundColor = memberObject.optString("background");
                            // A non-empty background must be a colour string Color.parseColor
                            // accepts, such as "#RRGGBB"; anything else throws IllegalArgumentException.
                            if (!TextUtils.isEmpty(backgroundColor)) {
                                openButton.setBackgroundColor(Color.parseColor(backgroundColor));
                            }
                            openButton.setText(memberObject.optString("title"));
                            // The listener captures this reply's member object, so each later
                            // reply replaces the url the button opens.
                            openButton.setOnClickListener(v -> openMember(memberObject, v));
                        }
                    }
                } else {
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String body) {
                onLoadComplete();
                ToastUtils.show(body);
            }
        });
    }

    /**
     * Logs the button event and passes the member object's url to
     * DeepLinkRouter.openWebViewWithUrl; an empty or missing url is passed on as an empty string.
     */
    private void openMember(JSONObject obj,View view){
        AnalyticsUtil.onEvent("VIPfree_btn");
        String url = obj.optString("url");
        DeepLinkRouter.openWebViewWithUrl(AcyReferenceList.this, url, "");
    }
    private void initViews() {

        openButton = findViewById(R.id.btn_open);

        Toolbar toolbar = findViewById(R.id.toolbar_favor);
        // The title starts empty and is filled from the first reply's category name.
        categoryTitle = WidgetHelper.createToolbarTitle(toolbar, "");
        // The share item calls shareReference, which does nothing until a reply has supplied share
        // data.
        MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_bbs_share, "分享",
            event -> shareReference(event));

        recyclerView = findViewById(R.id.rv_favor);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new ReferenceAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.fragment_info_ptr_frame);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFragment) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        RefreshHeaderHelper.getInstance().setHeaderBgColor(context.getResources().getColor(R.color.white));
        RefreshHeaderHelper.getInstance().setupHeader(context, refreshLayout);
        // First load; loading is still false, so refresh sets pageIndex to 1 and sends the
        // request.
        refresh();
    }

    /**
     * Returns null as the Unit value the menu callback expects; shares title, describe, url and
     * image from shareInfo.
     */
    Unit shareReference(EvvelioEvent event) {
        if (shareInfo == null) {
            return null;
        }
        AppActions.share(context, shareInfo.title, shareInfo.describe, shareInfo.url, shareInfo.image);
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_reference_list);
        AnalyticsUtil.onEvent("VIPfree");
        // Every request's category_id comes from the intent's id extra; if the extra is absent,
        // categoryId stays null and no entry gets priceHighlight.
        categoryId = getIntent().getStringExtra("id");
        initViews();
    }

    private class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the single tag-row entry; its item view is a LinearLayout that receives one
     * horizontal row per four tags.
     */
    private class TagGroupHolder extends BaseHolder {
        private LinearLayout container;

        public TagGroupHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout) itemView;
        }

        private View.OnClickListener clickListener = v -> onTagClick(v);

        /**
         * Chips carry their ReferenceItem as the view tag; padding cells have no tag and no
         * listener.
         */
        private void onTagClick(View v) {
            Object object = v.getTag();
            if (object == null || !(object instanceof ReferenceItem)) {
                return;
            }
            onTagSelected(this, (ReferenceItem) object);
        }

        public void bindTags(ArrayList<ReferenceItem> dataList) {
            // Views are rebuilt from scratch on each call, from onBindViewHolder and after a tag
            // tap, so old chips never pile up.
            container.removeAllViews();
            if (dataList == null || dataList.size() <= 0) {
                return;
            }
            // four tags per row
            int rowCount = dataList.size() / 4 + (dataList.size() % 4 > 0 ? 1 : 0);
            for (int i = 0; i < rowCount; i++) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row);
                for (int j = 0; j < 4; j++) {
                    View cell = LayoutInflater.from(context).inflate(R.layout.reference_holder_tag_item, row, false);
                    CardView tagCard = (CardView) cell;
                    if (i > 0) {
                        // Rows after the first get a 10dp top margin; the params exist because the
                        // cell was inflated with row as parent and attachToRoot false.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tagCard.getLayoutParams();
                        params.topMargin = CommonUtils.dpToPx(10.0F);
                    }
                    row.addView(cell);
                    int index = i * 4 + j;
                    if (index < dataList.size()) {
                        ReferenceItem referenceItem = dataList.get(index);
                        cell.setTag(referenceItem);
                        cell.setOnClickListener(clickListener);
                        TextView textView = cell.findViewById(R.id.tv_tag);
                        textView.setText(referenceItem.name);
                        if (referenceItem.selected) {
                            // Selected and unselected chips differ only in card background and
                            // text colour.
                            int backgroundColor = 0xfff3f9ff;
                            tagCard.setCardBackgroundColor(backgroundColor);
                            textView.setTextColor(0xff0a84ff);

                        } else {
                            int backgroundColor = 0xfff7f8fb;
                            tagCard.setCardBackgroundColor(backgroundColor);
                            textView.setTextColor(0xff666666);
                        }
                    } else {
                        // INVISIBLE, unlike GONE, keeps the cell's space, so the last row is
                        // padded out to four slots.
                        cell.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Keeps the last bound item so the click listener opens that entry's url, not the one present
     * when the holder was created.
     */
    private class ReferenceItemHolder extends BaseHolder {
        public ReferenceItem item;
        private ImageView iconView;
        private TextView titleView;
        private TextView descView;
        private TextView priceView;
        private CardView priceTagCard;
        private TextView priceTagView;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries without a url ignore clicks.
                if (!TextUtils.isEmpty(item.url)) {
                    DeepLinkRouter.openWebViewWithUrl(getOuter().context, item.url, "");
                }
            }
        };

        public ReferenceItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            priceTagCard = itemView.findViewById(R.id.cv_price_tag);// card
            priceTagView = itemView.findViewById(R.id.tv_price_tag);// tv
            descView = itemView.findViewById(R.id.tv_desc);
            itemView.setOnClickListener(clickListener);
        }

        public void bind(ReferenceItem item) {
            this.item = item;
            // An empty price hides the price text; an empty price tag hides the tag text.
            if (TextUtils.isEmpty(item.price)) {
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setText(this.item.price);
                priceView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(this.item.priceTag)) {
                priceTagView.setVisibility(View.GONE);
            } else {
                priceTagView.setText(this.item.priceTag);
                priceTagView.setVisibility(View.VISIBLE);
                // A tag equal to 免费, or an entry flagged priceHighlight, gets the first colour
                // pair; any other tag gets the second.
                boolean free = this.item.priceTag.equals("免费") || item.priceHighlight;
                priceTagView.setTextColor(free ? 0xff22c688 : 0xffcc8c40);
                priceTagCard.setCardBackgroundColor(free ? 0xfff5fcf9 : 0xfffbf5e5);
            }
            titleView.setText(this.item.name);
            descView.setText(this.item.describe);
            ImageLoader.loadRounded2dp(context, this.item.icon, iconView);
        }

        private AcyReferenceList getOuter() {
            return AcyReferenceList.this;
        }
    }

    private class ReferenceAdapter extends RecyclerView.Adapter<BaseHolder> {

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Unknown view types yield null; every entry added to items sets viewType to one of
            // the two constants.
            if (viewType == TAG_VIEW_TYPE) {
                View view = LayoutInflater.from(context).inflate(R.layout.reference_holder_tag, parent, false);
                return new TagGroupHolder(view);
            } else if (viewType == ITEM_VIEW_TYPE) {
                View view = LayoutInflater.from(context).inflate(R.layout.reference_holder_item, parent, false);
                return new ReferenceItemHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // The tag row ignores position and binds the whole tags list.
            if (holder instanceof TagGroupHolder) {
                TagGroupHolder tagHolder = (TagGroupHolder) holder;
                tagHolder.bindTags(tags);
            } else if (holder instanceof ReferenceItemHolder) {
                ReferenceItemHolder itemHolder = (ReferenceItemHolder) holder;
                itemHolder.bind(items.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from the entry itself, so the order of items alone decides
            // whether position 0 is the tag row.
            return items.get(position).viewType;
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }
    }
}
