/*
 * A pull-to-refresh header for PtrFrameLayout that switches between an arrow and a progress bar
 * and sets its hint text from the frame's callbacks. When a touch drag crosses the refresh offset
 * while status is 2, the text changes: above the offset it shows the release hint and rotates the
 * arrow, and below it shows the pull-down hint. Refresh begin shows the progress bar. Refresh
 * complete and reset bring back the arrow and the default text, and reset also settles the last
 * arrow animation.
 */
package com.meldano.app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldano.app.R;
import com.nineoldandroids.animation.ObjectAnimator;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshHeader extends LinearLayout implements PtrUIHandler {
    private View headerContainer;
    private TextView hintView;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private Context context;
    private ObjectAnimator animator;
    
    public RefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.GONE);
        hintView.setText("正在加载");
    }

    /**
     * Restores the arrow and text like onUIRefreshComplete. It also acts on the animator made by the last
     * showReleaseHint, if there is one.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {

        progressBar.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        hintView.setText("下拉刷新");
        if (animator != null) {
            // end() jumps an animator to its final value, so setting both values to 0 first leaves
            // the arrow at rotation 0.
            animator.setFloatValues(0.0F, 0.0F);
            animator.end();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        hintView.setText("下拉刷新");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Hints change only when the position crosses the offset between two updates. With an
        // offset of 100, a move from 95 to 105 shows the release hint and a move from 105 to 95
        // shows the pull-down hint. A position of exactly 100 triggers neither, but the next move
        // away from 100 does.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = indicator.getCurrentPosY();
        final int lastPos = indicator.getLastPosY();

        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showPullDownHint(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showReleaseHint(frame);
            }
        }
    }

    private void showPullDownHint (PtrFrameLayout frame) {
        hintView.setText(R.string.cube_ptr_pull_down_to_refresh);
    }

    private void showReleaseHint (PtrFrameLayout frame) {
        // The release text is skipped when frame.isPullToRefresh() is true. The arrow and progress bar are set
        // either way.
        if (!frame.isPullToRefresh()) hintView.setText(R.string.cube_ptr_release_to_refresh);
        progressBar.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        // Starts a new rotation from 0 to -180 degrees.
        getAnimator().start();
    }
    
    /**
     * Makes a new animator on every call and keeps it in the field, so onUIReset always acts on the latest
     * one.
     */
    private ObjectAnimator getAnimator () {
        animator = createArrowAnimator(0, -180);
        return animator;
    }
    
    private void initView (Context context) {
        this.context = context;
        View header = LayoutInflater.from(context).inflate(R.layout.fragment_listview_header, this, true);
        headerContainer = header.findViewById(R.id.header_container);
        hintView = (TextView) header.findViewById(R.id.fragment_listview_header_hint_textview);
        arrowView = (ImageView) header.findViewById(R.id.fragment_listview_header_arrow);
        progressBar = (ProgressBar) header.findViewById(R.id.fragment_listview_header_progressbar);
    }



    /**
     * Rotates arrowView by its "rotation" property once, linearly over 180 ms.
     */
    private ObjectAnimator createArrowAnimator(int from, int to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, "rotation", from, to);
        animator.setDuration(180L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        return animator;
    }
    
    public void setHeaderBg (int color) {
    }
}
