package com.meldano.app.evvelio.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.meldano.app.R;
import com.meldano.app.evvelio.PRecyclerView;

/**
 * RecyclerView的简单配置{@link ViewBinder}
 * 使用前需要在xml中使用控件{@link PRecyclerView}
 */
public class RecyclerConfigurer extends ViewBinder<RecyclerConfigurer, PRecyclerView> {
    /** 网格方案1.linear LinearLayoutManager,网格方案2.grid GridLayoutManager, */
    private int layoutType;
    /** 布局方向 0横 1竖 */
    private int orientation;
    /** gridView网格数量 */
    private int spanCount;
    /** 禁用滚动方案 1.禁用竖向 2.禁用横向 3.都禁用 其他值都可以滚动 */
    private int scrollMode;
    /** xml中配置的布局ID, 用作单项布局 */
    private int itemLayoutId;
    /** 默认adapter配置RecyclerView单项 */
    public BaseQuickAdapter adapter;
    /** 默认分割线大小 */
    private int dividerSize;
    /** 分割线颜色 */
    private int dividerColor;
    /** 分割线drawable,设置后不使用dividerColor */
    private Drawable divider;

    /**
     * dp转px
     * @param context 上下文
     * @param dpValue dp
     * @return px
     */
    private int dpToPx(Context context,float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 1dp at density 2.75 gives 3.25, which becomes 3px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     *
     * 计算页数: 非刷新且有数据时为当前页数加上数据量除以每页数量,否则为当前页数
     *
     * @param isRefresh       刷新标记true刷新,false状态只是一般设置
     * @param currentPage     当前页数
     * @param maxItemsPerPage 每页最大数据量
     *
     * @return int 页数
     */
    public int computePageIndex(Boolean isRefresh, int currentPage, int maxItemsPerPage) {
        // Null or empty data counts as empty and returns currentPage unchanged. Integer division
        // drops a partial page: page 1, 25 items and 10 per page give 1 + 2 = 3. When data is
        // present, maxItemsPerPage must not be 0. isRefresh is unboxed, so it must not be null.
        boolean isEmpty = view.getAdapterSup().getData() == null || view.getAdapterSup().getData().size() == 0;
        return !isRefresh && !isEmpty ? currentPage + view.getAdapterSup().getData().size() / maxItemsPerPage : currentPage;
    }

    /**
     * 开始配置
     * @param recyclerView 要配置的RecycleView
     * @param layoutPrams xml中配置属性
     * @return newobj这个类
     */
    public RecyclerConfigurer setup(PRecyclerView recyclerView, AttributeSet layoutPrams) {
        // view has to be set first, because focusRecycler, the layout setters and addDividers all
        // use it.
        this.view = recyclerView;
        // 分割线应用
        boolean decoration = false;
        // Without attributes every field keeps its Java default of 0. Then no layout manager is
        // set (layoutType 0), itemLayoutId is 0, and no divider is added.
        if (layoutPrams != null) {
            // 得到属性数组--自定义属性
            TypedArray ta = view.getContext().obtainStyledAttributes(layoutPrams, R.styleable.PRecyclerView);
            // Attribute defaults when reading: linear layout (1), vertical (1), 2 spans,
            // scrollMode -1 (scrolls both ways), 1dp divider. recycle runs in finally, even if a
            // read throws.
            try {
                // 快速聚焦(默认是会输入框自动聚焦问题)
                if (ta.getBoolean(R.styleable.PRecyclerView_p_removeFocus, false)) {
                    focusRecycler();
                }
                // 保存下布局样式
                layoutType = ta.getInt(R.styleable.PRecyclerView_p_layout_manager, 1);
                // 方向(横,竖排)
                orientation = ta.getInt(R.styleable.PRecyclerView_p_orientation, 1);
                // gridView多列布局数量
                spanCount = ta.getInt(R.styleable.PRecyclerView_p_spanCount, 2);
                // 禁用滚动
                scrollMode = ta.getInt(R.styleable.PRecyclerView_p_noScroll, -1);
                // 布局ID
                itemLayoutId=ta.getResourceId(R.styleable.PRecyclerView_p_item_layout_id, 0);
                // 分割线色值
                dividerColor=ta.getColor(R.styleable.PRecyclerView_p_decoration_color, Color.GRAY);
                // 分割线大小
                dividerSize=ta.getDimensionPixelSize(R.styleable.PRecyclerView_p_decoration_width, dpToPx(view.getContext(), 1));
                // 分割线图标
                divider=ta.getDrawable(R.styleable.PRecyclerView_p_decoration_drawable);
                // 分割线应用
                decoration=ta.getBoolean(R.styleable.PRecyclerView_p_simple_decoration_enable, false);
            } finally {
                ta.recycle();
            }
        }

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // 动画时长设为0
            itemAnimator.setChangeDuration(0);
        }
        // A layoutType other than 1 or 2 leaves the view's current layout manager in place.
        // orientation 1 maps to VERTICAL and every other value to HORIZONTAL. scrollMode 3 sets
        // both disable flags.
        if (layoutType == 1){
            int orientation = this.orientation == 1 ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL;
            setLinearLayout(orientation,scrollMode == 1 || scrollMode == 3, scrollMode == 2 || scrollMode == 3);
        }
        if (layoutType == 2){
            int orientation = this.orientation == 1 ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL;
            setGridLayout(orientation,spanCount,scrollMode == 1 || scrollMode == 3, scrollMode == 2 || scrollMode == 3);
        }
        if (decoration) {
            applyDecorations();
        }
        return this;


    }

    /**
     * 设置进入页面时焦点
     */
    public void focusRecycler() {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * 绑定默认单项Adapter
     * @param data 数据对象
     * @param layoutId 页面单项ID
     * @param holderAction 绑定回调
     * @param <B> data中的数据对象
     */
    public <B> void bindAdapter(B data, int layoutId, HolderAction<B> holderAction) {
        // data is not used. Each call installs a new adapter in place of the previous one and its
        // data.
        this.adapter = new ItemAdapter<>(layoutId, holderAction);
        view.setAdapter(adapter);
    }

    /**
     * 建立省略样式的ItemAdapter
     */
    private static class ItemAdapter<B> extends BaseQuickAdapter<B, BaseViewHolder> implements LoadMoreModule {
        private HolderAction<B> callback;

        public ItemAdapter(int layoutId, HolderAction<B> callback) {
            super(layoutId);
            this.callback = callback;
        }

        /**
         * A new ItemHolder wraps every bind, so callback must not be null.
         */
        @Override
        protected void convert(BaseViewHolder holder, B item) {
            callback.accept(new ItemHolder<>(holder, item));
        }
    }

    /**
     * 使用xml中配置的布局ID绑定Adapter,未配置时抛出NullPointerException
     * 默认使用{@link RecyclerConfigurer#bindAdapter} Adapter的封装实例{@link ItemAdapter}
     * @param data 数据对象
     * @param holderAction 绑定回调
     * @param <B> data中的数据对象
     */
    public <B> void bindAdapterWithEmpty(B data, HolderAction<B> holderAction) {
        // An itemLayoutId of 0 means the attribute was absent. throw null raises a
        // NullPointerException.
        if (this.itemLayoutId != 0) {
            bindAdapter(data, this.itemLayoutId, holderAction);
        }else {
            throw null;
        }
    }

    /**
     * 设置流视图{@link GridLayoutManager} 配置RecyclerView的LayoutManager为GridLayoutManager
     * @param orientation Int GridLayoutManager的方向参数
     * @param spanCount Int GridLayoutManager的网格数量
     * @param disVerticalScroll 是否禁止竖向滚动
     * @param disHorizontalScroll 是否禁止横向滚动
     */
    public void setGridLayout(int orientation,int spanCount,boolean disVerticalScroll,boolean disHorizontalScroll) {
        // Returning false blocks scrolling in that direction. Otherwise the manager's own
        // orientation decides.
        view.setLayoutManager(new GridLayoutManager(view.getContext(), spanCount, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return disVerticalScroll ? false : super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                return disHorizontalScroll ? false : super.canScrollHorizontally();
            }
        });
    }

    /**
     * 设置线性视图{@link LinearLayoutManager} 配置RecyclerView的LayoutManager为LinearLayoutManager
     * @param orientation Int LinearLayoutManager方向参数
     * @param disVerticalScroll 是否禁止竖向滚动
     * @param disHorizontalScroll 是否禁止横向滚动
     */
    public void setLinearLayout(int orientation,boolean disVerticalScroll,boolean disHorizontalScroll) {
        // Same scroll blocking as setGridLayout, for a linear list.
        view.setLayoutManager(new LinearLayoutManager(view.getContext(), orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return disVerticalScroll ? false : super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                return disHorizontalScroll ? false : super.canScrollHorizontally();
            }
        });
    }

    /**
     * 设置加载更多
     * @param items 提前多少项开始加载更多
     * @param loadMoreListener 加载更多的回调监听
     */
    public void setLoadMoreConfig(int items, OnLoadMoreListener loadMoreListener) {
        /* 预加载多少项数据 */
        view.getAdapterSup().getLoadMoreModule().setPreLoadNumber(items);
        view.getAdapterSup().getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
    }

    /**
     * 将分割线添加到RecyclerView,使用默认参数
     */
    public void applyDecorations() {
        addDividers(dividerSize,dividerColor, divider);
    }

    /**
     * 将分割线添加到RecyclerView,自定义分割线属性
     * @param decoSize DividerDecoration的参数1分割线大小
     * @param decoColor DividerDecoration的参数2分割线颜色
     * @param decoDrawable DividerDecoration的参数3分割线drawable
     */
    public void addDividers(int decoSize, int decoColor, Drawable decoDrawable) {
        // 从后往前移除,避免移除时下标错位
        for (int i = view.getItemDecorationCount() - 1; i >= 0; i--) {
            view.removeItemDecoration(view.getItemDecorationAt(i));
        }
        // Every earlier decoration, not only dividers, is gone by now, so repeated calls do not
        // stack dividers. Grids also get a decoration with orientation 2. Since 2 is not VERTICAL,
        // it takes the column-gap path.
        view.addItemDecoration(new DividerDecoration(RecyclerView.VERTICAL, decoSize, decoColor, decoDrawable));
        if (layoutType == 2){
            view.addItemDecoration(new DividerDecoration(2, decoSize, decoColor, decoDrawable));
        }
    }
    /**
     * 关闭刷新或加载更多
     * @param isRefresh true刷新,false加载更多
     * @param smart refreshLayout
     */
    public void finishRefreshOrLoad(Boolean isRefresh,SmartRefreshLayout smart) {

        // isRefresh must not be null. On a refresh only a refreshing layout is finished. On a later
        // page only a loading layout is finished, and loadMoreFail runs even when smart is null.
        if (isRefresh) {
            if (smart != null && smart.getState() == RefreshState.Refreshing) {
                // 上下拉刷新
                smart.finishRefresh(false);
            }
        } else {
            if (smart != null && smart.getState() == RefreshState.Loading) {
                // 上拉加载更多
                smart.finishLoadMore(false);
            }
            view.loadMoreFail();
        }
    }
    /**
     * 已废弃,不做任何操作
     * */
    @Deprecated
    public void setEmptyView(TextView view) {
    }
}
