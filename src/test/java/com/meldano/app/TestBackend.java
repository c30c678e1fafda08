package com.meldano.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.meldano.app.im.DatabaseManager;
import com.meldano.app.ui.ACSplash;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AppPreferences;
import com.meldano.backend.Api;
import com.meldano.backend.BackendServer;
import com.meldano.backend.Store;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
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
     * Puts the stand-in's own handler for method back after a test replaced it. The area registers
     * into a scratch store, so its seed is not loaded into the live one a second time.
     */
    public static void restore(String method, BiConsumer<Api, Store> area) {
        area.accept((m, h) -> {
            if (m.equals(method)) server.on(m, h);
        }, new Store());
    }

    /**
     * Robolectric makes a new Application for each test but keeps the app's static singletons:
     * forget the stored user and preferences, and the two handles on the app's database (kept
     * open on an earlier test's file, they would see different files), as a new process would.
     */
    public static void resetAppState() {
        try {
            for (String[] f : new String[][]{{"com.meldano.app.bean.User", "sInstance"},
                    {"com.meldano.app.utils.AppPreferences", "instance"},
                    {"com.meldano.app.utils.AppPreferences", "preferences"},
                    {"com.meldano.app.im.DatabaseManager", "instance"}, {"com.meldano.app.im.DatabaseManager", "database"},
                    {"com.meldano.app.db.DBUtil", "instance"}, {"com.meldano.app.db.DBUtil", "SQLiteDatabase"}}) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                if (field.get(null) instanceof android.database.sqlite.SQLiteDatabase) ((android.database.sqlite.SQLiteDatabase) field.get(null)).close();
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The splash countdown's animator library keeps its running animations per thread.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        Application app = ApplicationProvider.getApplicationContext();
        // Both handles open again on this test's file, so a screen left from an earlier test still finds one.
        com.meldano.app.im.DatabaseManager.getInstance(app);
        com.meldano.app.db.DBUtil.getInstance(app);
        com.meldano.app.bean.User.appInit(app);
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

    /** Agrees to the privacy terms and runs the start-up, so the device keeps the server's app_init. */
    static void appInit() {
        Application app = ApplicationProvider.getApplicationContext();
        AppPreferences.getInstance().setPrivacyAgreed();
        Robolectric.buildActivity(ACSplash.class).setup();
        DatabaseManager db = DatabaseManager.getInstance(app);
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        waitFor(() -> db.queryConfigStatus("key_app_init") != null);
    }

    /** The rows a list has laid out on screen: shown children with a height, starting inside the list. */
    static List<View> drawnRows(ViewGroup list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.isShown() && row.getHeight() > 0 && row.getTop() < list.getHeight()) rows.add(row);
        }
        return rows;
    }

    /** A shown view of an open popup window (popup roots are outside the activity's tree), newest window first. */
    static View popupView(int id) {
        View[] found = new View[1];
        waitFor(() -> {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            String[] roots = windows.getViewRootNames();
            for (int i = roots.length - 1; i >= 0 && found[0] == null; i--) {
                View hit = find(windows.getRootView(roots[i]), id);
                if (hit != null && hit.isShown()) found[0] = hit;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** BasePopup roots keep their own id namespace, which findViewById does not enter: walk the children. */
    private static View find(View v, int id) {
        if (v.getId() == id) return v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), id);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Taps a view after checking it is drawn with a size, as a finger would need. */
    static void tap(View v) {
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
    }

    /** Lays the view out on a tall screen and collects the texts of its shown TextViews. */
    static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    /** The texts of the visible TextViews under v, in drawing order. */
    static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
