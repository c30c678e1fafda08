/*
 * Robolectric tests that drive the member profile screens against an in-process backend and check
 * both what the screens draw and what they write to the backend's store. One BackendServer is
 * started for the whole class, and before each test the app state is reset and member 1001 is
 * signed in, so every test starts from the same signed-in state. Screens are opened through links
 * or from the Intent a click started, and conditions are polled with TestBackend.waitFor because
 * answers arrive asynchronously. Follows are confirmed by reading the "attentions" table directly,
 * and a row a test plants is removed in a finally block.
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.cus.VideoBbs;
import com.meldano.app.ui.more.ACMyFans;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.utils.MainTabRegistry;
import com.meldano.backend.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Jobs 11 and 13: a profile page with its tabs, and following it into the follow list. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Static, so it is started once and its store is shared by every test here; any row a test
     * adds must be removed by that test.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void signedInStudent() throws Exception {
        // Resetting before signing in keeps state left by one test from reaching the next.
        TestBackend.resetAppState();
        StartTest.signIn("1001", "林小雨");
    }

    /**
     * Scans every row of the attentions table and returns true on the first row whose member_id
     * and target_id both match; an empty table gives false.
     */
    private static boolean follows(String member, String target) {
        for (JsonElement e : server.store().table("attentions")) {
            JsonObject a = e.getAsJsonObject();
            if (member.equals(a.get("member_id").getAsString()) && target.equals(a.get("target_id").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void aProfileShowsItsTabsAndFollowingItAddsItToTheFollowList() throws Exception {
        // The link goes through the app's own routing, so the next line also checks that it
        // resolves to AcyPersonal.
        Activity profile = TestBackend.openLink("meldano://member?id=3001");
        assertTrue(profile instanceof AcyPersonal);
        ViewGroup tabs = profile.findViewById(R.id.container_head_tags);
        // The tab views are added only once the profile's answer has arrived, so the names are
        // read after the first child appears; the assertion below also checks their order.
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
        // The follow request completes asynchronously, so the label change is polled before the
        // toast and the store row are checked.
        TestBackend.waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follows("1001", "3001"));

        // type=2 with member_id=1001 lists whom the signed-in member follows; the own-page test
        // expects the same type "2" when the follow count is tapped.
        Activity list = TestBackend.openLink("meldano://fans?type=2&member_id=1001");
        assertTrue(list instanceof ACMyFans);
        ListView lv = list.findViewById(R.id.fg_home_lv);
        // The list has header views, so getAdapter returns a HeaderViewListAdapter; unwrapping it
        // reaches FansAdapter, whose items carry the names.
        ACMyFans.FansAdapter adapter = (ACMyFans.FansAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        TestBackend.waitFor(() -> adapter.getCount() > 0);
        List<String> followed = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) followed.add(adapter.getItem(i).name);
        // Passing the collected names as the message shows what was listed when the check fails.
        assertTrue(followed.toString(), followed.contains("蓉城艺术培训学校"));
    }

    /** The texts of the shown TextViews under the view, as laid out on the screen. */
    private static List<String> shownTexts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not shown or has zero height adds nothing, and its children are skipped
        // with it, so hidden or collapsed branches are pruned; texts come out in depth-first child
        // order.
        if (!v.isShown() || v.getHeight() == 0) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shownTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void aTeachersIntroductionLinkShowsTheIntroduction() throws Exception {
        Activity intro = TestBackend.openLink("meldano://member/introduction?id=2001");
        View screen = intro.getWindow().getDecorView();
        // Waits for the section heading, then reads the screen once more; containsAll ignores
        // order and any extra texts.
        TestBackend.waitFor(() -> shownTexts(screen).contains("个人简介"));
        List<String> shown = shownTexts(screen);
        assertTrue(shown.toString(), shown.containsAll(List.of("老师详情", "王老师", "声乐",
                "个人简介", "四川音乐学院声乐专业，王老师从事艺考教学多年。")));
    }

    @Test
    public void theOwnPageFromTheMeTabLabelsItsCountsAndTheyOpenTheirLists() throws Exception {
        // Plants a follow of 2001 by 1001 so the own page has a follow count to show and a row the
        // finally block can remove.
        JsonObject follow = new JsonObject();
        follow.addProperty("id", "990101");
        follow.addProperty("member_id", "1001");
        follow.addProperty("target_id", "2001");
        server.store().table("attentions").add(follow);
        try {
            ACMain main = Robolectric.buildActivity(ACMain.class,
                    new Intent().putExtra("index", MainTabRegistry.meTag)).setup().get();
            View header = main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.meTag).requireView()
                    .findViewById(R.id.fg_me_user_root);
            TestBackend.waitFor(() -> shownTexts(header).contains("林小雨"));
            header.performClick();
            // The header click only starts an Intent; TestBackend.build turns it into an activity
            // the test can inspect.
            Activity own = TestBackend.build(shadowOf(main).getNextStartedActivity());
            // The expected count comes from the store, so it counts the planted row and any seeded
            // rows of 1001.
            String follows = String.valueOf(server.store().where("attentions", "member_id", "1001").size());
            View stats = own.findViewById(R.id.fg_home_detail_one_u_2_root);
            TestBackend.waitFor(() -> shownTexts(stats).contains(follows));
            List<String> shown = shownTexts(own.getWindow().getDecorView());
            assertTrue(shown.toString(), shown.containsAll(List.of("林小雨", "帖子", "关注", "粉丝")));
            ViewGroup student = own.findViewById(R.id.ac_home_detail_one_student);
            // Every child of the student stats row must have a width, so none of the counts is
            // collapsed.
            for (int i = 0; i < student.getChildCount(); i++) assertTrue(student.getChildAt(i).getWidth() > 0);
            // Exactly the number and then its label: the follow block draws nothing else.
            assertEquals(List.of(follows, "关注"), shownTexts(stats));

            stats.performClick();
            Intent list = shadowOf(own).getNextStartedActivity();
            assertEquals(ACMyFans.class.getName(), list.getComponent().getClassName());
            assertEquals("2", list.getStringExtra("type"));
        } finally {
            // In finally, so the attentions table is restored even when an assertion above fails.
            server.store().table("attentions").remove(follow);
        }
    }

    @Test
    public void aPostsListAttachedAgainUnderTheSameHeaderLetsTheOldListGo() {
        // A bare Activity is enough to host the header view; no app screen is involved.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View header = new View(page);
        page.setContentView(header);
        // Only a weak reference to the first list is kept, so once the second attach has replaced
        // it the list can be collected if nothing else holds it.
        WeakReference<RecyclerView> old = new WeakReference<>(new RecyclerView(page));
        VideoBbs.attach(old.get(), "LayerTagBbs", header);
        // the page's list is made again, as when its tab is recreated
        VideoBbs.attach(new RecyclerView(page), "LayerTagBbs", header);
        // System.gc is only a request, so it is repeated up to ten times and stops as soon as the
        // reference clears.
        for (int i = 0; i < 10 && old.get() != null; i++) System.gc();
        assertNull(old.get());
    }
}
