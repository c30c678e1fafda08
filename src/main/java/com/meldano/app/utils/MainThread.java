/*
 * Runs Runnables on the main thread through one shared Handler on the main Looper; cancel removes
 * pending posts of that same Runnable instance.
 */
package com.meldano.app.utils;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void cancel(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delay) {
        mainHandler.postDelayed(task, delay);
    }

}
