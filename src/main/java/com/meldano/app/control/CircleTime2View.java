package com.meldano.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class CircleTime2View extends LinearLayout {

    private TextView timeText;
    private CircleProgressBar progressBar;
    private  ValueAnimator countdownAnimator;
    private int durationMillis = 3000; // 总时长为3秒
    /**
     * 3000 / 1000 = 3.
     */
    private int durationSeconds = durationMillis / 1000; // 总时长为3秒
    private CountdownFinishListener finishListener;

    public CircleTime2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_circle_time_view, this);
        timeText = findViewById(R.id.ac_splash_time);
        progressBar = findViewById(R.id.ac_splash_custom_timing_circle);
        // A max of 100 matches the 100 passed as the first value to ValueAnimator.ofInt below.
        // Progress values come from getAnimatedValue(), cast to int.
        progressBar.setMax(100);
        // 创建一个倒计时动画
        countdownAnimator = ValueAnimator.ofInt(100, 0);
        countdownAnimator.setDuration(durationMillis);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                // Adding 1000 before the integer division raises the shown count by one over plain
                // truncation. With 3000 and a play time of 2500, (3000 + 1000 - 2500) / 1000 = 1.
                long timeLeft = (durationMillis + 1000 - animation.getCurrentPlayTime()) / 1000;
                timeText.setText("跳过\n" + timeLeft + "s"); // 更新时间文本
                progressBar.setProgress(progress); // 更新进度条进度
            }
        });
        countdownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                timeText.setText("跳过\n0s");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // finishListener is read when the animation ends, so it may be set later; a null listener is
                // skipped.
                if (null != finishListener) finishListener.onFinish();
            }
        });
    }

    public void setOnFinishListener(CountdownFinishListener listener) {
        // start() runs on every call, before the listener is stored.
        countdownAnimator.start();
        this.finishListener = listener;
    }

    /**
     * 结束倒计时
     */
    public void cancelCountdown() {
        countdownAnimator.cancel();
    }


    // 定义监听接口
    public interface CountdownFinishListener {
        void onFinish();
    }


}
