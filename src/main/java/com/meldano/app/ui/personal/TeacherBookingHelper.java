/*
 * notifyBookingChanged puts teacher_id and result on a local broadcast. Each registered subclass's
 * receiver unpacks them into onBooked. Like PersonalListener, register() first drops any earlier
 * registration and keeps the application context. unregister() does nothing when nothing is
 * registered.
 */
package com.meldano.app.ui.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A booking of a teacher's free test changed: notifyBookingChanged tells every registered helper
 * (profile pages, an organisation's teacher list), each of which hears it in onBooked until it
 * unregisters.
 */
public abstract class TeacherBookingHelper {
    /**
     * Private, so notifyBookingChanged is the only sender under this action.
     */
    private static final String ACTION = "action_teacher_booking_changed";

    private Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String teacherId = intent.getStringExtra("teacher_id");
            // A change sent with a null teacher id reaches no subclass. A missing result reads as
            // false.
            if (teacherId != null) {
                onBooked(teacherId, intent.getBooleanExtra("result", false));
            }
        }
    };

    public static void notifyBookingChanged(Context context, String teacherId, boolean result) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("teacher_id", teacherId);
        intent.putExtra("result", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public abstract void onBooked(String teacherId, boolean result);

    public void register(Context context) {
        // Re-registering replaces the earlier receiver, so each change arrives once.
        unregister();
        this.context = context.getApplicationContext();
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter(ACTION));
    }

    public void unregister() {
        // A null context means not registered, so a second call does nothing.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            context = null;
        }
    }
}
