package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.meldano.app.TestBackend.texts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.core.PreferencesKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.meldano.app.App;
import com.meldano.app.bean.Category;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.AcyPlayer;
import com.meldano.app.ui.home.AcyNearbyOrganization;
import com.meldano.app.ui.home.AcyStudentDetail;
import com.meldano.app.ui.home.AcyStudentList;
import com.meldano.app.ui.home.AcyZXQuan;
import com.meldano.app.ui.home.HomeFragment;
import com.meldano.app.ui.home.OrganLayerFragment;
import com.meldano.app.ui.home.TeacherLayerFragment;
import com.meldano.app.ui.more.ACLike;
import com.meldano.app.ui.more.ACMainImageList;
import com.meldano.app.ui.personal.AcyOrganizationTeacherList;
import com.meldano.app.utils.BaiduLbsUtil;
import com.meldano.app.utils.MainTabRegistry;
import com.meldano.app.utils.PermissionUtil2;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.meldano.backend.BackendServer;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 7, 8, 12, 13, 37 and 38: teachers by direction, organisations by distance, albums, likers/helpers, students, vouchers. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {

    @BeforeClass
    public static void startBackend() {
        // The returned server is not kept; the call makes sure the server runs and the API URL
        // property is set before the app reads it.
        TestBackend.start();
    }

    @Before
    public void freshProcess() {
        TestBackend.resetAppState();
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }


    /** Clicks the nearest clickable view around the shown TextView with this text. */
    private static void click(View root, String text) {
        // Called for its layout: measuring and laying out the tree first creates views such as
        // RecyclerView rows before the search.
        texts(root);
        // If no TextView has exactly this text, v is null and the loop below throws instead of
        // clicking; the same happens if no ancestor is clickable.
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Depth-first in child index order, so when a text repeats, the first match in drawing order
     * wins; matching is exact string equality.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    // ---- job 7: find teachers ----

    @Test
    public void theTeacherTabFilteredByADirectionListsOnlyThatDirectionsTeachers() {
        // The "index" extra picks the tab ACMain opens on; the same tag then finds that tab's
        // HomeFragment.
        Intent intent = new Intent(app(), ACMain.class).putExtra("index", MainTabRegistry.teacherTag);
        ACMain main = Robolectric.buildActivity(ACMain.class, intent).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.teacherTag);
        ((ViewPager) home.requireView().findViewById(R.id.view_pager)).setCurrentItem(2);
        // Stays null if the pager has created no TeacherLayerFragment, and the next line then
        // throws.
        View page = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof TeacherLayerFragment) page = f.requireView();
        }
        RecyclerView list = page.findViewById(R.id.rv_teacher_list);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> all = texts(list);
        assertTrue(all.toString(), all.containsAll(List.of("王老师", "李老师", "张老师", "陈老师")));
        // 赵学姐 is listed as a helper in a later test, but must not appear among these teachers.
        assertFalse(all.contains("赵学姐"));

        // The "专业" filter of the tab bar, then 美术 in its drop-down.
        View bar = page.findViewById(R.id.tab_list_bar);
        click(bar, "专业");
        // The filter's options open in a popup window outside the page's view tree, so they are
        // read from Robolectric's latest popup.
        View options = shadowOf(app()).getLatestPopupWindow().getContentView();
        click(options, "美术");
        // The reload is done once 王老师 drops out; after that, 张老师 has to remain and the bar has to
        // show the chosen option.
        TestBackend.waitFor(() -> !texts(list).contains("王老师"));
        List<String> art = texts(list);
        assertTrue(art.toString(), art.contains("张老师"));
        assertFalse(art.contains("李老师") || art.contains("陈老师"));
        assertTrue(texts(bar).contains("美术"));
    }

    @Test
    public void anOrganisationsTeacherListShowsOnlyItsOwnTeachers() throws Exception {
        // openLink routes the link through DeepLinkRouter and builds whichever screen the manifest
        // resolves the started Intent to.
        Activity teachers = TestBackend.openLink("meldano://member/teacherlist?id=3001&fr=organ");
        assertTrue(teachers instanceof AcyOrganizationTeacherList);
        RecyclerView list = teachers.findViewById(R.id.list);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("王老师", "李老师")));
        assertFalse(shown.contains("张老师") || shown.contains("陈老师"));
    }

    @Test
    public void theTestTeacherListReloadsNearestFirstOnceTheLocationIsAllowed() throws Exception {
        // Beijing: only the distance puts 张老师 before 王老师.
        BaiduLbsUtil.setLocation(116.40, 39.91);
        try {
            Activity teachers = TestBackend.openLink("meldano://member/teacherlist");
            RecyclerView list = teachers.findViewById(R.id.list);
            TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
            // The item count before the location is allowed; the reload has to reorder the rows,
            // not add to them.
            int count = list.getAdapter().getItemCount();
            // the app's location notice: agree, and the system grants it
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            // popupView searches every window root, newest first, because the notice is a popup
            // outside the activity's tree.
            TestBackend.popupView(R.id.btn_ok).performClick();
            // && binds tighter than ||: the wait ends either when rows were added, which the
            // assertion below rejects, or when 张老师 comes before 王老师.
            TestBackend.waitFor(() -> list.getAdapter().getItemCount() > count
                    || texts(list).contains("张老师") && texts(list).indexOf("张老师") < texts(list).indexOf("王老师"));
            assertEquals(count, list.getAdapter().getItemCount());
        } finally {
            // In finally so that later tests in the same JVM never see the Beijing position, even
            // when an assertion fails.
            BaiduLbsUtil.setLocation(0, 0);
            forgetLocation();
        }
    }

    /** A new process that never had a location fix: the fix kept in memory and in the app's store goes. */
    private static void forgetLocation() throws Exception {
        // PermissionUtil2 is a Kotlin object: its longitude and latitude are static fields cleared
        // by reflection, and the stored copies are removed from the DataStore, since both survive
        // from one test to the next.
        PermissionUtil2.INSTANCE.setLocationDone(false);
        for (String name : new String[]{"longitude", "latitude"}) {
            Field field = PermissionUtil2.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        DataStore<Preferences> store = App.getInstance().getDataStore2();
        // runBlocking returns only after edit has completed, so the keys are gone before the next
        // test; edit is called in Kotlin's continuation form, with done and next passed as
        // continuations.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> PreferencesKt.edit(store, (prefs, next) -> {
            prefs.remove(PreferencesKeys.doubleKey("PermissionUtil2_lng"));
            prefs.remove(PreferencesKeys.doubleKey("PermissionUtil2_lat"));
            return Unit.INSTANCE;
        }, done));
    }

    // ---- job 8: find organisations ----

    @Test
    public void theOrganisationTabDrawsItsOrganisationsOnScreen() {
        Intent intent = new Intent(app(), ACMain.class).putExtra("index", MainTabRegistry.teacherTag);
        ACMain main = Robolectric.buildActivity(ACMain.class, intent).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.teacherTag);
        ((ViewPager) home.requireView().findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView list = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // On page 1, the organisation list sits inside OrganLayerFragment's smart refresh
            // layout.
            if (f instanceof OrganLayerFragment) list = f.requireView().findViewById(R.id.smart_refresh_layout).findViewById(R.id.recycler_view);
        }
        RecyclerView organisations = list;
        List<String> shown = new ArrayList<>();
        // The names are rebuilt on each poll from drawnRows, which keeps only shown rows with a
        // height that start inside the list, so both names must really be drawn, not just bound;
        // texts is not used here, so the list keeps its real size.
        TestBackend.waitFor(() -> {
            shown.clear();
            for (View row : TestBackend.drawnRows(organisations)) TestBackend.collectTexts(row, shown);
            return shown.contains("蓉城艺术培训学校") && shown.contains("京华美术画室");
        });
    }

    @Test
    public void nearbyOrganisationsComeNearestFirstFromTheSetLocation() throws Exception {
        // Beijing: the seed lists the Chengdu school first, so only the distance puts 京华 first.
        BaiduLbsUtil.setLocation(116.40, 39.91);
        try {
            Activity nearby = TestBackend.openLink("meldano://user/nearby?type=3");
            assertTrue(nearby instanceof AcyNearbyOrganization);
            RecyclerView list = nearby.findViewById(R.id.recycler_view);
            TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
            List<String> shown = texts(list);
            int beijing = shown.indexOf("京华美术画室");
            assertTrue(shown.toString(), beijing >= 0 && beijing < shown.indexOf("蓉城艺术培训学校"));
            // Checks that distances are drawn and that one row is shown at 0.0km from the set
            // point.
            assertTrue(shown.contains("0.0km"));
        } finally {
            BaiduLbsUtil.setLocation(0, 0);
        }
    }

    // ---- job 12: albums ----

    @Test
    public void anAlbumListsTheMembersImagesOfItsTabAndOpeningOneShowsIt() throws Exception {
        // The first tab's fragment is taken straight from the pager adapter; its grid fills once
        // the backend answers.
        Activity album = TestBackend.openLink("meldano://member/imageslist?id=3001&type=2x");
        assertTrue(album instanceof ACMainImageList);
        ViewPager pager = album.findViewById(R.id.ac_mian_store_viewpager);
        Fragment first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        GridView grid = first.requireView().findViewById(R.id.fg_home_detail_pic_gv);
        // The first tab holds the environment photos (type "20"), not the works of the second.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(2, grid.getAdapter().getCount());

        // Clicks position 1, the second image; the viewer's title then counts from one ("2/2")
        // while its pager index stays 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(ACImagePreNew.class.getName(), started.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(ACImagePreNew.class, started).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.ac_image_pre_title)).getText().toString());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.ac_image_pre_viewpager)).getCurrentItem());
    }

    @Test
    public void theAlbumsVideoTabPlaysAVideoInThePlayer() throws Exception {
        Activity album = TestBackend.openLink("meldano://member/imageslist?id=3002&type=101");
        // Tapping the "视频" tab in the indicator makes the video container visible.
        click(album.findViewById(R.id.magic_indicator), "视频");
        View videos = album.findViewById(R.id.container_video);
        assertEquals(View.VISIBLE, videos.getVisibility());
        GridView grid = videos.findViewById(R.id.fg_home_detail_pic_gv);
        TestBackend.waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity player = TestBackend.build(shadowOf(app()).getNextStartedActivity());
        assertTrue(player instanceof AcyPlayer);
        assertTrue(player.getIntent().getStringExtra("url").endsWith("album.mp4"));
        // Playback counts as started once GSYVideoManager has a listener in its playing state.
        TestBackend.waitFor(() -> GSYVideoManager.listener() != null && GSYVideoManager.listener().isInPlayingState());
        View back = player.findViewById(R.id.player_back);
        // tap checks that the back view is shown with a size before clicking it, as a finger would
        // need.
        TestBackend.tap(back);
        assertTrue(player.isFinishing());
    }

    // ---- job 13: social lists ----

    @Test
    public void theLikersOfAPostAndTheHelpersOfAUserAreListed() throws Exception {
        Activity likers = TestBackend.openLink("meldano://bbs/nice?subject_id=5102");
        assertTrue(likers instanceof ACLike);
        GridView grid = likers.findViewById(R.id.ac_fans_gv);
        // drawnCells counts only cells with a height while the grid is shown, so the wait ends
        // once the grid has been laid out on screen.
        TestBackend.waitFor(() -> drawnCells(grid) > 0);
        // Names are read from the adapter's Category items and compared as sets, so their order
        // does not matter; the drawn count then checks that both are on screen.
        assertEquals(Set.of("林小雨", "陈小舟"), new HashSet<>(names(grid)));
        assertEquals(2, drawnCells(grid));

        // Those who replied to the posts of 1001: 赵学姐 and 陈小舟 under 5101.
        Activity helpers = TestBackend.openLink("meldano://help?member_id=1001");
        GridView grid2 = helpers.findViewById(R.id.ac_fans_gv);
        TestBackend.waitFor(() -> drawnCells(grid2) > 0);
        assertEquals(Set.of("赵学姐", "陈小舟"), new HashSet<>(names(grid2)));
        assertEquals(2, drawnCells(grid2));
    }

    // ---- job 38: invites ----

    @Test
    public void theStudyVouchersShowTheTotalAndEachReward() throws Exception {
        // The voucher screen needs a signed-in member; signIn puts 1001's session on the server
        // and its token on the device.
        StartTest.signIn("1001", "林小雨");
        Activity vouchers = TestBackend.openLink("meldano://cash_invite/my");
        assertTrue(vouchers instanceof AcyZXQuan);
        RecyclerView list = vouchers.findViewById(R.id.recyclerView);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> shown = texts(list);
        // The total "30" is the sum of the two rewards listed under it: 10 + 20.
        assertTrue(shown.toString(), shown.containsAll(List.of("30", "+10", "邀请好友注册", "+20", "好友完成测评")));
    }

    /** The grid's cells laid out on the shown screen. */
    private static int drawnCells(GridView grid) {
        int n = 0;
        // The loop condition also checks that the grid is shown and has a height, so a hidden or
        // zero-height grid counts 0 cells.
        for (int i = 0; grid.isShown() && grid.getHeight() > 0 && i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getHeight() > 0) n++;
        }
        return n;
    }

    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        // The cast requires the adapter's items to be Category; any other item type throws
        // ClassCastException.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((Category) grid.getAdapter().getItem(i)).name);
        return out;
    }

    // ---- job 37: students ----

    @Test
    public void anOrganisationsStudentListOpensAStudentsStory() throws Exception {
        // Opened while the server can't be reached, the list offers 重试; once it is back, a tap on it loads the list.
        BackendServer server = TestBackend.start();
        // The server is stopped before the link opens, so the list's first load fails and the
        // error button appears.
        server.stop();
        Activity students;
        try {
            students = TestBackend.openLink("meldano://user/student/list?category=1&user_id=3001");
            TestBackend.waitFor(students.findViewById(R.id.error_btn)::isShown);
        } finally {
            // The server restarts on the same port, read from baseUrl, because the app's API URL
            // was set once from it; the finally block keeps later tests from finding the server
            // down if the wait times out.
            server.start(URI.create(server.baseUrl()).getPort());
        }
        assertTrue(students instanceof AcyStudentList);
        TextView retry = students.findViewById(R.id.error_btn);
        // Lays out the whole window, so the retry button gets the height checked below.
        texts(students.getWindow().getDecorView());
        assertTrue(retry.getHeight() > 0 && "重试".equals(retry.getText().toString()));
        retry.performClick();
        RecyclerView list = students.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("刘同学"));
        assertFalse(shown.contains("周同学"));

        // click climbs from the name to the clickable row, which starts the detail screen.
        click(list, "刘同学");
        Activity detail = TestBackend.build(shadowOf(app()).getNextStartedActivity());
        assertTrue(detail instanceof AcyStudentDetail);
        View content = detail.findViewById(R.id.sur_layout);
        // The story comes from the detail screen's own request, so the test waits for it instead
        // of reading it at once.
        TestBackend.waitFor(() -> texts(content).contains("刘同学在蓉城艺术培训学校学习两年，考入中央音乐学院声乐系。"));
    }

}
