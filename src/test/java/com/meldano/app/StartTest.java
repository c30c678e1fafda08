/*
 * Robolectric tests that drive the splash screen against a shared local test backend. Before each
 * test the app's static singletons are reset; a test may then record privacy consent and a
 * signed-in user, build ACSplash, and pump the main looper until the splash starts another
 * activity or shows a toast. signIn writes a session row into the backend's store and the same
 * token onto the device, so the app's calls are answered for that member. One test swaps the
 * "init" handler and puts the registered one back in a finally block, so later tests get the
 * normal start-up.
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.meldano.app.bean.User;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.ACSplash;
import com.meldano.app.ui.more.ACLogin;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.utils.AppPreferences;
import com.meldano.backend.AccountHandlers;
import com.meldano.backend.ApiException;
import com.meldano.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 1, the start: the launcher, the privacy consent and the start-up call. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Shared by every test in the class; TestBackend.start hands back the same instance each time,
     * so a handler override stays in place until it is restored.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void freshProcess() {
        // Without this, a user or consent left by an earlier test would change which screen the
        // splash opens.
        TestBackend.resetAppState();
    }

    private static Intent nextStarted() {
        Application app = ApplicationProvider.getApplicationContext();
        // Each call removes one started Intent, so a second call returns the next one or null;
        // tests read it once and keep the result.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Signs in as a seeded user: a session on the stand-in and the token stored on the device. */
    static void signIn(String memberId, String name) throws Exception {
        // The token has to match on both sides: the session row ties it to memberId on the server,
        // and saveData keeps the same token on the device.
        String token = "test-" + memberId;
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("member_id", memberId);
        // start() here returns the already running shared server, so the session goes into the
        // live store.
        TestBackend.start().store().table("sessions").add(session);
        User.getInstance().saveData(new JSONObject().put("token", token).put("id", memberId)
                .put("info", new JSONObject().put("name", name)));
    }

    @Test
    public void consentedSignedInUserReachesTheTabs() throws Exception {
        AppPreferences.getInstance().setPrivacyAgreed();
        signIn("1001", "小明");
        Robolectric.buildActivity(ACSplash.class).setup();
        Intent[] started = new Intent[1];
        // The Intent is captured inside the lambda because nextStarted consumes it; polling is
        // needed because the next screen starts only after the asynchronous start-up call.
        TestBackend.waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(ACMain.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void aSignedInUserSeesTheSplashAdWhoseTapOpensItsLink() throws Exception {
        AppPreferences.getInstance().setPrivacyAgreed();
        signIn("1001", "小明");
        ACSplash splash = Robolectric.buildActivity(ACSplash.class).setup().get();
        View countdown = splash.findViewById(R.id.ac_splash_circletimeview);
        // The wait uses the countdown's visibility rather than a fixed delay, because the app's
        // answer arrives on another thread.
        TestBackend.waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        assertTrue(splash.findViewById(R.id.btn_jump).isShown());
        // build resolves the Intent through the manifest, as the system would, before the class of
        // the opened screen is compared.
        splash.findViewById(R.id.ac_splash_root).performClick();
        Intent ad = nextStarted();
        assertEquals(AcyPersonal.class.getName(), TestBackend.build(ad).getClass().getName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeingWithoutAUserLeadsToSignIn() {
        ActivityController<ACSplash> splash = Robolectric.buildActivity(ACSplash.class).setup();
        View layer = splash.get().findViewById(R.id.layer_private);
        // Without stored consent, the privacy layer is visible over the splash.
        assertEquals(View.VISIBLE, layer.getVisibility());
        splash.get().findViewById(R.id.btn_ok).performClick();
        assertTrue(AppPreferences.getInstance().isPrivacyAgreed());
        Intent[] started = new Intent[1];
        TestBackend.waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(ACLogin.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void refusingTheConsentLeavesTheAppUnstarted() {
        ActivityController<ACSplash> splash = Robolectric.buildActivity(ACSplash.class).setup();
        splash.get().findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.get().isFinishing());
        assertFalse(AppPreferences.getInstance().isPrivacyAgreed());
        assertNull(nextStarted());
    }

    @Test
    public void aStartUpCallThatKeepsFailingEndsInItsErrorToast() {
        // A one-element array lets the lambda count calls; the handler throws on every call, so
        // every init attempt fails.
        int[] calls = {0};
        server.on("init", r -> {
            calls[0]++;
            throw new ApiException(50000, "服务维护中");
        });
        try {
            AppPreferences.getInstance().setPrivacyAgreed();
            Robolectric.buildActivity(ACSplash.class).setup();
            TestBackend.waitFor(() -> "服务维护中".equals(ShadowToast.getTextOfLatestToast()));
            // Pins how many times the splash calls init before it shows the error toast; a change
            // in the app's retry behaviour breaks this assertion.
            assertEquals(11, calls[0]);
            assertNull(nextStarted());
        } finally {
            // restore reinstalls only the "init" handler from AccountHandlers.register, into a
            // scratch store so the seed is not loaded twice; the finally block runs it even when
            // an assertion fails.
            TestBackend.restore("init", AccountHandlers::register);
        }
    }
}
