/*
 * Robolectric tests that drive the home discovery feed, the news channels and the search screens
 * against a backend that TestBackend starts once for the class. Before each test the app state is
 * reset and FmHomeFind's static direction selection is cleared. openFeed opens ACMain on the home
 * tab and returns the feed's RecyclerView, and nextStarted takes the Intents the app started from
 * the shadow application, one per call. Data loads asynchronously, so every check that needs
 * server data first polls with TestBackend.waitFor.
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.meldano.app.TestBackend.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.home.ACHomeSearch;
import com.meldano.app.ui.home.ACHomeSearchSub;
import com.meldano.app.ui.home.ACHomeToutiao;
import com.meldano.app.ui.home.FmHomeFind;
import com.meldano.app.ui.home.HomeFragment;
import com.meldano.app.ui.home.ToutiaoListFragment;
import com.meldano.app.utils.MainTabRegistry;
import com.meldano.backend.BackendServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Jobs 4-6: the home discovery feed, the news headlines and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * One backend is shared by every test in the class, so a test that changes its store must undo
     * the change, as the feed test does with its extra users.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        // Runs once before any test, so all tests read the same seeded tables.
        server = TestBackend.start();
    }

    @Before
    public void freshProcess() {
        TestBackend.resetAppState();
        // Both fields are static, so a direction chosen in one test would survive into the next
        // unless it is cleared here before the feed opens.
        FmHomeFind.selectedDirectionId = null;
        FmHomeFind.selectedDirection = null;
    }

    private static Intent nextStarted() {
        Application app = ApplicationProvider.getApplicationContext();
        // Removes and returns the oldest Intent the app started, or null when none is left, so
        // each started screen can be checked only once.
        return shadowOf(app).getNextStartedActivity();
    }


    /** ACMain on its home tab: the list of the "发现" page. */
    private static RecyclerView openFeed() {
        // The "index" extra picks the tab ACMain opens on; teacherTag opens the home tab.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ACMain.class)
                .putExtra("index", MainTabRegistry.teacherTag);
        ACMain main = Robolectric.buildActivity(ACMain.class, intent).setup().get();
        // The same tag names the HomeFragment in ACMain's fragment manager, but FmHomeFind is a
        // child of HomeFragment, so the loop searches the child fragment manager.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.teacherTag);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof FmHomeFind) return f.requireView().findViewById(R.id.recycler_view);
        }
        // Reached only when no child fragment is an FmHomeFind.
        throw new AssertionError("no 发现 page");
    }

    // ---- job 4: home feed ----

    @Test
    public void homeTabShowsTheSeedFeedAndLoadsTheNextPage() {
        // 20 more teachers than the seed holds, so the feed (20 a page) has a second page.
        JsonArray users = server.store().table("users");
        // The exact objects are kept so the finally block can remove them again and leave the
        // shared users table as seeded.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            JsonObject u = new JsonObject();
            // Ids run from 8100 to 8119, so they cannot collide with each other.
            u.addProperty("id", String.valueOf(8100 + i));
            u.addProperty("type", "2");
            u.addProperty("name", "测试老师" + i);
            u.addProperty("direction_code", "1");
            u.addProperty("school", "测试学院");
            users.add(u);
            added.add(u);
        }
        try {
            RecyclerView list = openFeed();
            // The first page arrives asynchronously, so the test waits until the adapter holds at
            // least one item.
            TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);

            List<String> shown = texts(list);
            assertTrue(shown.toString(), shown.contains("王老师"));
            assertTrue(shown.contains("蓉城艺术培训学校"));
            assertTrue(shown.contains("推荐老师"));
            assertTrue(shown.contains("声乐考生备考的三个阶段"));
            // The last added teacher must not be on the first page, which shows that the extra
            // users pushed the feed past one page.
            assertFalse(shown.contains("测试老师19"));
            // Saved so the next wait can tell when the second page has been appended.
            int firstPage = list.getAdapter().getItemCount();

            // The test expects the SmartRefreshLayout to be the list's direct parent; any other
            // parent makes this cast fail.
            SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
            // Starts a load-more as if the user had scrolled to the end, and must report that it
            // started.
            assertTrue(refresh.autoLoadMore());
            TestBackend.waitFor(() -> list.getAdapter().getItemCount() > firstPage);
            // The second page must add exactly six rows on top of the first page.
            assertEquals(firstPage + 6, list.getAdapter().getItemCount());
            assertTrue(texts(list).contains("测试老师19"));
        } finally {
            // Runs even when an assertion fails, so later tests never see the 20 extra teachers.
            for (JsonObject u : added) users.remove(u);
        }
    }

    // ---- job 5: news ----

    @Test
    public void aNewsChannelDrawsItsArticlesAndTheChannelChooserItsChannels() {
        // The start-up call keeps the channels (app_init "documents") on the device.
        TestBackend.appInit();

        ACHomeToutiao news = Robolectric.buildActivity(ACHomeToutiao.class).setup().get();
        ViewPager pager = news.findViewById(R.id.ac_home_toutiao_veiwpager);
        // The pager is filled once the channels are read, so the test waits for all three pages.
        TestBackend.waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals("备考经验", pager.getAdapter().getPageTitle(2).toString());
        // Jumps straight to the third channel without animation, so its fragment is created at
        // once.
        pager.setCurrentItem(2, false);

        List<String> titles = new ArrayList<>();
        TestBackend.waitFor(() -> {
            // The list is cleared on each poll, so titles from a failed attempt are not counted
            // again.
            titles.clear();
            for (Fragment f : news.getSupportFragmentManager().getFragments()) {
                // Only fragments with a view and with the category argument "3" are read, because
                // the pager may also keep fragments for other categories alive.
                if (f instanceof ToutiaoListFragment && f.getView() != null && f.getArguments() != null
                        && "3".equals(f.getArguments().getString("category"))) {
                    titles.addAll(drawnTitles(f.getView().findViewById(R.id.fg_home_lv)));
                }
            }
            // The wait ends only when that channel draws exactly two article titles.
            return titles.size() == 2;
        });
        assertTrue(titles.toString(), titles.contains("声乐考生备考的三个阶段"));
        assertTrue(titles.contains("表演专业面试常见问题"));

        // The arrow beside the tabs opens the channel chooser over the page.
        news.findViewById(R.id.ac_home_toutiao_channel_container).performClick();
        // The chooser is a popup window, so its views are looked up through TestBackend.popupView,
        // not in the activity.
        ViewGroup channels = (ViewGroup) TestBackend.popupView(R.id.popwin_select_listview);
        TestBackend.waitFor(() -> drawnTitles(channels).contains("备考经验"));
        assertEquals("确定", ((TextView) TestBackend.popupView(R.id.popwin_select_ok)).getText().toString());
    }

    /** The titles of the rows a list draws on screen. */
    private static List<String> drawnTitles(ViewGroup list) {
        // Rows without a title view are skipped rather than counted as empty titles.
        List<String> out = new ArrayList<>();
        for (View row : TestBackend.drawnRows(list)) {
            TextView title = row.findViewById(R.id.fragment_comment_item_title);
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    // ---- job 6: search ----

    /** A finger's tap at the middle of v, dispatched to the window as the system does. */
    private static void tap(View window, View v) {
        // Window coordinates match the coordinate space of the window view that receives the
        // events.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // For a 200 by 80 view at window position (10, 300), the tap lands at (110, 340).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is timed 50 ms after the down event, so the pair reads as a short tap
        // rather than a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper's pending work, so a click posted by the view runs before the
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchFindsSeedItemsAndShowsTheEmptyStateForAnUnknownWord() {
        // The forum tab's drawn search icon opens the search in the forum's type.
        Intent toForum = new Intent(ApplicationProvider.getApplicationContext(), ACMain.class).putExtra("index", MainTabRegistry.bbsTag);
        // The forum tab is picked by bbsTag, and its search icon must start ACHomeSearch with type
        // "19".
        ACMain forum = Robolectric.buildActivity(ACMain.class, toForum).setup().get();
        View icon = forum.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.bbsTag).requireView().findViewById(R.id.iv_extra);
        TestBackend.tap(icon);
        Intent fromForum = nextStarted();
        assertEquals(ACHomeSearch.class.getName(), fromForum.getComponent().getClassName());
        assertEquals("19", fromForum.getStringExtra("type"));

        // The search card under the feed's banner.
        RecyclerView feed = openFeed();
        TestBackend.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        texts(feed);
        // Clicks the search card in the feed; the card must already be bound, which is why the
        // feed is waited on first.
        feed.findViewById(R.id.cv_search).performClick();
        Intent started = nextStarted();
        assertEquals(ACHomeSearch.class.getName(), started.getComponent().getClassName());

        // The search screen is built from the Intent the card started, so it gets the same extras.
        Activity search = Robolectric.buildActivity(ACHomeSearch.class, started).setup().get();
        assertTrue(texts(search.getWindow().getDecorView()).contains("取消"));
        TextView box = search.findViewById(R.id.ac_title_del_edittext);
        ListView results = search.findViewById(R.id.fg_home_lv);
        // Setting the text is enough to start a search; the test never presses a submit key.
        box.setText("声乐");
        TestBackend.waitFor(() -> results.getAdapter().getCount() > 0);
        List<String> found = texts(results);
        assertTrue(found.toString(), found.contains("王老师"));
        assertTrue(found.contains("声乐考生备考的三个阶段"));

        // Four teachers: the group draws its 查看更多 and a tap on the words opens the whole group.
        box.setText("老师");
        View screen = search.getWindow().getDecorView();
        TestBackend.waitFor(() -> texts(screen).contains("查看更多老师"));
        // The group's title is drawn above its three hits, which are stacked one under another.
        View group = TestBackend.drawnRows(results).get(0);
        TextView title = group.findViewById(R.id.fg_home_detail_one_course_title);
        ViewGroup hits = group.findViewById(R.id.fg_home_detail_one_course_root);
        assertEquals("老师", title.getText().toString());
        assertEquals(3, hits.getChildCount());
        // The title must be visible and must end at or above the top of the hits container.
        assertTrue(title.isShown() && title.getBottom() <= hits.getTop());
        // Each hit must start at or below the bottom of the hit before it, so no two hits overlap.
        for (int i = 1; i < 3; i++) assertTrue(hits.getChildAt(i).getTop() >= hits.getChildAt(i - 1).getBottom());
        TextView more = results.getChildAt(0).findViewById(R.id.fg_home_detail_one_course_more);
        assertTrue(more.isShown() && more.getHeight() > 0);
        // A real touch through the window, not performClick, so the words must actually receive a
        // finger placed at their drawn position.
        tap(screen, more);
        Intent whole = nextStarted();
        assertEquals(ACHomeSearchSub.class.getName(), whole.getComponent().getClassName());
        // The whole group opens with type "2", the same type the teacher category uses below.
        assertEquals("2", whole.getStringExtra("type"));
        ListView all = Robolectric.buildActivity(ACHomeSearchSub.class, whole).setup().get().findViewById(R.id.fg_home_lv);
        TestBackend.waitFor(() -> texts(all).containsAll(List.of("王老师", "李老师", "张老师", "陈老师")));
        // The results' header draws the group's title alone, no second search box.
        assertEquals(List.of("老师"), texts(TestBackend.drawnRows(all).get(0)));

        // A category of the first screen opens the search in that category.
        Activity first = Robolectric.buildActivity(ACHomeSearch.class, started).setup().get();
        assertTrue(texts(first.getWindow().getDecorView()).containsAll(List.of("课程", "真题", "老师", "机构", "院校", "频道", "帖子", "文章")));
        TextView teacherCategory = first.findViewById(R.id.search_category_three);
        assertTrue(teacherCategory.isShown() && teacherCategory.getHeight() > 0 && "老师".contentEquals(teacherCategory.getText()));
        teacherCategory.performClick();
        Intent sub = nextStarted();
        assertEquals(ACHomeSearchSub.class.getName(), sub.getComponent().getClassName());
        assertEquals("2", sub.getStringExtra("type"));

        Activity teachers = Robolectric.buildActivity(ACHomeSearchSub.class, sub).setup().get();
        TextView subBox = teachers.findViewById(R.id.ac_title_del_edittext);
        ListView subResults = teachers.findViewById(R.id.fg_home_lv);
        View empty = teachers.findViewById(R.id.root_empty);
        subBox.setText("钢琴");
        // The empty view turning GONE signals that results have arrived.
        TestBackend.waitFor(() -> empty.getVisibility() == View.GONE);
        List<String> teachersFound = texts(subResults);
        assertTrue(teachersFound.toString(), teachersFound.contains("李老师"));
        // Results for "钢琴" must include 李老师 and must not include 王老师.
        assertFalse(teachersFound.contains("王老师"));

        subBox.setText("无此关键词");
        // A word with no match must show the empty view and hide the result list.
        TestBackend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, subResults.getVisibility());
    }
}
