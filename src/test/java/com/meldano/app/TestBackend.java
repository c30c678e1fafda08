package com.meldano.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldano.backend.BackendServer;

import java.util.function.BooleanSupplier;

/** Test helper: one backend stand-in on a free loopback port, and waiting for the app's answers. */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the stand-in once and points the app's server setting at it (before AppConfig loads). */
    public static synchronized BackendServer start() {
        if (server == null) {
            server = new BackendServer();
            server.start(0);
            System.setProperty("meldano.api.url", server.apiUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; the app's HTTP answers arrive on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
