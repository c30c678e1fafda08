/*
 * Shows a list of categories and, below or beside it, a paged list of forum channels for the
 * selected category, with follow and unfollow buttons on each channel. Everything goes through
 * loadChannels, which posts to "bbs_channel_v2". The first successful response also fills the
 * category list. Later calls only fetch channel pages, driven by pull-to-refresh, by scrolling to
 * the bottom, or by tapping a category. A serial number discards responses from superseded
 * requests. Follow and unfollow calls publish a "busBbsTypeChange" RxBus event, which this
 * fragment also subscribes to so it can update the matching row. onCreateFragmentView must run
 * before lazyLoadData, because lazyLoadData reads channelAdapter, which initViews creates.
 */
package com.meldano.app.ui.bbs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.google.android.material.card.MaterialCardView;
import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.bbs.BbsMyTypeBean;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.RefreshHeaderHelper;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.mvp.BaseMvpFragment;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.school.FmXiaokaoJianzhang;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.RxBusUtils;
import com.meldano.widget.ktx.DrawableKt;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

public class BbsChannelFragment extends BaseMvpFragment {

    private RecyclerView categoryRecycler;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView channelRecycler;
    private View rootView;
    private CategoryAdapter categoryAdapter;
    private ChannelAdapter channelAdapter;
    /**
     * Guards against overlapping requests; it is set when a request starts and cleared only by the
     * callback of the request that is still current.
     */
    private boolean isLoading = false;
    /**
     * Incremented on every request and captured by its callbacks, so a response whose captured
     * value no longer matches is dropped without touching any state.
     */
    private int requestSerial = 0;
    /**
     * Stays false until a response delivers a non-empty category array, so every request until
     * then also asks for categories with is_category=1.
     */
    private boolean hasCategories = false;
    private String categoryId;
    /**
     * Next page to request; reset to 1 on a reset load and advanced after a response whose
     * current_page differs from last_index.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Read by the scroll listener to decide whether reaching the bottom should fetch another page.
     */
    private boolean hasMore = false;
    private FmXiaokaoJianzhang.CenterLayoutManager categoryLayoutManager;
    private ArrayList<CategoryItem> categories = new ArrayList<>();
    private ArrayList<ChannelItem> channels = new ArrayList<>();
    private final int textColorNormal = Color.parseColor("#666666");
    private final int textColorSelected = Color.parseColor("#0a84ff");
    private final int bgColor = Color.parseColor("#f7f8fb");
    private final int whiteColor = Color.parseColor("#ffffff");
    private final int cornerRadius = DrawableKt.dpToPx(12f);
    /**
     * Field initializers run in declaration order, and the shape callback reads bgColor and
     * cornerRadius, so these drawables must stay declared after those fields for the values to be
     * set whenever the callback runs.
     */
    private final Drawable selectedTopDrawable = DrawableKt.applyShape(new GradientDrawable(),
            this::setTopCorners);


    private final Drawable selectedBottomDrawable = DrawableKt.applyShape(new GradientDrawable(), this::setBottomCorners);

    /**
     * Matches the Unit-returning function shape that applyShape takes, and delegates to
     * applyTopCorners.
     */
    public Unit setTopCorners(GradientDrawable gradientDrawable) {
        applyTopCorners(gradientDrawable);
        return null;
    }

    public Unit setBottomCorners(GradientDrawable gradientDrawable) {
        applyBottomCorners(gradientDrawable);
        return null;
    }

    private LoadingDialog loadingDialog;

    /**
     * Reads the category to preselect from the fragment arguments; a missing key leaves categoryId
     * null, so the first category is chosen once categories arrive.
     */
    private void initArguments() {
        Bundle arguments = getArguments();
        categoryId = arguments.getString("category_id");
    }

    /**
     * setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right, bottom-left,
     * so only the bottom-right corner is rounded here. This drawable is used for the item just
     * before the selected one.
     */
    private Unit applyTopCorners(GradientDrawable gradientDrawable) {
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setCornerRadii(new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, 0f, 0f});
        return null;
    }

    /**
     * Same layout of radii, with only the top-right corner rounded; this drawable is used for the
     * item just after the selected one.
     */
    private Unit applyBottomCorners(GradientDrawable gradientDrawable) {
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setCornerRadii(new float[]{0f, 0f, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f});
        return null;
    }

    /**
     * With isReset true it restarts at page 1 and replaces the channel list; with false it appends
     * the next page. A call made while another request is in flight is ignored, unless
     * onCategorySelected has cleared the flag first.
     */
    private void loadChannels(final boolean isReset) {
        if (isLoading) return;
        isLoading = true;
        final int serial = ++requestSerial;

        // pageIndex must be reset before it is put into the params below, or a reset load would
        // request whatever page paging had reached.
        if (isReset) {
            pageIndex = 1;
        }
        showLoading();
        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("page_index", pageIndex);
        params.put("page_size", pageSize);
        params.put("id", categoryId);
        // The categories come back in the same response as the first channel page, so no separate
        // request is needed to fill the category list.
        if (!hasCategories) {
            params.put("is_category", "1");
        }
        HttpUtils.postRequest(AppConfig.API_URL, "bbs_channel_v2", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] result) {
                // A stale response returns before clearing isLoading, which is correct because the
                // newer request still owns that flag.
                if (serial != requestSerial) return;
                isLoading = false;
                hideLoading();
                refreshLayout.refreshComplete();
                HttpUtils.ApiResponse response = HttpUtils.createResponse(result);
                if (response.code == 200) {
                    final JSONObject dataObject = response.dataObject;
                    if (dataObject != null) {
                        if (!hasCategories) {
                            //加载分类信息
                            final JSONArray categoryArray = dataObject.optJSONArray("category");
                            // An empty or missing category array leaves hasCategories false, so
                            // the next request asks for categories again.
                            if (categoryArray != null && categoryArray.length() > 0) {
                                categories.clear();
                                for (int i = 0; i < categoryArray.length(); i++) {
                                    categories.add(new CategoryItem(categoryArray.optJSONObject(i)));
                                }
                                hasCategories = true;
                                // Stays -1 when no categoryId was given or none matched. In those
                                // cases no neighbour flags are set and the list does not scroll.
                                int selectedIndex = -1;
                                if (!TextUtils.isEmpty(categoryId)) {
                                    for (int i = 0; i < categories.size(); i++) {
                                        final CategoryItem category = categories.get(i);
                                        if (category.id.equals(categoryId)) {
                                            category.selected = true;
                                            selectedIndex = i;
                                            break;
                                        }
                                    }
                                    // Marks the neighbours of the selected item so bind can give
                                    // them rounded corners; for example, a selection at index 2 of
                                    // 5 flags index 1 as hasPrevious and index 3 as hasNext, while
                                    // index 0 has no previous item.
                                    if (-1 != selectedIndex && 0 != selectedIndex) {
                                        categories.get(selectedIndex - 1).hasPrevious = true;
                                    }
                                    if (-1 != selectedIndex && selectedIndex < categories.size() - 1) {
                                        categories.get(selectedIndex + 1).hasNext = true;
                                    }
                                } else {
                                    // With no preselected id, the first category becomes current.
                                    // Later page requests then carry its id, and only index 1,
                                    // when it exists, gets a neighbour flag.
                                    categoryId = categories.get(0).id;
                                    categories.get(0).selected = true;
                                    if (categories.size() > 1) {
                                        categories.get(1).hasNext = true;
                                    }
                                }
                                categoryAdapter.notifyDataSetChanged();
                                // selectedIndex stays -1 on the default-first path, so no scroll
                                // happens there.
                                if (-1 != selectedIndex) {
                                    categoryLayoutManager.smoothScrollToCenter(categoryRecycler, selectedIndex);
                                }
                            }
                        }
                        // The page block sits under "items" next to "content", so paging state is
                        // updated even when no content array is present.
                        final JSONObject itemsObject = dataObject.optJSONObject("items");
                        if (itemsObject != null) {
                            final JSONArray contentArray = itemsObject.optJSONArray("content");
                            if (contentArray != null) {
                                // The old list is cleared only once a new content array has
                                // arrived, so a response without content leaves the current rows
                                // in place.
                                if (isReset) {
                                    channels.clear();
                                }
                                for (int i = 0; i < contentArray.length(); i++) {
                                    final ChannelItem item = new ChannelItem(contentArray.optJSONObject(i));
                                    // Entries with any other style value are dropped; optString
                                    // turns a missing style into an empty string, so equals never
                                    // meets null here.
                                    if (item.style.equals("bbs_channel_item")) {
                                        channels.add(item);
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                            }
                            final JSONObject pageObject = itemsObject.optJSONObject("page");
                            if (pageObject != null) {
                                // optInt yields 0 for missing keys, so a page object without both
                                // fields reads 0 == 0 and ends paging. For example, current_page 1
                                // with last_index 3 sets hasMore and moves pageIndex to 2, while
                                // current_page 3 with last_index 3 stops paging.
                                final int lastIndex = pageObject.optInt("last_index");
                                final int currentPage = pageObject.optInt("current_page");
                                if (currentPage == lastIndex) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                    pageIndex++;
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String msg) {
                // Same stale-response check as onResponse, so a failed superseded request shows no
                // toast.
                if (serial != requestSerial) return;
                isLoading = false;
                hideLoading();
                refreshLayout.refreshComplete();
                ToastUtils.show(msg);
            }
        });

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        //分类
        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.rv_one);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_layout);
        channelRecycler = (RecyclerView) rootView.findViewById(R.id.rv_two);
        categoryLayoutManager = new FmXiaokaoJianzhang.CenterLayoutManager(mContext);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryAdapter = new CategoryAdapter();
        categoryRecycler.setAdapter(categoryAdapter);
        // A pull while a load is already running completes the refresh at once; otherwise the
        // header would wait for a callback that belongs to the other request.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrame) {
                if (!isLoading) {
                    loadChannels(true);
                } else {
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View content, View header) {
                // Tests channelRecycler rather than the content view passed in, so a pull starts
                // only when the channel list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame, channelRecycler, header);
            }
        });
        //设置下拉刷新
        RefreshHeaderHelper.getInstance().setHeaderBgColor(mContext.getResources().getColor(R.color.white));
        RefreshHeaderHelper.getInstance().setupHeader(mContext, refreshLayout);
        channelRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        channelAdapter = new ChannelAdapter();
        channelRecycler.setAdapter(channelAdapter);
        channelRecycler.addOnScrollListener(scrollListener);

        loadingDialog = new LoadingDialog(mContext);
        // Applies follow-state changes published by updateCollection and deleteCollection, and
        // possibly by other screens using the same tag. The row whose id matches takes the new
        // collection id, and only that row is redrawn.
        RxBusUtils.subscribe(this, "busBbsTypeChange", new RxBus.Callback<BbsMyTypeBean.DataBean.ContentBean>() {
            @Override
            public void onEvent(BbsMyTypeBean.DataBean.ContentBean bbsMyTypeBean) {
                for (int i = 0; i < channels.size(); i++) {
                    if (channels.get(i).id.equals(bbsMyTypeBean.getId())) {
                        channels.get(i).collectionId = bbsMyTypeBean.getCollection_id();
                        channelAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Fires on every scroll callback but loads only when more pages exist, nothing is in
            // flight and the last adapter position is visible; for example, with 20 rows that
            // means position 19 is on screen.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            //判断是否滚动到底部
            if (hasMore && !isLoading && layoutManager.findLastVisibleItemPosition() == channelAdapter.getItemCount() - 1) {
                //加载更多功能的代码
                loadChannels(false);
            }
        }
    };

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the fragment reuses it instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fm_bbs_type, null);
        }
        // A View can have only one parent, so the retained rootView is detached from its previous
        // container before being returned again.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        // Arguments are read only while categoryId is unset, so a category chosen later survives
        // view recreation instead of reverting to the argument.
        if (categoryId == null) initArguments();
        initViews();
        return rootView;
    }

    @Override
    protected void lazyLoadData() {
        // Loads only when no channel rows exist yet, so returning to an already filled fragment
        // does not refetch.
        if (channelAdapter.getItemCount() == 0) {
            loadChannels(true);
        }
    }

    public void onCategorySelected(CategoryItem category) {
        categoryId = category.id;
        // Clearing the flag lets the new category's request start even if a previous one is still
        // pending; incrementing the serial in loadChannels then makes that earlier response be
        // ignored.
        isLoading = false;
        loadChannels(true);
    }

    private void showLoading() {
        // The isShowing checks keep repeated calls from showing the dialog twice or dismissing one
        // that is not showing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            holder.bind(categories.get(position));
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fg_school_home_item1, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (categories == null) return 0;
            return categories.size();
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        private View backgroundView;
        private TextView nameView;
        private View tagView;

        private CategoryItem category;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.channel_background);
            nameView = (TextView) itemView.findViewById(R.id.fg_school_home_item_tv);
            tagView = itemView.findViewById(R.id.v_tag);
            nameView.setOnClickListener(clickListener);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All flags are cleared first, so only the newly selected item and its two
                // neighbours end up marked.
                for (int i = 0; i < categories.size(); i++) {
                    final CategoryItem item = categories.get(i);
                    item.selected = false;
                    item.hasNext = false;
                    item.hasPrevious = false;
                }
                category.selected = true;
                // CategoryItem does not override equals, so this finds the item by identity within
                // the categories list.
                int selectedIndex = categories.lastIndexOf(category);
                if (-1 != selectedIndex && 0 != selectedIndex) {
                    categories.get(selectedIndex - 1).hasPrevious = true;
                }
                if (-1 != selectedIndex && selectedIndex < categories.size() - 1) {
                    categories.get(selectedIndex + 1).hasNext = true;
                }
                categoryAdapter.notifyDataSetChanged();
                // Moves the tapped item into the centre of the category strip.
                categoryLayoutManager.smoothScrollToCenter(categoryRecycler, getLayoutPosition());
                // Loads page 1 of the tapped category, replacing the channel rows.
                getOuter().onCategorySelected(category);
            }
        };

        public void bind(CategoryItem category) {
            this.category = category;
            nameView.setText(category.name);
            nameView.setTextColor(category.selected ? textColorSelected : textColorNormal);
            nameView.setTypeface(Typeface.defaultFromStyle(category.selected ? Typeface.BOLD : Typeface.NORMAL));
            tagView.setVisibility(category.selected ? View.VISIBLE : View.GONE);
            // The selected item has neither neighbour flag and falls through to white. Its
            // neighbours get a rounded shape, and all other items get the grey background.
            if (category.hasPrevious) {
                backgroundView.setBackground(selectedTopDrawable);
            } else if (category.hasNext) {
                backgroundView.setBackground(selectedBottomDrawable);
            } else {
                if (category.selected) {
                    backgroundView.setBackgroundColor(whiteColor);
                } else {
                    backgroundView.setBackgroundColor(bgColor);
                }
            }
        }

        private BbsChannelFragment getOuter() {
            return BbsChannelFragment.this;
        }
    }

    private class CategoryItem {
        public String id, name;
        // hasPrevious: directly before the selected item; hasNext: directly after it
        public boolean selected, hasPrevious, hasNext;

        /**
         * optString returns an empty string for missing keys, so id and name are never null and
         * the equals call in loadChannels is safe.
         */
        public CategoryItem(JSONObject object) {
            id = object.optString("id");
            name = object.optString("name");
        }
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
            holder.bind(channels.get(position));
        }

        @NonNull
        @Override
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cmy_holder_channel, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (channels == null) return 0;
            return channels.size();
        }
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView descView;
        private AppCompatTextView optionView;
        private ChannelItem channel;
        private MaterialCardView cardView;
        private View dividerView;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_one);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_des);
            optionView = itemView.findViewById(R.id.tv_option);
            cardView = itemView.findViewById(R.id.cv_option);
            dividerView = itemView.findViewById(R.id.div_line);
            optionView.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == channel) return;
                if (v == optionView) {
                    // A collection id of "0" means the channel is not followed. Any other value is
                    // the id that deleteCollection sends to remove the follow.
                    if (TextUtils.equals(channel.collectionId, "0")) {
                        getOuter().updateCollection(channel);
                    } else {
                        getOuter().deleteCollection(channel);
                    }
                } else {
                    // Tapping anywhere else on the row opens the channel URL in a web view; rows
                    // with an empty URL do nothing.
                    if (!TextUtils.isEmpty(channel.url)) {
                        DeepLinkRouter.openWebViewWithUrl(mContext, channel.url, "");
                    }
                }
            }
        };

        public void bind(ChannelItem item) {
            this.channel = item;
            titleView.setText(item.name);
            descView.setText(channel.description);
            // The divider is shown only when is_line is exactly "1".
            if (TextUtils.equals(channel.isLine, "1")) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
            // The label, stroke and text colour all follow collectionId: the follow label in the
            // selected blue when it is "0", and the unfollow label in grey otherwise.
            optionView.setText(TextUtils.equals(channel.collectionId, "0") ? "关注" : "取消关注");
            cardView.setStrokeColor(TextUtils.equals(channel.collectionId, "0") ? 0xFF0A84FF : 0xFF999999);
            optionView.setTextColor(TextUtils.equals(channel.collectionId, "0") ? 0xFF0A84FF : 0xFF999999);
            ImageLoader.loadImage(mContext, channel.icon, iconView);
        }


        private BbsChannelFragment getOuter() {
            return BbsChannelFragment.this;
        }
    }

    private class ChannelItem {
        //"style":"bbs_channel_item"
        public String id, isIndex, name, icon, url, description, subjectNumber, collectionId, style, isLine;

        public ChannelItem(JSONObject object) {
            id = object.optString("id");
            isIndex = object.optString("is_index");
            name = object.optString("name");
            icon = object.optString("icon");
            url = object.optString("url");
            description = object.optString("description");
            subjectNumber = object.optString("subject_number");
            collectionId = object.optString("collection_id");
            style = object.optString("style");
            isLine = object.optString("is_line");
        }
    }

    private void updateCollection(final ChannelItem item) {
        // Sends type "4" with the channel id as target_id. The server's message is shown as a
        // toast whether or not the call succeeds.
        HttpUtils.postRequest(AppConfig.API_URL, "collection_update", HttpUtils.createParams()
                .put("type", "4")
                .put("target_id", item.id).build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] result) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(result);
                ToastUtils.show(response.msg);
                if (response.code == 200) {
                    final JSONObject dataObject = response.dataObject;
                    if (dataObject != null) {
                        // 刷新状态
                        RxBusUtils.post(new BbsMyTypeBean.DataBean.ContentBean(item.id, item.name, item.icon, item.url, dataObject.optString("id")), "busBbsTypeChange");
                        // A global broadcast lets other screens listening for this action refresh
                        // their list of followed channels.
                        mContext.sendBroadcast(new Intent("action_bbs_mine_refresh"));
                    }
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void deleteCollection(final ChannelItem item) {
        HttpUtils.postRequest(AppConfig.API_URL, "collection_delete", HttpUtils.createParams()
                .put("id", item.collectionId).build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] result) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(result);
                ToastUtils.show(response.msg);
                if (response.code == 200) {
                    // Publishing "0" as the collection id switches the row back to the follow
                    // state through the same subscriber.
                    RxBusUtils.post(new BbsMyTypeBean.DataBean.ContentBean(item.id, item.name, item.icon, item.url, "0"), "busBbsTypeChange");
                    mContext.sendBroadcast(new Intent("action_bbs_mine_refresh"));
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

}
