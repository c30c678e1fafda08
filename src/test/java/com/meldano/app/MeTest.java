package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.meldano.app.bean.ItemMe;
import com.meldano.app.bean.User;
import com.meldano.app.im.DatabaseManager;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.cus.MenuBar;
import com.meldano.app.ui.cus.StringSearchAty;
import com.meldano.app.ui.cus.sur.SuperLayout;
import com.meldano.app.ui.cus.sur.SuperLayoutBean;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.more.ACLogin;
import com.meldano.app.ui.more.ACMyInfoStudent;
import com.meldano.app.ui.more.ACSetting;
import com.meldano.app.ui.more.AcSafe;
import com.meldano.app.ui.more.AcyAuthentication;
import com.meldano.app.ui.more.FGMeList;
import com.meldano.app.utils.MainTabRegistry;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.meldano.backend.BackendServer;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 34-36: editing the profile, the authentication request, the me tab and settings, account security. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void signedIn() throws Exception {
        TestBackend.resetAppState();
        ChatTest.signIn("1001", "林小雨");
    }

    @Test
    public void theMeTabListsTheServersMenuWithItsBadges() {
        JsonObject collected = new JsonObject();
        collected.addProperty("id", "770001");
        collected.addProperty("member_id", "1001");
        collected.addProperty("type", "1");
        collected.addProperty("target_id", "301");
        server.store().table("collections").add(collected);
        try {
            showsTheMenu();
        } finally {
            server.store().table("collections").remove(collected);
        }
    }

    private void showsTheMenu() {
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_me")).setup().get();
        Fragment me = main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.meTag);
        assertTrue(me instanceof FGMeList);
        ListView list = me.getView().findViewById(R.id.fg_home_lv);
        ListAdapter menu = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestBackend.waitFor(() -> menu.getCount() > 0);

        assertEquals("林小雨", ((TextView) list.findViewById(R.id.fg_me_user_name)).getText().toString());
        List<String> names = new ArrayList<>();
        String collections = null;
        String posts = null;
        for (int i = 0; i < menu.getCount(); i++) {
            ItemMe item = (ItemMe) menu.getItem(i);
            if ("-1".equals(item.id)) continue;
            names.add(item.name);
            String badge = ((TextView) menu.getView(i, null, list).findViewById(R.id.fragment_comment_item_desc)).getText().toString();
            if ("我的收藏".equals(item.name)) collections = badge;
            if ("我的帖子".equals(item.name)) posts = badge;
        }
        assertEquals(Arrays.asList("我的订单", "我的收藏", "我的帖子", "我的粉丝", "我的关注", "我的日程",
                "师哥师姐认证", "账号与安全", "帮助与反馈"), names);
        assertEquals(String.valueOf(server.store().where("collections", "member_id", "1001").size()), collections);
        assertEquals("", posts);
    }

    @Test
    public void signingOutInTheSettingsForgetsTheUserAndLeadsToSignIn() {
        ACSetting setting = Robolectric.buildActivity(ACSetting.class).setup().get();
        setting.findViewById(R.id.fg_me_item_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Application app = ApplicationProvider.getApplicationContext();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ACLogin.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // a new process reads nothing back
        TestBackend.resetAppState();
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void editingTheNameAndSchoolSavesThemAndTheMeTabShowsTheName() throws Exception {
        String id = newStudent();
        ACMyInfoStudent edit = Robolectric.buildActivity(ACMyInfoStudent.class, routed("meldano://user/update")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((MenuBar) edit.findViewById(R.id.mbar_name)).getContentInputPet().setText("林雨");
        edit.findViewById(R.id.mbar_school).performClick();
        StringSearchAty search = Robolectric.buildActivity(StringSearchAty.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("四川音乐学院");
        form.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.tv_submit).performClick();
        TestBackend.waitFor(edit::isFinishing);

        JsonObject saved = server.store().findById("users", "id", id);
        assertEquals("林雨", saved.get("name").getAsString());
        assertEquals("四川音乐学院", saved.get("school").getAsString());
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_me")).setup().get();
        View me = main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.meTag).getView();
        assertEquals("林雨", ((TextView) me.findViewById(R.id.fg_me_user_name)).getText().toString());
    }

    @Test
    public void anAuthenticationRequestWithAPhotoShowsThePendingState() throws Exception {
        String id = newStudent();
        DatabaseManager.getInstance(app()).putConfig("key_app_init", server.store().table("app_init").get(0).toString());
        AcyAuthentication auth = Robolectric.buildActivity(AcyAuthentication.class, routed("meldano://user/brother/apply")).setup().get();
        TestBackend.waitFor(() -> auth.findViewById(R.id.container_auth_main).getVisibility() == View.VISIBLE);
        ((EditText) auth.findViewById(R.id.et_name)).setText("林小雨");
        ((EditText) auth.findViewById(R.id.et_dir)).setText("声乐");
        auth.findViewById(R.id.ll_school).performClick();
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("school", "中央音乐学院"));
        TestBackend.waitFor(() -> {
            auth.findViewById(R.id.ll_dir).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog directions = ShadowDialog.getLatestDialog();
        RecyclerView list = directions.findViewById(R.id.rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getChildAt(0).performClick();
        directions.findViewById(R.id.btn_ok).performClick();
        auth.findViewById(R.id.ll_prove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_one).performClick();
        auth.findViewById(R.id.btn_camera).performClick();
        File photo = File.createTempFile("card", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia picked = new LocalMedia();
        picked.setCutPath(photo.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        auth.findViewById(R.id.btn_submit).performClick();

        TestBackend.waitFor(() -> auth.findViewById(R.id.container_auth_ing).getVisibility() == View.VISIBLE);
        JsonObject request = server.store().findById("brother_auths", "member_id", id);
        assertEquals("0", request.get("state").getAsString());
        assertEquals("school", request.get("image_type").getAsString());
        assertEquals("中央音乐学院", request.get("school").getAsString());
        assertEquals("1", request.get("direction").getAsString());
    }

    @Test
    public void cancellingTheAccountSignsOutAndTheServerForgetsIt() throws Exception {
        String id = newStudent();
        AcSafe safe = Robolectric.buildActivity(AcSafe.class, routed("meldano://user/account/safe")).setup().get();
        tapRow(safe, "账号注销", "");
        popupView(R.id.ly_check).performClick();
        popupView(R.id.ly_confirm).performClick();

        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(ACLogin.class.getName(), next[0].getComponent().getClassName());
        assertFalse(User.getInstance().isLogin());
        assertEquals(null, server.store().findById("users", "id", id));
        assertEquals(0, server.store().where("sessions", "member_id", id).size());
    }

    @Test
    public void bindingAndUnbindingQqOnTheSecurityPage() throws Exception {
        String id = newStudent();
        Tencent.sLoginResponse = new JSONObject().put("access_token", "qq-openid-" + id);
        try {
            AcSafe safe = Robolectric.buildActivity(AcSafe.class, routed("meldano://user/account/safe")).setup().get();
            tapRow(safe, "QQ", "0");
            TestBackend.waitFor(() -> server.store().where("auths", "member_id", id).size() == 1);
            Thread.sleep(1100); // the rows take one tap a second
            tapRow(safe, "QQ", "1");
            popupView(R.id.tv_confirm).performClick();
            tapRow(safe, "QQ", "0");
            assertEquals(0, server.store().where("auths", "member_id", id).size());
        } finally {
            Tencent.sLoginResponse = null;
        }
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** A new student on the stand-in (林小雨's profile, in 高二, its own phone), signed in with the profile a sign-in saves. */
    private static String newStudent() throws Exception {
        JsonObject row = server.store().findById("users", "id", "1001").deepCopy();
        String id = String.valueOf(server.store().nextId());
        row.addProperty("id", id);
        row.addProperty("mobile", String.format("139%08d", Long.parseLong(id)));
        row.addProperty("students_level", "高二");
        row.addProperty("students_level_code", "2");
        row.addProperty("specialty", "声乐");
        server.store().table("users").add(row);
        ChatTest.signIn(id, "林小雨");
        User.getInstance().saveData(new JSONObject().put("token", "test-" + id).put("id", id).put("type", "1")
                .put("info", new JSONObject(row.toString())));
        return id;
    }

    /** The Intent the app's link router makes for url. */
    private static Intent routed(String url) {
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), url, "");
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Taps the security page's row once the stand-in's rows show it in that state. */
    private static void tapRow(AcSafe safe, String name, String state) {
        SuperLayout rows = safe.findViewById(R.id.super_layout);
        int[] at = {-1};
        TestBackend.waitFor(() -> {
            List<?> data = rows.getAdapter().getData();
            for (int i = 0; i < data.size(); i++) {
                SuperLayoutBean row = (SuperLayoutBean) data.get(i);
                if (name.equals(row.getName()) && state.equals(row.getState())) at[0] = i;
            }
            return at[0] >= 0;
        });
        shadowOf(Looper.getMainLooper()).idle();
        rows.getRecyclerView().findViewHolderForAdapterPosition(at[0]).itemView.performClick();
    }

    /** A view of a shown popup window (BasePopup roots are searched by hand). */
    private static View popupView(int id) {
        View[] found = new View[1];
        TestBackend.waitFor(() -> {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                View hit = find(windows.getRootView(name), id);
                if (hit != null && hit.isShown()) found[0] = hit;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View find(View v, int id) {
        if (v.getId() == id) return v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), id);
            if (hit != null) return hit;
        }
        return null;
    }
}
