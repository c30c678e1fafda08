/*
 * Pull-to-refresh header that shows an arrow with hint text while pulling and a progress bar while
 * refreshing, switching between them in the PtrUIHandler callbacks. onUIPositionChange tracks the
 * pull offset crossing the frame's refresh threshold while touched in the prepare state. Passing
 * it going down rotates the arrow to -180 degrees and shows the release hint. Passing back shows
 * the pull-down hint. Reset and prepare restore the arrow and the default text, and prepare also
 * ends any rotation left from the last pull.
 */
package com.meldano.app.control;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.meldano.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 使用PtrFrameLayout的下拉刷新Header
 */
public class PtrLoadingHeader extends LinearLayout implements PtrUIHandler {
    private ImageView mArrow;
    private TextView mTitle;
    private ProgressBar mProgressbar;
    private View mContainer;
    private Context mContext;
    /**
     * Most recent rotation animator, kept so onUIRefreshPrepare can stop it; null until the first
     * threshold crossing.
     */
    private ObjectAnimator mObjectAnimator;


    public PtrLoadingHeader(Context context) {
        super(context);
        init(context);
    }

    public PtrLoadingHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PtrLoadingHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated with attachToRoot true, so the returned view is this layout and the lookups
        // below search the attached content.
        View header = LayoutInflater.from(mContext).inflate(R.layout.fragment_listview_header, this, true);
        mContainer=header.findViewById(R.id.header_container);
        mTitle = (TextView) header.findViewById(R.id.fragment_listview_header_hint_textview);
        mArrow = (ImageView) header.findViewById(R.id.fragment_listview_header_arrow);
        mProgressbar = (ProgressBar) header.findViewById(R.id.fragment_listview_header_progressbar);
    }


    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mProgressbar.setVisibility(View.GONE);
        mArrow.setVisibility(View.VISIBLE);
        mTitle.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgressbar.setVisibility(View.GONE);
        mArrow.setVisibility(View.VISIBLE);
        mTitle.setText("下拉刷新");
        if(mObjectAnimator!=null) {
            // Retargeting to 0..0 before end() makes the animator finish at rotation 0, so the
            // arrow starts each new pull unrotated rather than at -180.
            mObjectAnimator.setFloatValues(0, 0);
            mObjectAnimator.end();
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgressbar.setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.GONE);
        mTitle.setText("正在加载");
    }

    /**
     * Nothing changes here; the following onUIReset restores the arrow and text.
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Example with a threshold of 120: last 130 and current 110 takes this branch; last 110
        // and current 130 takes the else branch.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromBottomUnderTouch(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
            }
        }
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        // In pull-to-refresh mode the refresh starts at the threshold, so the release hint is
        // skipped.
        if (!frame.isPullToRefresh()) {
            mTitle.setText(R.string.cube_ptr_release_to_refresh);
        }
        mProgressbar.setVisibility(View.GONE);
        mArrow.setVisibility(VISIBLE);
        getAnimator().start();
    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mTitle.setText(R.string.cube_ptr_pull_down_to_refresh);
    }

    /**
     * A new animator is created on each crossing and replaces the stored one.
     */
    private ObjectAnimator getAnimator(){
        mObjectAnimator=setAnimator(0,-180);
        return mObjectAnimator;
    }

    private ObjectAnimator setAnimator(int from,int to){
        ObjectAnimator  objectAnimator = ObjectAnimator.ofFloat(mArrow, "rotation", from, to);
        // One 180 ms linear turn with no repeat.
        objectAnimator.setDuration(180);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(0);
        return objectAnimator;
    }

    public void setHeaderBg(int colorId) {
        if(mContainer!=null){
        }
    }
}
