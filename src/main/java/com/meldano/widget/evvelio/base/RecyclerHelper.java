/*
 * Sets up a PRecyclerView from its XML attributes and holds the adapter it installs. init reads
 * the attributes, picks a linear or grid layout manager, turns off change animations and may add
 * dividers. Later calls from PRecyclerView replace the layout manager, adapter or decorations, and
 * setSmartError links load-more state to a SmartRefreshLayout. layoutType comes only from XML, so
 * setGridLayout does not make applyDecorations add column dividers.
 */
package com.meldano.widget.evvelio.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.meldano.widget.R;
import com.meldano.widget.evvelio.PRecyclerView;

public class RecyclerHelper extends ViewWrapper<RecyclerHelper, PRecyclerView> {

    private int layoutType;
    private int orientation;
    private int spanCount;

    // 1 纵向不能滑动  2 横向不能滑动  3 全不能滑动  其他 可滑动
    private int noScroll;
    private int decorationColor;
    private int decorationWidth;
    private Drawable decorationDrawable;
    private int itemLayoutId;
    /**
     * Set by setupAdapter and read by PRecyclerView.getAdapterSup; it stays null until then.
     */
    public BaseQuickAdapter adapter;

    /**
     * Rounds to the nearest pixel: 1dp at density 2.75 gives 2.75 + 0.5 = 3.25, which truncates to
     * 3.
     */
    private int dpToPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public RecyclerHelper init(PRecyclerView view, AttributeSet attrs) {
        this.view = view;
        boolean simpleDecorationEnable = false;
        // With null attrs every field keeps its zero default, so layoutType 0 installs no layout
        // manager and no decoration is added.
        if (attrs != null){
            TypedArray ta = view.getContext().obtainStyledAttributes(attrs, R.styleable.PRecyclerView);
            try {
                if (ta.getBoolean(R.styleable.PRecyclerView_p_removeFocus,false))
                    removeFocus();
                layoutType = ta.getInt(R.styleable.PRecyclerView_p_layout_manager, 1);
                orientation = ta.getInt(R.styleable.PRecyclerView_p_orientation, RecyclerView.VERTICAL);
                spanCount = ta.getInt(R.styleable.PRecyclerView_p_spanCount, 2);
                noScroll = ta.getInt(R.styleable.PRecyclerView_p_noScroll, -1);
                itemLayoutId = ta.getResourceId(R.styleable.PRecyclerView_p_item_layout_id, 0);
                decorationColor = ta.getColor(R.styleable.PRecyclerView_p_decoration_color, Color.GRAY);
                decorationWidth = ta.getDimensionPixelSize(R.styleable.PRecyclerView_p_decoration_width, dpToPx(view.getContext(), 1));
                decorationDrawable = ta.getDrawable(R.styleable.PRecyclerView_p_decoration_drawable);
                simpleDecorationEnable = ta.getBoolean(R.styleable.PRecyclerView_p_simple_decoration_enable, false);
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading an attribute
                // throws.
                ta.recycle();
            }
        }

        RecyclerView.ItemAnimator animator = view.getItemAnimator();
        // A change duration of 0 makes item changes appear without the default change animation.
        if (animator != null)
            animator.setChangeDuration(0);

        // Any orientation other than vertical becomes horizontal. noScroll 3 sets both flags and
        // the default -1 sets neither. Layout types other than 1 and 2 leave the manager unset.
        if (layoutType == 1)
            applyLinearLayout(orientation == RecyclerView.VERTICAL ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL,
                    noScroll == 1 || noScroll == 3, noScroll == 2 || noScroll == 3);
        if (layoutType == 2)
            applyGridLayout(orientation == RecyclerView.VERTICAL ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL,
                    spanCount,
                    noScroll == 1 || noScroll == 3,noScroll == 2 || noScroll == 3);
        if (simpleDecorationEnable)
            applyDecoration();
        return this;
    }

    public void removeFocus() {
        this.view.setFocusableInTouchMode(true);
        this.view.requestFocus();
    }

    /**
     * data only fixes the type B, and each call replaces the adapter on the view.
     */
    public <B> void setupAdapter(B data, @LayoutRes int layoutResId, ItemCallback<B> callback) {
        adapter = new ItemAdapter<B>(layoutResId, callback);
        this.view.setAdapter(adapter);
    }

    public void applyGridLayout(int orientation, int spanCount, boolean noScrollVertical, boolean noScrollHorizontal) {
        // The flags are captured by the anonymous manager, so each call replaces the manager
        // instead of changing the old one.
        view.setLayoutManager(new GridLayoutManager(view.getContext(), spanCount, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                if (noScrollVertical) return false;
                return super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                if (noScrollHorizontal) return false;
                return super.canScrollHorizontally();
            }
        });
    }

    public void applyLinearLayout(int orientation, boolean noScrollVertical, boolean noScrollHorizontal) {
        view.setLayoutManager(new LinearLayoutManager(view.getContext(), orientation, false) {
            @Override
            public boolean canScrollVertically() {
                if (noScrollVertical) return false;
                return super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                if (noScrollHorizontal) return false;
                return super.canScrollHorizontally();
            }
        });
    }

    public void applyDecoration() {
        applyDecorations(decorationWidth, decorationColor, decorationDrawable);
    }

    public void applyDecorations(int width, int color, Drawable drawable) {
        // 从后往前移除，避免移除时下标错位
        for (int i = view.getItemDecorationCount() - 1; i >= 0; i--) {
            view.removeItemDecoration(view.getItemDecorationAt(i));
        }
        // Rows always get a divider. Orientation 2 is not vertical, so the second decoration draws
        // the column gaps for the grid.
        view.addItemDecoration(new DividerItemDecoration(RecyclerView.VERTICAL, width, color, drawable));
        if (layoutType == 2)
            view.addItemDecoration(new DividerItemDecoration(2, width, color, drawable));
    }

    public void setSmartError(Boolean error, SmartRefreshLayout smartRfLayout) {
        // error true fails a refresh that is running. Otherwise a running load-more is finished as
        // failed and load-more is then ended, which needs an adapter to be set.
        if (error) {
            if (smartRfLayout != null && smartRfLayout.getState() == RefreshState.Refreshing)
                smartRfLayout.finishRefresh(false);
        } else {
            if (smartRfLayout != null && smartRfLayout.getState() == RefreshState.Loading)
                smartRfLayout.finishLoadMore(false);
            view.loadMoreEnd();
        }
    }

    /**
     * Implementing LoadMoreModule is what gives this adapter the load-more module that
     * PRecyclerView.loadMoreEnd uses.
     */
    private static class ItemAdapter<B> extends BaseQuickAdapter<B, BaseViewHolder>
            implements com.chad.library.adapter.base.module.LoadMoreModule {

        private ItemCallback<B> callback;

        public ItemAdapter(int layoutResId, ItemCallback<B> callback) {
            super(layoutResId);
            this.callback = callback;
        }

        @Override
        protected void convert(BaseViewHolder helper, B item) {
            // callback must be non-null; it receives a new ItemHolder for each bound row.
            callback.onBind(new ItemHolder<>(helper, item));
        }
    }
}
