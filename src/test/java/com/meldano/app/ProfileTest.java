package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldano.app.ui.more.ACMyFans;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.backend.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 11 and 13: a profile page with its tabs, and following it into the follow list. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void signedInStudent() throws Exception {
        TestBackend.resetAppState();
        StartTest.signIn("1001", "林小雨");
    }

    private static boolean follows(String member, String target) {
        for (JsonElement e : server.store().table("attentions")) {
            JsonObject a = e.getAsJsonObject();
            if (member.equals(a.get("member_id").getAsString()) && target.equals(a.get("target_id").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void aProfileShowsItsTabsAndFollowingItAddsItToTheFollowList() throws Exception {
        Activity profile = TestBackend.openLink("meldano://member?id=3001");
        assertTrue(profile instanceof AcyPersonal);
        ViewGroup tabs = profile.findViewById(R.id.container_head_tags);
        TestBackend.waitFor(() -> tabs.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(List.of("动态", "回答", "文章", "评价"), names);
        assertEquals("蓉城艺术培训学校", ((TextView) profile.findViewById(R.id.tv_head_name)).getText().toString());

        TextView follow = profile.findViewById(R.id.btn_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        TestBackend.waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follows("1001", "3001"));

        Activity list = TestBackend.openLink("meldano://fans?type=2&member_id=1001");
        assertTrue(list instanceof ACMyFans);
        ListView lv = list.findViewById(R.id.fg_home_lv);
        ACMyFans.FansAdapter adapter = (ACMyFans.FansAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        TestBackend.waitFor(() -> adapter.getCount() > 0);
        List<String> followed = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) followed.add(adapter.getItem(i).name);
        assertTrue(followed.toString(), followed.contains("蓉城艺术培训学校"));
    }
}
