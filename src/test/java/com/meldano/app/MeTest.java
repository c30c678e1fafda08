package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.meldano.app.bean.ItemMe;
import com.meldano.app.bean.User;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.more.ACLogin;
import com.meldano.app.ui.more.ACSetting;
import com.meldano.app.ui.more.FGMeList;
import com.meldano.app.utils.MainTabRegistry;
import com.meldano.backend.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 36, the me tab and settings: the server-driven menu with its badges, and signing out. */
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
}
