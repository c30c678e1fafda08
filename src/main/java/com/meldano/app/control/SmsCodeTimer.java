/*
 * Runs a 60-second countdown, ticking each second, on a verification code button. Each tick
 * disables the button, greys it and shows the remaining seconds before the current label.
 * Finishing re-enables the button and increments clickCount, and from the second finish on the
 * label switches to "语音播报". reset cancels the countdown and restores the first state.
 */
package com.meldano.app.control;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.meldano.app.R;

/**
 * Description: 短信验证码的倒计时
 */
public class SmsCodeTimer extends CountDownTimer {
    private TextView button;
    private int retryTextRes;
    private int enabledColor = Color.parseColor("#0A84FF");
    private int disabledColor = Color.parseColor("#999999");
    private int clickCount = 0;
    private String buttonText = "获取验证码";

    public SmsCodeTimer(TextView button) {
        super(60000, 1000);
        this.button = button;
        this.retryTextRes = R.string.message_retry_get;
        clickCount = 0;
    }

    /**
     * Never below 1: before any finish, or after reset, it reports 1.
     */
    public int getClickCount() {
        return clickCount == 0 ? 1 : clickCount;
    }

    public void reset() {
        clickCount = 0;
        button.setEnabled(true);
        cancel();
        button.setTextColor(enabledColor);
        buttonText = "获取验证码";
        button.setText(buttonText);
    }

    @Override
    public void onFinish() {
        button.setTextColor(enabledColor);
        button.setText(retryTextRes);
        button.setEnabled(true);
        clickCount++;
        if (clickCount > 1) {
            buttonText = "语音播报";
            button.setText(buttonText);
        } else {
            buttonText = "获取验证码";
            button.setText(buttonText);
            clickCount = 1;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setTextColor(disabledColor);
        // Counts whole seconds: 59400 ms left shows "(59s)" followed by the label.
        button.setText(String.format("(%ss) %s", (millisUntilFinished / 1000), buttonText));
        button.setEnabled(false);
    }
}
