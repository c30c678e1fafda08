/*
 * Robolectric tests for the signed-in user's own screens: the me tab's menu and where each row
 * leads, the settings screen (sign-out, notification settings, about), the student and teacher
 * profile editors, the authentication request, and the account-security page with cancellation and
 * QQ and WeChat binding. One BackendServer is started for the class, and before each test the app
 * state is reset and user 1001 signed in. Tests that change a profile first copy a seeded user
 * with newUser, so the edits land on a fresh row of the server's store. Screens are reached
 * through the app's link router (routed) or built from the Intent the previous screen started,
 * then driven by clicks and checked against both the views and the server's tables.
 */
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
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.meldano.app.bean.ItemMe;
import com.meldano.app.bean.User;
import com.meldano.app.control.imagecrop.ACCrop;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.im.DatabaseManager;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.cus.MenuBar;
import com.meldano.app.ui.cus.UserInfoEditLy;
import com.meldano.app.ui.cus.sur.SuperLayout;
import com.meldano.app.ui.cus.sur.SuperLayoutBean;
import com.meldano.app.ui.home.ACHomeUserListDetail;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.more.ACAbout;
import com.meldano.app.ui.more.ACLogin;
import com.meldano.app.ui.more.ACMyInfoStudent;
import com.meldano.app.ui.more.ACMyInfoTeacher;
import com.meldano.app.ui.more.ACSetting;
import com.meldano.app.ui.more.AcSafe;
import com.meldano.app.ui.more.AcyAuthentication;
import com.meldano.app.ui.more.FGMeList;
import com.meldano.app.ui.msg.ACSearch;
import com.meldano.app.utils.MainTabRegistry;
import com.meldano.app.wxapi.WXEntryActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.meldano.backend.BackendServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Jobs 34-36: editing the profile, the authentication request, the me tab and settings, account security. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Shared by every test in the class; seeded rows are added and saved results read back through
     * server.store().
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    /**
     * The reset runs before the sign-in, so each test starts from the same signed-in user 1001
     * whatever an earlier test left behind.
     */
    @Before
    public void signedIn() throws Exception {
        TestBackend.resetAppState();
        ChatTest.signIn("1001", "林小雨");
    }

    @Test
    public void theMeTabListsTheServersMenuWithItsBadges() {
        // A collection owned by member 1001 is added so the 我的收藏 row has a count to show; the
        // finally block removes it again so other tests see the seeded collections table
        // unchanged.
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
        // The "index" extra tab_me opens ACMain on the me tab, and the fragment under
        // MainTabRegistry.meTag must then be an FGMeList.
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_me")).setup().get();
        Fragment me = main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.meTag);
        assertTrue(me instanceof FGMeList);
        ListView list = me.getView().findViewById(R.id.fg_home_lv);
        // The ListView has header views, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter holds only the menu items, with positions that start at 0 and leave the headers
        // out.
        ListAdapter menu = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The menu is filled from the server's answer, so the checks wait until the adapter has at
        // least one row.
        TestBackend.waitFor(() -> menu.getCount() > 0);

        assertEquals("林小雨", ((TextView) list.findViewById(R.id.fg_me_user_name)).getText().toString());
        List<String> names = new ArrayList<>();
        String collections = null;
        String posts = null;
        for (int i = 0; i < menu.getCount(); i++) {
            ItemMe item = (ItemMe) menu.getItem(i);
            // Items whose id is "-1" are left out of the names and badges, so the expected list
            // below holds only the other rows.
            if ("-1".equals(item.id)) continue;
            names.add(item.name);
            // Each row's view is built through getView with no recycled view, so the badge read is
            // the text the adapter binds for that item.
            String badge = ((TextView) menu.getView(i, null, list).findViewById(R.id.fragment_comment_item_desc)).getText().toString();
            if ("我的收藏".equals(item.name)) collections = badge;
            if ("我的帖子".equals(item.name)) posts = badge;
        }
        assertEquals(Arrays.asList("我的订单", "云课堂", "我的收藏", "我的帖子", "我的回复", "我的粉丝", "我的关注", "我的日程",
                "师哥师姐认证", "账号与安全", "设置"), names);
        // The 我的收藏 badge must equal the number of collections rows for member 1001, counted at
        // check time, so it includes the row the calling test added.
        assertEquals(String.valueOf(server.store().where("collections", "member_id", "1001").size()), collections);
        // The 我的帖子 row shows an empty badge.
        assertEquals("", posts);
    }

    @Test
    public void eachMeMenuRowOpensTheOneScreenItsLinkNames() {
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_me")).setup().get();
        ListView list = main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.meTag).getView().findViewById(R.id.fg_home_lv);
        ListAdapter menu = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestBackend.waitFor(() -> menu.getCount() > 0);
        Map<String, String> reached = new LinkedHashMap<>();
        for (int i = 0; i < menu.getCount(); i++) {
            ItemMe item = (ItemMe) menu.getItem(i);
            if ("-1".equals(item.id)) continue;
            // Menu positions leave the headers out while ListView positions count them, so the
            // header count is added: with one header view, menu item 0 is list position 1.
            int at = i + list.getHeaderViewsCount();
            // The row is scrolled into the visible range first; getChildAt counts from the first
            // visible position, so only then does at minus that position name the row's child
            // view.
            list.setSelection(at);
            TestBackend.waitFor(() -> list.getFirstVisiblePosition() <= at && at <= list.getLastVisiblePosition());
            View row = list.getChildAt(at - list.getFirstVisiblePosition());
            assertEquals(item.name, ((TextView) row.findViewById(R.id.fragment_comment_item_title)).getText().toString());
            // The click goes through the ListView with item.hashCode() as the row id, and the
            // Intent it starts is taken from the application's started queue.
            list.performItemClick(row, at, item.hashCode());
            Intent started = shadowOf(app()).getNextStartedActivity();
            // Resolving the started Intent through the package manager proves it matches exactly
            // one declared activity; the part of its class name after the last dot is what the map
            // records.
            List<ResolveInfo> screens = app().getPackageManager().queryIntentActivities(started, 0);
            assertEquals(item.name + " opens one screen", 1, screens.size());
            reached.put(item.name, screens.get(0).activityInfo.name.substring(screens.get(0).activityInfo.name.lastIndexOf('.') + 1));
            if ("我的帖子".equals(item.name)) assertEquals("1001", started.getStringExtra("id"));
        }
        // The LinkedHashMap keeps menu order, so the expected string checks the order as well as
        // each target; 我的粉丝 and 我的关注 both reach ACMyFans.
        assertEquals("{我的订单=ACOrderList, 云课堂=AcyCourse, 我的收藏=ACStoreMain, 我的帖子=AcyHomeBBS, 我的回复=AcyHomeBBSReplys, 我的粉丝=ACMyFans, "
                + "我的关注=ACMyFans, 我的日程=ACScheduleList, 师哥师姐认证=AcyAuthentication, 账号与安全=AcSafe, 设置=ACSetting}",
                reached.toString());
    }

    @Test
    public void signingOutInTheSettingsForgetsTheUserAndLeadsToSignIn() {
        ACSetting setting = Robolectric.buildActivity(ACSetting.class).setup().get();
        View logout = setting.findViewById(R.id.fg_me_item_logout);
        // The logout row is clicked only once it is shown with a height, so the click reaches a
        // laid-out view.
        TestBackend.waitFor(() -> logout.isShown() && logout.getHeight() > 0);
        logout.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog's positive button posted before the
        // started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Application app = ApplicationProvider.getApplicationContext();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ACLogin.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the login screen starts a new task instead of
        // stacking above the settings.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // a new process reads nothing back
        TestBackend.resetAppState();
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void messageNotificationsInTheSettingsOpenTheAppsNotificationSettings() {
        ACSetting setting = Robolectric.buildActivity(ACSetting.class).setup().get();
        View notify = setting.findViewById(R.id.ac_setting_notify);
        TestBackend.waitFor(() -> notify.isShown() && notify.getHeight() > 0);
        notify.performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        // The notification row opens the system's per-app notification settings, with this app's
        // package name passed in EXTRA_APP_PACKAGE.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(app().getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void aboutInTheSettingsShowsTheAppVersion() {
        ACSetting setting = Robolectric.buildActivity(ACSetting.class).setup().get();
        TestBackend.waitFor(() -> setting.findViewById(R.id.ac_setting_about).getHeight() > 0);
        setting.findViewById(R.id.ac_setting_about).performClick();
        // The about screen is built from the Intent the settings row started, so the check covers
        // both the launch and what the screen shows.
        Activity about = Robolectric.buildActivity(ACAbout.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        TextView version = about.findViewById(R.id.ac_about_desc);
        TestBackend.waitFor(() -> version.isShown() && version.getHeight() > 0);
        assertEquals("v 6.9.3", version.getText().toString());
    }

    @Test
    public void editingTheNameAndSchoolSavesThemAndTheMeTabShowsTheName() throws Exception {
        // A fresh student copy keeps the saved edits off seeded user 1001, which the other tests
        // read.
        String id = newStudent();
        ACMyInfoStudent edit = Robolectric.buildActivity(ACMyInfoStudent.class, routed("meldano://user/update")).setup().get();
        // Idling the main looper runs the work the editor posted while it was set up before its
        // fields are touched.
        shadowOf(Looper.getMainLooper()).idle();
        ((MenuBar) edit.findViewById(R.id.mbar_name)).getContentInputPet().setText("林雨");
        // The server's first app_init row is put into the local config under key_app_init before
        // the school bar opens the search screen.
        DatabaseManager.getInstance(app()).putConfig("key_app_init", server.store().table("app_init").get(0).toString());
        edit.findViewById(R.id.mbar_school).performClick();
        ACSearch search = Robolectric.buildActivity(ACSearch.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        ListView hot = search.findViewById(R.id.ac_search_list_history);
        // The search's hot list is expected to hold two entries; the second (position 1) is
        // tapped, and the school saved for it is checked below.
        TestBackend.waitFor(() -> hot.getAdapter().getCount() == 2);
        shadowOf(hot).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.tv_submit).performClick();
        // Submitting saves through the server and the editor finishes after that, so waiting on
        // isFinishing lets the server row be read with the edits in place.
        TestBackend.waitFor(edit::isFinishing);

        JsonObject saved = server.store().findById("users", "id", id);
        assertEquals("林雨", saved.get("name").getAsString());
        assertEquals("北京电影学院", saved.get("school").getAsString());
        // An ACMain built after the save must show the new name on the me tab, so the locally held
        // profile was updated as well as the server's.
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_me")).setup().get();
        View me = main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.meTag).getView();
        assertEquals("林雨", ((TextView) me.findViewById(R.id.fg_me_user_name)).getText().toString());
    }

    @Test
    public void pickingALevelKeepsTheShownIdentityAndClearsItOnceTheLevelHidesIt() throws Exception {
        newStudent();
        // Here the app_init config is stored before the editor is built, since the level and
        // identity pickers are opened straight away.
        DatabaseManager.getInstance(app()).putConfig("key_app_init", server.store().table("app_init").get(0).toString());
        ACMyInfoStudent edit = Robolectric.buildActivity(ACMyInfoStudent.class, routed("meldano://user/update")).setup().get();
        // The pickers are used only once the UserInfoEditLy layout has its data bean, which is
        // filled after setup.
        TestBackend.waitFor(() -> UserInfoEditLy.getDataBean(edit.findViewById(R.id.ly_edit_user_info)) != null);
        MenuBar identity = edit.findViewById(R.id.mbar_sf);
        pick(edit, R.id.mbar_lev, 2); // 2026届艺考生
        pick(edit, R.id.mbar_sf, 0); // 学生
        pick(edit, R.id.mbar_lev, 2); // the same level again
        // Two rules are checked: picking the same level again keeps the identity bar shown with
        // its chosen 学生, and switching to a level that hides the bar also clears its content.
        assertTrue(identity.isShown());
        assertEquals("学生", identity.getContent());
        pick(edit, R.id.mbar_lev, 1); // 高二
        assertFalse(identity.isShown());
        assertEquals("", identity.getContent());
    }

    @Test
    public void anAuthenticationRequestWithAPhotoShowsThePendingState() throws Exception {
        String id = newStudent();
        DatabaseManager.getInstance(app()).putConfig("key_app_init", server.store().table("app_init").get(0).toString());
        // The form is filled only once container_auth_main is visible, after the screen has loaded
        // its state.
        AcyAuthentication auth = Robolectric.buildActivity(AcyAuthentication.class, routed("meldano://user/brother/apply")).setup().get();
        TestBackend.waitFor(() -> auth.findViewById(R.id.container_auth_main).getVisibility() == View.VISIBLE);
        ((EditText) auth.findViewById(R.id.et_name)).setText("林小雨");
        ((EditText) auth.findViewById(R.id.et_dir)).setText("声乐");
        // the school picker's back is drawn and leaves it
        auth.findViewById(R.id.ll_school).performClick();
        // The school picker is built from the Intent the form started so its own back button can
        // be checked.
        Activity schools = TestBackend.build(shadowOf(auth).getNextStartedActivity());
        View back = schools.findViewById(R.id.head_back);
        TestBackend.texts(schools.getWindow().getDecorView());
        assertTrue(back.isShown() && back.getWidth() > 0);
        back.performClick();
        assertTrue(schools.isFinishing());
        auth.findViewById(R.id.ll_school).performClick();
        // The second school tap is answered directly with RESULT_OK and a "school" extra, as a
        // finished picker would return it.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("school", "中央音乐学院"));
        // The direction row is clicked inside the condition, so each check taps it again until a
        // dialog exists.
        TestBackend.waitFor(() -> {
            auth.findViewById(R.id.ll_dir).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog directions = ShadowDialog.getLatestDialog();
        RecyclerView list = directions.findViewById(R.id.rv_list);
        // The dialog's RecyclerView is measured 1080 wide and laid out by hand so it creates its
        // first child before that child is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // The first direction is chosen and confirmed; the saved request is later expected to
        // carry direction "1".
        list.getChildAt(0).performClick();
        directions.findViewById(R.id.btn_ok).performClick();
        auth.findViewById(R.id.ll_prove).performClick();
        TextView studentCard = ShadowDialog.getLatestDialog().findViewById(R.id.tv_one);
        TestBackend.waitFor(() -> studentCard.isShown() && studentCard.getHeight() > 0);
        // The proof sheet's first option must read 学生证; choosing it leads to image_type "school"
        // in the saved request.
        assertEquals("学生证", studentCard.getText().toString());
        studentCard.performClick();
        auth.findViewById(R.id.btn_camera).performClick();
        File photo = File.createTempFile("card", ".jpg");
        // A small temporary .jpg file is written so the photo handed to the form exists on disk.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia picked = new LocalMedia();
        picked.setCutPath(photo.getPath());
        // The picture selector's static result listener is called directly with the file as the
        // cut path, which is how the form receives the photo here.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        auth.findViewById(R.id.btn_submit).performClick();

        // After submit the form must switch to container_auth_ing, and the server's request row
        // for this member must hold state "0" with the chosen school, direction and proof type.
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
        // Security rows are matched by both name and state; the cancellation row is looked for
        // with an empty state.
        tapRow(safe, "账号注销", "");
        // The ly_check box in the popup is tapped before ly_confirm, and the confirm popup must
        // then show both 确认注销 and 取消 and be laid out.
        TestBackend.popupView(R.id.ly_check).performClick();
        View confirm = TestBackend.popupView(R.id.ly_confirm);
        assertTrue(TestBackend.texts(confirm.getRootView()).containsAll(List.of("确认注销", "取消")) && confirm.getHeight() > 0);
        confirm.performClick();

        // A one-element array lets the lambda store the Intent it polls for, since locals a lambda
        // captures must be effectively final.
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(ACLogin.class.getName(), next[0].getComponent().getClassName());
        assertFalse(User.getInstance().isLogin());
        // Cancelling must delete the user's row and every session row of that member, not only
        // sign the app out.
        assertEquals(null, server.store().findById("users", "id", id));
        assertEquals(0, server.store().where("sessions", "member_id", id).size());
    }

    @Test
    public void bindingAndUnbindingQqOnTheSecurityPage() throws Exception {
        String id = newStudent();
        // The static sLoginResponse is set before the page opens and cleared in the finally block
        // so it does not carry into other tests.
        Tencent.sLoginResponse = new JSONObject().put("access_token", "qq-openid-" + id);
        try {
            AcSafe safe = Robolectric.buildActivity(AcSafe.class, routed("meldano://user/account/safe")).setup().get();
            // Binding starts from the QQ row in state "0" and must leave exactly one auths row for
            // the member.
            tapRow(safe, "QQ", "0");
            TestBackend.waitFor(() -> server.store().where("auths", "member_id", id).size() == 1);
            Thread.sleep(1100); // the rows take one tap a second
            tapRow(safe, "QQ", "1");
            // Unbinding asks for confirmation in a popup; tv_confirm accepts it.
            TestBackend.popupView(R.id.tv_confirm).performClick();
            // tapRow first waits for the QQ row to show state "0" again, so the unbind has taken
            // effect before the auths count is read.
            tapRow(safe, "QQ", "0");
            assertEquals(0, server.store().where("auths", "member_id", id).size());
        } finally {
            Tencent.sLoginResponse = null;
        }
    }

    @Test
    public void aTeacherEditsTheirStateAndTheServerSavesIt() throws Exception {
        // Type "2" makes the copy of seeded user 2003 a teacher account; newUser adds the student
        // fields only for type "1".
        String id = newUser("2003", "2");
        DatabaseManager.getInstance(app()).putConfig("key_app_init", server.store().table("app_init").get(0).toString());
        // the me tab's header opens the own page, whose "修改资料" opens the teacher's editor
        ACHomeUserListDetail own = Robolectric.buildActivity(ACHomeUserListDetail.class,
                new Intent(app(), ACHomeUserListDetail.class).putExtra("id", id)).setup().get();
        TextView editButton = own.findViewById(R.id.fg_home_detail_chat_name);
        // The own-profile page fills the button text after loading, so the click waits until it
        // reads 修改资料.
        TestBackend.waitFor(() -> "修改资料".contentEquals(editButton.getText()));
        editButton.performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(ACMyInfoTeacher.class.getName(), next.getComponent().getClassName());
        ACMyInfoTeacher edit = Robolectric.buildActivity(ACMyInfoTeacher.class, next).setup().get();
        TestBackend.waitFor(() -> { // the state names load off the main thread
            edit.findViewById(R.id.ac_as_leader_4).performClick();
            // The state picker is an AlertDialog list; the wait ends once that list's adapter has
            // entries.
            ListView states = ShadowAlertDialog.getLatestAlertDialog().getListView();
            return states != null && states.getAdapter() != null && states.getAdapter().getCount() > 0;
        });
        // The first state is chosen; the saved profile is later expected to hold 在职教师 with
        // state_code "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the drawn avatar takes a photo; the crop screen's drawn 确定 hands the crop back
        View logo = edit.findViewById(R.id.as_leader_logo);
        TestBackend.tap(logo);
        // The first item of the avatar dialog starts the camera for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The camera Intent's EXTRA_OUTPUT Uri names the file the app will read, so a 120 by 120
        // JPEG is written there before the result is delivered.
        try (OutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries RESULT_OK and no data, so the photo can reach the app only
        // through the file written above; the editor then starts the crop screen for a result.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent toCrop = shadowOf(edit).getNextStartedActivityForResult().intent;
        ACCrop crop = Robolectric.buildActivity(ACCrop.class, toCrop).setup().get();
        TextView ok = crop.findViewById(R.id.ac_crop_ok);
        assertTrue(ok.isShown() && ok.getHeight() > 0 && "确定".contentEquals(ok.getText()));
        ok.performClick();
        assertTrue(crop.isFinishing());
        // The crop screen's own result code and data are handed to the editor as the answer to the
        // toCrop request.
        shadowOf(edit).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ((TitleViewNormal) edit.findViewById(R.id.as_leader_title)).getmRight().performClick();

        // The title bar's right button saves; the 保存成功 toast marks the save as done before the
        // server row is read.
        TestBackend.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = server.store().findById("users", "id", id);
        assertEquals("在职教师", saved.get("state").getAsString());
        assertEquals("1", saved.get("state_code").getAsString());
        // The school is not edited here, so it keeps the value copied from seeded user 2003.
        assertEquals("中央美术学院", saved.get("school").getAsString());
        assertEquals("在职教师", User.getInstance().state);
        // The uploaded avatar's stored address ends in avatar_ followed by the user id and .jpg.
        assertTrue(saved.get("avatar").getAsString().endsWith("avatar_" + id + ".jpg"));
    }

    @Test
    public void bindingWeChatOnTheSecurityPageBindsTheCodeWeChatAnswers() throws Exception {
        String id = newStudent();
        // The SDK's WX_APP_SIGNATURE is read by reflection so that a com.tencent.mm package
        // carrying that signature can be installed for the SDK to find.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(app().getPackageManager()).installPackage(weChat);

        AcSafe safe = Robolectric.buildActivity(AcSafe.class, routed("meldano://user/account/safe")).setup().get();
        tapRow(safe, "微信", "0");
        Intent asked = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", asked.getComponent().getPackageName());
        // The started Intent's extras rebuild a SendAuth.Req, whose scope must be snsapi_userinfo.
        assertEquals("snsapi_userinfo", new SendAuth.Req(asked.getExtras()).scope);
        // WeChat answers the app's entry screen with an authorised code
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code carries the account id, so the bind the server records belongs to this test's
        // account.
        resp.code = "wx-code-" + id;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app().getPackageName();
        answer.bundle = new Bundle();
        // The response is written into the bundle that MMessageActV2 sends, together with the
        // wx_token_key entry it carries.
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send starts the app's entry activity, which is then built from that started Intent so it
        // handles the response.
        MMessageActV2.send(app(), answer);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app()).getNextStartedActivity()).setup();

        TestBackend.waitFor(() -> server.store().where("auths", "member_id", id).size() == 1);
        JsonObject auth = server.store().where("auths", "member_id", id).get(0).getAsJsonObject();
        // The WeChat bind is stored with platform "10".
        assertEquals("10", auth.get("platform").getAsString());
        SuperLayout rows = safe.findViewById(R.id.super_layout);
        // The page's rows must refresh until the 微信 row shows state "1".
        TestBackend.waitFor(() -> rows.getAdapter().getData().stream().anyMatch(
                r -> "微信".equals(((SuperLayoutBean) r).getName()) && "1".equals(((SuperLayoutBean) r).getState())));
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** A new student on the stand-in (林小雨's profile, in 高二, its own phone), signed in with the profile a sign-in saves. */
    private static String newStudent() throws Exception {
        // A student is a copy of seeded user 1001 signed in with type "1".
        return newUser("1001", "1");
    }

    /** A copy of seeded user from (its own id and phone), signed in as type. */
    private static String newUser(String from, String type) throws Exception {
        // deepCopy leaves the seeded row unchanged while the copy gets its own id and phone.
        JsonObject row = server.store().findById("users", "id", from).deepCopy();
        String id = String.valueOf(server.store().nextId());
        row.addProperty("id", id);
        // The phone is 139 followed by the id zero-padded to eight digits, e.g. id 42 gives
        // 13900000042, so every copy has a distinct number.
        row.addProperty("mobile", String.format("139%08d", Long.parseLong(id)));
        if ("1".equals(type)) {
            row.addProperty("students_level", "高二");
            row.addProperty("students_level_code", "2");
            row.addProperty("specialty", "声乐");
        }
        server.store().table("users").add(row);
        // saveData runs after signIn with a token of the form test-<id>, the type and the whole
        // row as info, so the app holds this account's full profile.
        ChatTest.signIn(id, row.get("name").getAsString());
        User.getInstance().saveData(new JSONObject().put("token", "test-" + id).put("id", id).put("type", type)
                .put("info", new JSONObject(row.toString())));
        return id;
    }

    /** The Intent the app's link router makes for url. */
    private static Intent routed(String url) {
        // The router needs an Activity to start from, so a bare one is built; the Intent it starts
        // is taken from the application's started queue.
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), url, "");
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens a bar's option picker once its 500 ms tap guard has passed, turns its wheel to row and confirms. */
    private static void pick(Activity screen, int bar, int row) throws InterruptedException {
        // Both the main looper's clock and real time are moved 600 ms on, more than the 500 ms
        // guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(600);
        screen.findViewById(bar).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = wheel(sheet);
        // setValue does not notify the listener, so the value-change callback is called by hand
        // with the old and new values, as a user's turn of the wheel would.
        int old = wheel.getValue();
        wheel.setValue(row);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, row);
        ArrayList<View> submit = new ArrayList<>();
        // The sheet's confirm button is found by its 确定 text and the first match is clicked.
        sheet.findViewsWithText(submit, "确定", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
    }

    /** The first wheel under v. */
    private static NumberPicker wheel(View v) {
        // Depth-first in child order: the first NumberPicker reached is returned, and null if the
        // tree holds none.
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the security page's row once the stand-in's rows show it in that state. */
    private static void tapRow(AcSafe safe, String name, String state) {
        SuperLayout rows = safe.findViewById(R.id.super_layout);
        // The index stays -1 until a row matches; when several rows match, the last one's index is
        // kept.
        int[] at = {-1};
        TestBackend.waitFor(() -> {
            List<?> data = rows.getAdapter().getData();
            for (int i = 0; i < data.size(); i++) {
                SuperLayoutBean row = (SuperLayoutBean) data.get(i);
                if (name.equals(row.getName()) && state.equals(row.getState())) at[0] = i;
            }
            return at[0] >= 0;
        });
        // Idling lets the adapter's pending updates bind before the view holder is looked up,
        // since findViewHolderForAdapterPosition finds only bound rows.
        shadowOf(Looper.getMainLooper()).idle();
        rows.getRecyclerView().findViewHolderForAdapterPosition(at[0]).itemView.performClick();
    }
}
