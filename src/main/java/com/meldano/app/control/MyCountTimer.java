/*
 * Counts down on a text button, by default for 60 seconds in one-second ticks, showing the seconds
 * left while the button is disabled. onFinish or resetCount enables it again and restores the text
 * captured in the constructor.
 */
package com.meldano.app.control;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：倒计时期间按钮不可点，结束后恢复
 */
public class MyCountTimer extends CountDownTimer {
    private TextView button;
    private String normalText;

    public MyCountTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // Saved before any tick, because onTick overwrites the button's text.
        this.normalText = button.getText().toString();
    }

    public MyCountTimer(TextView button) {
        this(button, 60000, 1000);
    }

    /**
     * Stops the countdown and gives the button back its first text.
     */
    public void resetCount() {
        cancel();
        button.setEnabled(true);
        button.setText(normalText);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Shows whole seconds left, rounded down: 59500 ms shows "(59s)".
        button.setText(String.format("(%ss)", millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(normalText);
    }
}
