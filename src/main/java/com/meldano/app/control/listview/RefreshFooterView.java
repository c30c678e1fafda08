/*
 * Load-more footer for SmartRefreshLayout. The layout calls onStateChanged as the user pulls up
 * and onFinish when loading ends, and the footer reflects each step with its hint text and
 * progress view. noMoreData is the shared switch: once it is set through setNoMoreData, the text
 * is frozen, because onStateChanged and onFinish both skip their updates while it is true.
 * pullUpText and releaseToLoadText are public so callers can replace the pull and release
 * captions. Most other callbacks are empty because the footer reacts only to state, not to drag
 * distance.
 */
package com.meldano.app.control.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.meldano.app.R;

public class RefreshFooterView extends LinearLayout implements RefreshFooter {

    private TextView hintTextView;
    private View progressView;
    /**
     * Set to true once the layout reports that all data is loaded; it blocks further caption
     * changes until it is set back to false.
     */
    protected boolean noMoreData = false;
    public String pullUpText = "查看更多";
    public String releaseToLoadText = "释放加载更多";

    public RefreshFooterView(Context ctx) {
        this(ctx, null);
    }

    public RefreshFooterView(Context ctx, AttributeSet attr) {
        this(ctx, attr, 0);
    }

    public RefreshFooterView(Context ctx, AttributeSet attr, int defStyleAttr) {
        super(ctx, attr, defStyleAttr);

        // Uses the same footer layout as ListFooterView. It is inflated without a parent, so its
        // size is set explicitly after adding it.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_listview_footer, null);
        addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        hintTextView = (TextView) view.findViewById(R.id.fragment_listview_footer_textview);
        progressView = view.findViewById(R.id.fragment_listview_footer_progressbar);
    }

    @Override
    public boolean setNoMoreData(boolean isNoMoreData) {
        // Acts only on a change, so repeated calls with the same value leave the current text and
        // progress view untouched.
        if (noMoreData != isNoMoreData) {
            noMoreData = isNoMoreData;
            if (isNoMoreData) {
                hintTextView.setText("起身平常 跃舞风华");
                progressView.setVisibility(View.GONE);
            } else {
                hintTextView.setText("正在加载");
                progressView.setVisibility(View.VISIBLE);
            }
        }
        // Always returns true, which tells the layout that this footer displays the no-more-data
        // state itself.
        return true;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate means the footer moves up together with the content instead of being stretched
        // or held fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns false: the layout drives the opening itself, as the library's SimpleComponent does.
     */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // With no more data, the final caption stays; otherwise a success or failure caption is
        // shown. Returning 0 lets the layout close the footer without an extra delay.
        if (!noMoreData) hintTextView.setText(success ? "加载完成" : "加载失败");
        return 0;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Refreshing is the top refresh state, and the footer shows it as loading as well. States
        // not listed here leave the footer as it was.
        if (!noMoreData) switch (newState) {
            case None:
            case PullUpToLoad:
                progressView.setVisibility(View.GONE);
                hintTextView.setText(pullUpText);
                break;
            case Loading:
            case LoadReleased:
                progressView.setVisibility(View.VISIBLE);
                hintTextView.setText("正在加载");
                break;
            case ReleaseToLoad:
                progressView.setVisibility(View.GONE);
                hintTextView.setText(releaseToLoadText);
                break;
            case Refreshing:
                hintTextView.setText("正在加载");
                progressView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void setPrimaryColors(int... colors) {
    }
}
