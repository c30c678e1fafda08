/*
 * Shows a paged list from the user_collection endpoint, 20 items per page, with pull-to-refresh,
 * load-more and a follow button on each row. The content view is inflated and wired only once.
 * lazyLoadData fetches the first page only while the adapter holds no rows. Refresh and load-more
 * both go through loadData, whose flag picks the page and is passed on to the result handlers. A
 * button tap sends collection_update or collection_delete, stores the returned id on the row's
 * item and posts that item on the busBbsTypeChange bus, where this screen's subscriber finds the
 * row by id and redraws it.
 */
package com.meldano.app.ui.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.rxbus.RxBus;
import com.google.android.material.card.MaterialCardView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.meldano.app.R;
import com.meldano.app.bean.bbs.BbsMyTypeBean;
import com.meldano.app.bean.bbs.BbsTypeChangeBean;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.cus.EmptyView;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.base.mvp.BaseMvpActivity;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.RxBusUtils;
import com.meldano.app.evvelio.PRecyclerView;
import com.meldano.app.evvelio.recycler.ItemHolder;

import java.util.List;

public class BbsMyTypeFragment extends BaseMvpActivity {
    private View contentView;
    private SmartRefreshLayout refreshLayout;
    private PRecyclerView recyclerView;

    // A collection id of "0" means the channel is not followed yet
    private void toggleCollection(BbsMyTypeBean.DataBean.ContentBean contentBean) {
        // Both endpoints get the same parameters: type 4, the item's id and its current collection
        // id. Success hands the reply to onFeedListChanged, while failure only shows the message
        // and leaves the item unchanged.
        HttpUtils.requestBean(contentBean.getCollection_id().equals("0") ? "collection_update" : "collection_delete", new String[]{"type", "target_id", "id"}, new Object[]{4, contentBean.getId(), contentBean.getCollection_id()}, new BbsTypeChangeBean(), new HttpUtils.HttpSuccessListener() {
            @Override
            public final void onSuccess(Object bean) {
                BbsMyTypeFragment.this.onFeedListChanged(contentBean, (BbsTypeChangeBean) bean);
            }
        }, new HttpUtils.HttpErrorListener() {
            @Override
            public final void onError(String msg) {
                BbsMyTypeFragment.this.showToast(msg);
            }
        });
    }

    private void loadData(final boolean isRefresh) {
        // isRefresh is true from pull-to-refresh and the first lazy load, and false from load-more. The
        // same flag goes to the page lookup and to both result handlers. The page size is fixed at
        // 20.
        HttpUtils.requestBean("user_collection", new String[]{"page_index", "page_size"}, new Object[]{Integer.valueOf(this.recyclerView.getCurPage(isRefresh)), 20}, new BbsMyTypeBean(), new HttpUtils.HttpSuccessListener() {
            @Override
            public final void onSuccess(Object bean) {
                BbsMyTypeFragment.this.onListResultSuccess(isRefresh, (BbsMyTypeBean) bean);
            }
        }, new HttpUtils.HttpErrorListener() {
            @Override
            public final void onError(String msg) {
                BbsMyTypeFragment.this.onListResultError(isRefresh, msg);
            }
        });
    }

    private void onFeedListChanged(BbsMyTypeBean.DataBean.ContentBean contentBean, BbsTypeChangeBean bbsTypeChangeBean) {
        // The returned id becomes the item's collection id, which decides the button label, its
        // colors and which endpoint the next tap calls. The item is changed in place before it is
        // posted, so the subscriber in initView, matching by id, copies the new id and redraws
        // that row.
        contentBean.setCollection_id(bbsTypeChangeBean.getData().getId());
        RxBusUtils.post(contentBean, "busBbsTypeChange");
        showToast(bbsTypeChangeBean.getMsg());
    }

    private void onListResultSuccess(boolean isRefresh, BbsMyTypeBean bbsMyTypeBean) {
        this.recyclerView.setSucDataSmartFill(isRefresh, bbsMyTypeBean.getData().getContent(), this.refreshLayout);
    }

    private void onListResultError(boolean isRefresh, String msg) {
        this.recyclerView.setSmartError(Boolean.valueOf(isRefresh), this.refreshLayout);
        showToast(msg);
    }

    private void onViewClick(ItemHolder itemHolder, View view) {
        DeepLinkRouter.openWebViewWithUrl(this.mContext, ((BbsMyTypeBean.DataBean.ContentBean) itemHolder.getItem()).getUrl(), "");
    }

    private void onOptionClick(ItemHolder itemHolder, View view) {
        toggleCollection((BbsMyTypeBean.DataBean.ContentBean) itemHolder.getItem());
    }

    private void initView() {
        this.refreshLayout = (SmartRefreshLayout) this.contentView.findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh loads with isRefresh true and load-more with false, through
        // onRefreshSmart and onLoadMoreSmart.
        this.refreshLayout.setOnRefreshListener(layout -> onRefreshSmart(layout));
        this.refreshLayout.setOnLoadMoreListener(layout -> onLoadMoreSmart(layout));
        this.recyclerView = (PRecyclerView) this.contentView.findViewById(R.id.recyclerView);
        // Rows use the cmy_holder_channel layout and are filled by onBindItemHolder, and an
        // EmptyView is set for the list.
        this.recyclerView.setAdapterSup(new BbsMyTypeBean.DataBean.ContentBean(), R.layout.cmy_holder_channel, itemHolder -> onBindItemHolder(itemHolder)).setEmptyView(new EmptyView(getContext()));
        RxBusUtils.subscribe(this, "busBbsTypeChange", new RxBus.Callback<BbsMyTypeBean.DataBean.ContentBean>() {
            @Override
            public void onEvent(BbsMyTypeBean.DataBean.ContentBean contentBean) {
                // Linear search by id: only the first row whose id matches takes the new
                // collection id, and only that row is redrawn with notifyItemChanged. With no
                // match nothing changes. For example, with rows whose ids are "5", "8" and "9", an
                // event for "8" updates index 1 only.
                List list = BbsMyTypeFragment.this.recyclerView.getAdapterSup().getData();
                for (int i = 0; i < list.size(); i++) {
                    if (((BbsMyTypeBean.DataBean.ContentBean) list.get(i)).getId().equals(contentBean.getId())) {
                        ((BbsMyTypeBean.DataBean.ContentBean) list.get(i)).setCollection_id(contentBean.getCollection_id());
                        BbsMyTypeFragment.this.recyclerView.getAdapterSup().notifyItemChanged(i);
                        return;
                    }
                }
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        // Fetching only when the adapter is empty keeps rows that are already loaded from being
        // fetched again when lazyLoadData runs a second time.
        if (this.recyclerView.getAdapterSup().getData().size() == 0) {
            loadData(true);
        }
    }

    private void onLoadMoreSmart(RefreshLayout refreshLayout) {
        loadData(false);
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflating and calling initView only once keeps the listeners and the bus subscription
        // from being registered twice when the view is requested again.
        if (this.contentView == null) {
            this.contentView = layoutInflater.inflate(R.layout.fm_bbs_my_type, null);
            initView();
        }
        // A reused view may still sit in its old container, and Android throws if a view that has
        // a parent is added elsewhere, so it is detached first.
        ViewGroup parent = (ViewGroup) this.contentView.getParent();
        if (parent != null) {
            parent.removeView(this.contentView);
        }
        return this.contentView;
    }

    private void onRefreshSmart(RefreshLayout refreshLayout) {
        loadData(true);
    }

    private void onBindItemHolder(ItemHolder itemHolder) {
        itemHolder.getHolder().setText(io.rong.imkit.R.id.tv_title, ((BbsMyTypeBean.DataBean.ContentBean) itemHolder.getItem()).getName()).setText(R.id.tv_des, ((BbsMyTypeBean.DataBean.ContentBean) itemHolder.getItem()).getDescription());
        MaterialCardView materialCardView = (MaterialCardView) itemHolder.getHolder().getView(R.id.cv_option);
        final AppCompatTextView appCompatTextView = (AppCompatTextView) itemHolder.getHolder().getView(R.id.tv_option);
        // One check on the collection id picks the label and both colors, so the button text,
        // stroke and text color always agree: "0" gets the first label and color, and any other id
        // gets the second.
        appCompatTextView.setText(((BbsMyTypeBean.DataBean.ContentBean) itemHolder.getItem()).getCollection_id().equals("0") ? "关注" : "取消关注");
        materialCardView.setStrokeColor(((BbsMyTypeBean.DataBean.ContentBean) itemHolder.getItem()).getCollection_id().equals("0") ? -16087809 : -6710887);
        appCompatTextView.setTextColor(((BbsMyTypeBean.DataBean.ContentBean) itemHolder.getItem()).getCollection_id().equals("0") ? -16087809 : -6710887);
        ImageLoader.loadImage(getContext(), ((BbsMyTypeBean.DataBean.ContentBean) itemHolder.getItem()).getIcon(), (ImageView) itemHolder.getHolder().getView(R.id.iv_type));
        // Listeners are set again on every bind and capture this holder, so a tap acts on the item
        // the holder shows at that moment. Only the text view, not the card, sends the follow
        // toggle.
        itemHolder.getHolder().itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BbsMyTypeFragment.this.onViewClick(itemHolder, view);
            }
        });
        appCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BbsMyTypeFragment.this.onOptionClick(itemHolder, view);
            }
        });
    }
}
