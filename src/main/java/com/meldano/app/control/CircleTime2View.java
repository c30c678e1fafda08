package com.meldano.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;

import d.h.a.a_2;
import d.h.a.b_2;
import d.h.a.m;

public class CircleTime2View extends LinearLayout {

    private TextView timeText;
    private CircleProgressBar progressBar;
    private  m countdownAnimator;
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
        // A max of 100 matches the 100 passed as the first value to m.x below. Progress values
        // come from u(), cast to int.
        progressBar.setMax(100);
        // 创建一个倒计时动画
        countdownAnimator = m.x(100, 0);
        countdownAnimator.z(durationMillis);
        countdownAnimator.n(new m.g() {
            @Override
            public void a(m animation) {
                int progress = (int) animation.u();
                // Adding 1000 before the integer division raises the shown count by one over plain
                // truncation. With 3000 and a v() of 2500, (3000 + 1000 - 2500) / 1000 = 1.
                long timeLeft = (durationMillis + 1000 - animation.v()) / 1000;
                timeText.setText("跳过\n" + timeLeft + "s"); // 更新时间文本
                progressBar.setProgress(progress); // 更新进度条进度
            }
        });
        countdownAnimator.a(new b_2() {
            @Override
            public void a(a_2 animation) {
                timeText.setText("跳过\n0s");
            }

            @Override
            public void c(a_2 animation) {
            }

            @Override
            public void d(a_2 animation) {
                // finishListener is read when d() runs, so it may be set later; a null listener is
                // skipped.
                if (null != finishListener) finishListener.onFinish();
            }
        });
    }

    public void setOnFinishListener(CountdownFinishListener listener) {
        // F() runs on every call, before the listener is stored.
        countdownAnimator.F();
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
