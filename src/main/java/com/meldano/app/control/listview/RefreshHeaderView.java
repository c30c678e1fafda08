/*
 * Pull-to-refresh header for SmartRefreshLayout, built from the same header layout as
 * ListHeaderView but with its state driven by the library. onStateChanged swaps the hint text,
 * arrow and progress view as the pull moves between resting, pulling, ready to release and
 * refreshing. The arrow turns through the view property animator instead of fixed animations, so
 * each turn starts from the current angle. pullDownText and releaseToRefreshText are public so
 * callers can replace those captions. Most other callbacks stay empty because nothing here depends
 * on drag distance.
 */
package com.meldano.app.control.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.meldano.app.R;

public class RefreshHeaderView extends LinearLayout implements RefreshHeader {

    private TextView hintTextView;
    private View progressView;
    private View rootView;
    private View arrowView;
    public String pullDownText = "下拉刷新";
    public String releaseToRefreshText = "释放更新";

    public RefreshHeaderView(Context ctx) {
        this(ctx, null);
    }

    public RefreshHeaderView(Context ctx, AttributeSet attr) {
        this(ctx, attr, 0);
    }

    public RefreshHeaderView(Context ctx, AttributeSet attr, int defStyleAttr) {
        super(ctx, attr, defStyleAttr);
        // Wrap-content height, unlike the 0 used in ListHeaderView, because the refresh layout
        // moves this header instead of resizing it.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        rootView = (LinearLayout) layoutInflater.inflate(R.layout.fragment_listview_header, null);
        addView(rootView,params);
        // Bottom gravity keeps the inflated block on the lower edge if the header is given more
        // height than it needs.
        setGravity(Gravity.BOTTOM);

        hintTextView = (TextView) rootView.findViewById(R.id.fragment_listview_header_hint_textview);
        arrowView = rootView.findViewById(R.id.fragment_listview_header_arrow);
        progressView = rootView.findViewById(R.id.fragment_listview_header_progressbar);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate means the header slides down together with the content instead of being
        // stretched.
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
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headerHeight, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Returning 0 lets the layout close the header right after refreshing ends, with no pause
        // for a result caption.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not handled here keep whatever the last handled state displayed.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                hintTextView.setText(pullDownText);
                arrowView.setVisibility(VISIBLE);
                progressView.setVisibility(View.GONE);
                // Rotating to 0 undoes the -180 turn made on ReleaseToRefresh. The progress view
                // is hidden and the arrow shown, so returning from a refresh restores the arrow.
                arrowView.animate().rotation(0);
                break;
            case Refreshing:
                hintTextView.setText("正在加载");
                progressView.setVisibility(VISIBLE);
                arrowView.setVisibility(View.GONE);
                break;
            case ReleaseToRefresh:
                // Only the text and rotation change here; visibility is left as the previous state
                // set it.
                hintTextView.setText(releaseToRefreshText);
                arrowView.animate().rotation(-180);
                break;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
