/*
 * Drives the sign-in screens under Robolectric against a test backend that starts once for the
 * class, with app state reset and the privacy agreement set before each test. Robolectric records
 * started intents instead of opening screens, so each test polls for the next intent and builds
 * that screen from it by hand. SMS codes are read back from the server's sms_codes table rather
 * than received. Between taps on the same screen, pause waits out the 500 ms double-tap guards,
 * and shown and find search every window's views for dialogs and popups.
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldano.app.bean.User;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.ACSplash;
import com.meldano.app.ui.cus.MenuBar;
import com.meldano.app.ui.cus.UserInfoEditLy;
import com.meldano.app.ui.home.ACHomeRecommends;
import com.meldano.app.ui.home.AcyBindPhone;
import com.meldano.app.ui.more.ACLogin;
import com.meldano.app.ui.more.AcLoginInfo;
import com.meldano.app.ui.more.AcPhoneLogin;
import com.meldano.app.ui.order.AcQqLoginTransparent;
import com.meldano.app.utils.AppPreferences;
import com.meldano.backend.BackendServer;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Job 2 and 3: sign-in by SMS code, the agreement check, phone binding, the first profile. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The brand-new user's number; the main test checks that a users row for it exists only after
     * sign-in.
     */
    private static final String NEW_MOBILE = "13912345678";
    /**
     * Set once by startBackend and shared by every test; tests read its store to fetch sent codes
     * and check saved rows.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void freshProcess() {
        TestBackend.resetAppState();
        // Set after the reset so the agreement is in force for every test.
        AppPreferences.getInstance().setPrivacyAgreed();
    }

    private static Intent nextStarted() {
        Application app = ApplicationProvider.getApplicationContext();
        // Each call takes the next recorded intent off the queue, so an intent read here is gone
        // for later calls, and null means none is waiting.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Polls until an intent for the given screen class is started; intents for other screens met
     * on the way are consumed and dropped.
     */
    private static Intent waitForStarted(Class<?> screen) {
        Intent[] started = new Intent[1];
        TestBackend.waitFor(() -> {
            Intent i = nextStarted();
            if (i != null && screen.getName().equals(i.getComponent().getClassName())) started[0] = i;
            return started[0] != null;
        });
        return started[0];
    }

    /** Lets the screens' 500 ms double-tap guards pass. */
    private static void pause() {
        // Advances the main looper's clock and also sleeps in real time, both past 500 ms, so a
        // guard timed by either clock lets the next tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view shown in any window (dialogs and popups included) that matches. */
    private static View shown(Predicate<View> match) {
        View[] found = new View[1];
        // The single-slot array lets the lambda keep the hit; once something is found, the
        // remaining windows are not searched.
        TestBackend.waitFor(() -> {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                if (found[0] == null) found[0] = find(windows.getRootView(name), v -> match.test(v) && v.isShown());
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Depth-first, parent before children, returning the first match in tree order or null.
     */
    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), match);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Opens a bar's option picker, turns its wheels to the rows as a user would, and confirms. */
    private static void pick(AcLoginInfo info, int bar, int... rows) {
        info.findViewById(bar).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> wheels = new ArrayList<>();
        // List.add returns true, so the predicate is always false: the walk never stops early and
        // every NumberPicker is collected in tree order.
        find(sheet, v -> v instanceof NumberPicker && !wheels.add(v)); // collects every wheel
        // rows[i] goes to the i-th wheel; pick(info, R.id.mbar_loc, 3, 1) turns the first wheel to
        // 3 and the second to 1.
        for (int column = 0; column < rows.length; column++) {
            NumberPicker wheel = (NumberPicker) wheels.get(column);
            int old = wheel.getValue();
            wheel.setValue(rows[column]);
            // NumberPicker.setValue does not notify its listener, so the change a finger would
            // cause is delivered by hand with the old and new values.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, rows[column]);
        }
        find(sheet, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
    }

    private static String sentCode(String mobile) {
        // Returns the first code row for the number, or null, which the waits treat as not sent
        // yet.
        for (JsonElement e : server.store().table("sms_codes")) {
            JsonObject row = e.getAsJsonObject();
            if (mobile.equals(row.get("mobile").getAsString())) return row.get("code").getAsString();
        }
        return null;
    }

    /** The sign-in screen the launcher opens for a user who is not signed in, agreement box as given. */
    private static ACLogin openSignIn(boolean agree) {
        // The splash screen decides where to go; the sign-in screen is then built from the intent
        // it started.
        Robolectric.buildActivity(ACSplash.class).setup();
        ACLogin login = Robolectric.buildActivity(ACLogin.class, waitForStarted(ACLogin.class)).setup().get();
        // Without this pause the first tap on the fresh screen can fall inside its guard and be
        // ignored.
        pause();
        if (agree) {
            // The agreement box is drawn, and a tap ticks it.
            View check = login.findViewById(R.id.iv_check);
            TestBackend.texts(login.getWindow().getDecorView());
            assertTrue(check.isShown() && check.getWidth() > 0);
            check.performClick();
            assertTrue(check.isSelected());
        }
        return login;
    }

    /** Types the number on the phone sign-in screen and asks for a code; answers the code the server keeps. */
    private static String requestCode(AcPhoneLogin phone, String mobile) {
        // sentCode returns the first matching row, so an older code for this number is removed
        // first; otherwise the wait could end on a stale code.
        JsonObject stale = server.store().findById("sms_codes", "mobile", mobile);
        if (stale != null) server.store().table("sms_codes").remove(stale);
        pause();
        ((EditText) phone.findViewById(R.id.et_phone)).setText(mobile);
        phone.findViewById(R.id.tv_sms).performClick();
        String[] code = new String[1];
        // The assignment inside the condition both stores the code and ends the wait once it is
        // non-null.
        TestBackend.waitFor(() -> (code[0] = sentCode(mobile)) != null);
        return code[0];
    }

    @Test
    public void aNewUserSignsInBySmsCodeFillsTheProfileAndReachesTheTabs() {
        ACLogin login = openSignIn(true);
        login.findViewById(R.id.btn_login).performClick();
        AcPhoneLogin phone = Robolectric.buildActivity(AcPhoneLogin.class, waitForStarted(AcPhoneLogin.class))
                .setup().get();
        String code = requestCode(phone, NEW_MOBILE);
        ((EditText) phone.findViewById(R.id.et_code)).setText(code);
        assertTrue(phone.findViewById(R.id.btn_login).isEnabled());
        phone.findViewById(R.id.btn_login).performClick();

        // Reaching the profile screen with from=newer, a token but an unfinished profile, and a
        // new users row marks a first-time sign-in.
        Intent toInfo = waitForStarted(AcLoginInfo.class);
        assertEquals("newer", toInfo.getStringExtra("from"));
        assertFalse(TextUtils.isEmpty(User.getInstance().token));
        assertFalse(User.getInstance().isInfoDone());
        assertNotNull(server.store().findById("users", "mobile", NEW_MOBILE));

        // Step 1: name and gender; step 2: gender, city, level and direction through the bars' pickers, school and major.
        AcLoginInfo info = Robolectric.buildActivity(AcLoginInfo.class, toInfo).setup().get();
        pause();
        View confirm = info.findViewById(R.id.btn_confirm);
        assertTrue(confirm.isShown() && confirm.getHeight() > 0);
        ((EditText) info.findViewById(R.id.et_name)).setText("小雨");
        info.findViewById(R.id.iv_man).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // After step one the button turns off until step two's fields are filled, as the later
        // enabled check shows.
        assertFalse(confirm.isEnabled());
        UserInfoEditLy form = info.findViewById(R.id.ly_edit_user_info);
        // Waits until the form holds its data bean before opening any picker.
        TestBackend.waitFor(() -> UserInfoEditLy.getDataBean(form) != null);
        // These rows end up stored as gender 女, city 深圳 and level 高二, checked after the second
        // confirm.
        pick(info, R.id.mbar_sex, 1);
        pick(info, R.id.mbar_loc, 3, 1);
        pick(info, R.id.mbar_lev, 1);
        info.findViewById(R.id.mbar_dir).performClick();
        // The direction choice is not a NumberPicker sheet, so its option and confirm are found
        // across all windows.
        shown(v -> v instanceof TextView && "音乐".contentEquals(((TextView) v).getText())).performClick();
        shown(v -> v.getId() == R.id.tv_confirm).performClick();
        ((MenuBar) info.findViewById(R.id.mbar_school)).setContent("成都七中");
        ((MenuBar) info.findViewById(R.id.mbar_major)).getContentInputPet().setText("声乐");
        assertTrue(confirm.isEnabled());
        // The confirm button was tapped moments ago, so its guard must pass before this second
        // tap.
        pause();
        confirm.performClick();

        Intent toRecommends = waitForStarted(ACHomeRecommends.class);
        assertTrue(User.getInstance().isInfoDone());
        assertEquals("小雨", User.getInstance().name);
        JsonObject stored = server.store().findById("users", "mobile", NEW_MOBILE);
        assertEquals("音乐", stored.get("direction").getAsString());
        assertEquals("深圳", stored.get("city").getAsString());
        assertEquals("女", stored.get("gender").getAsString());
        assertEquals("高二", stored.get("students_level").getAsString());

        // Only the 完成 button here leads on to the main tabs.
        ACHomeRecommends recommends = Robolectric.buildActivity(ACHomeRecommends.class, toRecommends).setup().get();
        TextView go = recommends.findViewById(R.id.fg_home_recommend_go);
        TestBackend.texts(recommends.getWindow().getDecorView());
        assertTrue(go.isShown() && go.getHeight() > 0 && "完成".contentEquals(go.getText()));
        go.performClick();
        waitForStarted(ACMain.class);
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        // Built without an intent, since only the code check is under test here.
        AcPhoneLogin phone = Robolectric.buildActivity(AcPhoneLogin.class).setup().get();
        String code = requestCode(phone, "13912340000");
        // Picks a code that always differs from the real one: a real 0000 gives 1111, anything
        // else gives 0000.
        String wrong = code.equals("0000") ? "1111" : "0000";
        ((EditText) phone.findViewById(R.id.et_code)).setText(wrong);
        phone.findViewById(R.id.btn_login).performClick();
        TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open and the user without a token.
        assertFalse(phone.isFinishing());
        assertTrue(TextUtils.isEmpty(User.getInstance().token));
        // The title bar's back is drawn, and leaves the screen.
        View back = phone.findViewById(R.id.ac_title_btn_back);
        TestBackend.texts(phone.getWindow().getDecorView());
        assertTrue(back.isShown() && back.getWidth() > 0);
        back.performClick();
        assertTrue(phone.isFinishing());
    }

    @Test
    public void anUncheckedAgreementStopsSignInWithItsPopup() {
        ACLogin login = openSignIn(false);
        View signIn = login.findViewById(R.id.btn_login);
        TestBackend.texts(login.getWindow().getDecorView());
        assertTrue(signIn.isShown() && signIn.getHeight() > 0);
        signIn.performClick();
        // Advances 400 ms of looper time so the popup's posted work has run before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The popup's card is drawn with its words.
        View card = TestBackend.popupView(R.id.cv_title);
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
        List<String> words = new ArrayList<>();
        TestBackend.collectTexts(card, words);
        assertEquals(List.of("请先阅读并同意《用户协议》和《隐私政策》"), words);
        // Null here means the unchecked box stopped every navigation.
        assertNull(nextStarted());
    }

    @Test
    public void aQqSignInWithoutAPhoneLeadsToPhoneBinding() throws Exception {
        // A static canned QQ response; it is cleared in finally so it cannot leak into other
        // tests.
        Tencent.sLoginResponse = new JSONObject().put("access_token", "qq-openid-77");
        try {
            ACLogin login = openSignIn(true);
            View qq = login.findViewById(R.id.login_btn_qq1);
            TestBackend.texts(login.getWindow().getDecorView());
            assertTrue(qq.isShown() && qq.getWidth() > 0);
            qq.performClick();
            // The transparent QQ screen handles the response and must be built for the sign-in to
            // go on.
            Robolectric.buildActivity(AcQqLoginTransparent.class, waitForStarted(AcQqLoginTransparent.class)).setup();
            Intent toBind = waitForStarted(AcyBindPhone.class);
            JSONObject user = new JSONObject(toBind.getStringExtra("user"));
            assertEquals("2", user.getJSONObject("info").getString("is_mobile"));
            assertFalse(User.getInstance().isLogin());
            // The QQ sign-in stored exactly one auth row for the new member, yet no one is signed
            // in until a phone is bound.
            assertEquals(1, server.store().where("auths", "member_id", user.getString("id")).size());

            // The binding form: both fields say what they take; the code is asked for and typed in.
            AcyBindPhone bind = Robolectric.buildActivity(AcyBindPhone.class, toBind).setup().get();
            TestBackend.texts(bind.getWindow().getDecorView());
            EditText number = bind.findViewById(R.id.bind_phone_number), code = bind.findViewById(R.id.bind_phone_code);
            assertEquals("请输入手机号", number.getHint().toString());
            assertEquals("请输入验证码", code.getHint().toString());
            assertTrue(number.isShown() && code.isShown() && code.getHeight() > 0);
            String mobile = "13912349999";
            number.setText(mobile);
            TextView getCode = bind.findViewById(R.id.bind_phone_get_code);
            assertTrue(getCode.isShown() && getCode.getWidth() > 0 && "获取验证码".contentEquals(getCode.getText()));
            getCode.performClick();
            String[] sent = new String[1];
            TestBackend.waitFor(() -> (sent[0] = sentCode(mobile)) != null);
            // A mistyped code is refused with the server's reason, and the form stays for another try.
            code.setText(sent[0].equals("0000") ? "0001" : "0000");
            View submit = bind.findViewById(R.id.bind_phone_submit);
            assertTrue(submit.isShown() && submit.getHeight() > 0 && submit.isEnabled());
            submit.performClick();
            TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(bind.isFinishing());
            // The same form, retried with the right code, goes on to the profile screen and saves
            // the number on the QQ user's row.
            code.setText(sent[0]);
            submit.performClick();
            waitForStarted(AcLoginInfo.class);
            assertEquals(mobile, server.store().findById("users", "id", user.getString("id")).get("mobile").getAsString());
        } finally {
            Tencent.sLoginResponse = null;
        }
    }
}
