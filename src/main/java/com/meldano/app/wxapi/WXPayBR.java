package com.meldano.app.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Receives the "action_wx_pay" broadcast that WXPayEntryActivity sends and hands its "num" flag
 * (1 paid, 2 cancelled, 0 failed) to the listener.
 */
public class WXPayBR extends BroadcastReceiver {

    public interface EventListener {
        void onReceive(int code);
    }

    private final Context context;
    private final EventListener listener;

    public WXPayBR(Context context, EventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_wx_pay");
        // The sender limits the broadcast to this package, so the receiver need not be exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // never registered
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_wx_pay".equals(intent.getAction()) && listener != null) {
            listener.onReceive(intent.getIntExtra("num", 0));
        }
    }
}
