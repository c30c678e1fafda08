/*
 * Shows a countdown ring with a seconds label, where one animator drives both the progress bar and
 * the text. An optional callback is checked from the animator's update listener. All constructors
 * call init, which inflates the layout and builds that single animator, so start and stop only run
 * or halt it.
 */
package com.meldano.app.control;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.meldano.app.R;

/***
 * 带有数字的倒计时
 */
public class CircleTimeView extends LinearLayout {

    /**
     * Countdown length in milliseconds; it is both the animator duration and part of the seconds
     * formula, so changing it changes both.
     */
    private int mTimeLong= 3 * 1000;
    //一共是几秒。
    private int mSecond = mTimeLong / 1000;
    private static final int MSG_SUCCESS = 1;

    private ValueAnimator animator;
    private TextView mTimerTxt;
    private CircleProgressBar mCircleProgressBar;
    private TimeFinish mTimeFinish;

    public CircleTimeView(Context context) {
        super(context);
        init(context);
    }

    public CircleTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_circle_time_view, this);
        mTimerTxt = (TextView) findViewById(R.id.ac_splash_time);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.ac_splash_custom_timing_circle);
        // Max 100 matches the animator's 100-to-0 range, so each animated value is used directly
        // as the progress.
        mCircleProgressBar.setMax(100);

        animator = ValueAnimator.ofInt(100, 0);
        animator.setDuration(mTimeLong);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                long playTime = animation.getCurrentPlayTime();
                // Whole seconds left, offset by one second: with 3000 ms, playTime 0 gives
                // 4000/1000 = 4 and playTime 1500 gives 2500/1000 = 2.
                long time = (mTimeLong + 1000 - playTime) / 1000;
                mTimerTxt.setText("跳过\n" + time + "s");
                mCircleProgressBar.setProgress(currentValue);
                // The callback runs only on a frame whose computed seconds equal 0, and only once
                // start has been given a listener.
                if (mTimeFinish != null && time == 0) {
                    mTimeFinish.onFinish();
                }
            }
        });
    }

    public void start(TimeFinish timeFinish){
        animator.start();
        mTimeFinish = timeFinish;
    }

    public void stop(){
        animator.cancel();
        animator.end();
    }

    public interface TimeFinish {
        void onFinish();
    }
}
