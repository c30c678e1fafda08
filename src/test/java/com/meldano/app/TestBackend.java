package com.meldano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.backend.BackendServer;

import org.robolectric.Robolectric;

import java.time.Duration;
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

    /**
     * Robolectric makes a new Application for each test but keeps the app's static singletons:
     * forget the stored user and preferences, as a new process would.
     */
    public static void resetAppState() {
        try {
            for (String[] f : new String[][]{{"com.meldano.app.bean.User", "sInstance"},
                    {"com.meldano.app.utils.AppPreferences", "instance"},
                    {"com.meldano.app.utils.AppPreferences", "preferences"}}) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.meldano.app.bean.User.appInit(androidx.test.core.app.ApplicationProvider.getApplicationContext());
    }

    /** Builds the screen the manifest resolves a started Intent to, as the system would. */
    static Activity build(Intent intent) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, target.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Opens a meldano:// link through the app's router and builds the screen it starts. */
    static Activity openLink(String url) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), url, "");
        return build(shadowOf(app).getNextStartedActivity());
    }

    /** Runs the main looper (and its clock) until the condition holds; HTTP answers arrive on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
