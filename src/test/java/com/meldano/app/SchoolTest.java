/*
 * Robolectric tests of the school tab, opened by building ACMain with the extra index "tab_school"
 * against the shared test backend. Each test resets app state and signs a member in through
 * StartTest.signIn before opening the screen. Results are read from the texts the screen draws,
 * gathered by shown, which also lays the screen out; schoolRow and find locate rows and labels
 * inside those drawn views. The tests cover category switching and school search, filter tabs
 * opening one at a time, the past-papers banner and screen, search after recreation, the member
 * bar for members and non-members, and the partner school list recovering from an unreachable
 * server.
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.home.ACHomeSearchSub;
import com.meldano.app.ui.home.AcyMemberExclusive;
import com.meldano.app.ui.organ.AcOneClickFindOrganization;
import com.meldano.app.ui.school.ACPaper;
import com.meldano.backend.BackendServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 28: the school tab's member bar, which the server shows to non-members only. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

    @BeforeClass
    public static void startBackend() {
        // The returned server is not kept; every test here only needs the backend running.
        TestBackend.start();
    }

    /** The member bar of the school tab once its school list (with categories) has loaded. */
    private static View memberBar(String memberId) throws Exception {
        // Resetting and signing in inside the helper lets one test call it twice for two different
        // members.
        TestBackend.resetAppState();
        StartTest.signIn(memberId, "学员");
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_school")).setup().get();
        // The bar is returned only after the categories load, so its visibility reflects the
        // server's answer and not the screen's starting state.
        TestBackend.waitFor(() -> {
            RecyclerView categories = main.findViewById(R.id.recycler_view_c);
            return categories != null && categories.getAdapter().getItemCount() > 0;
        });
        return main.findViewById(R.id.supervipview);
    }

    /** The texts the screen shows, laid out on a tall window. */
    private static List<String> shown(Activity screen) {
        // Besides gathering texts, the call lays the screen out, which is why several tests call
        // it alone and ignore the result.
        return TestBackend.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void theSecondCategoryListsItsOwnSchoolsAndTheSchoolSearchFindsMusicSchools() throws Exception {
        TestBackend.resetAppState();
        StartTest.signIn("1001", "学员");
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_school")).setup().get();
        TestBackend.waitFor(() -> shown(main).contains("中央音乐学院"));
        RecyclerView categories = main.findViewById(R.id.recycler_view_c);
        // The second category cell's first TextView carries its label.
        assertEquals("艺术类", ((TextView) find(categories.getChildAt(1))).getText().toString());
        categories.getChildAt(1).performClick();
        // Waiting for a first-category school to vanish shows the second category's list has
        // replaced it.
        TestBackend.waitFor(() -> !shown(main).contains("中央音乐学院"));
        assertTrue(shown(main).containsAll(List.of("中央美术学院", "北京电影学院", "共2所院校")));
        ViewGroup filters = main.findViewById(R.id.expandtab_view);
        // Every filter tab must have been laid out with a width.
        for (int i = 0; i < filters.getChildCount(); i++) assertTrue(filters.getChildAt(i).getWidth() > 0);

        main.findViewById(R.id.fg_school_search_click).performClick();
        Application app = ApplicationProvider.getApplicationContext();
        // The search starts from the application context, so its Intent is taken from the
        // application's shadow.
        Activity search = Robolectric.buildActivity(ACHomeSearchSub.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((TextView) search.findViewById(R.id.ac_title_del_edittext)).setText("音乐");
        TestBackend.waitFor(() -> shown(search).contains("中央音乐学院"));
        assertTrue(shown(search).contains("四川音乐学院"));
        assertFalse(shown(search).contains("中央美术学院"));
    }

    @Test
    public void switchingFromOneOpenSchoolFilterToAnotherLeavesOnlyTheNewOneOpen() throws Exception {
        TestBackend.resetAppState();
        StartTest.signIn("1001", "学员");
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_school")).setup().get();
        TestBackend.waitFor(() -> shown(main).contains("中央音乐学院"));
        ViewGroup filters = main.findViewById(R.id.expandtab_view);
        // All four filter tabs must exist before the first two are tapped.
        TestBackend.waitFor(() -> filters.getChildCount() == 4);
        // Called only to lay the screen out so the taps reach drawn views.
        shown(main);
        // 专业 opens its list; 生源地 then takes the popup over.
        TestBackend.tap(filters.getChildAt(0).findViewById(R.id.fragment_expand_tabview_content_root));
        // icon_arrow3 marks an open tab and icon_arrow1 a closed one, so opening the second tab
        // must turn the first back to icon_arrow1.
        assertEquals(R.drawable.icon_arrow3, arrow(filters, 0));
        TestBackend.tap(filters.getChildAt(1).findViewById(R.id.fragment_expand_tabview_content_root));
        assertEquals(R.drawable.icon_arrow3, arrow(filters, 1));
        assertEquals(R.drawable.icon_arrow1, arrow(filters, 0));
    }

    /** The drawable resource the arrow of filter tab i shows. */
    private static int arrow(ViewGroup filters, int i) {
        ImageView arrow = filters.getChildAt(i).findViewById(R.id.fragment_expand_tabview_icon2);
        // The drawable's source resource id tells which arrow image is set.
        return shadowOf(arrow.getDrawable()).getCreatedFromResId();
    }

    /** The school list row (a child of its RecyclerView) drawn with this school's name, once the screen is laid out with it. */
    static View schoolRow(Activity screen, String name) {
        ArrayList<View> found = new ArrayList<>();
        // Each poll lays out again and repeats the search, because rows appear only after loading
        // and layout.
        TestBackend.waitFor(() -> {
            shown(screen);
            found.clear();
            screen.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            // Other views may contain the same text; only shown school-title views count.
            found.removeIf(v -> v.getId() != R.id.ac_bbs_detail_item_title || !v.isShown());
            return !found.isEmpty();
        });
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    @Test
    public void aSchoolsPastPapersBannerOpensItsPapers() throws Exception {
        TestBackend.resetAppState();
        StartTest.signIn("1001", "学员");
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_school")).setup().get();
        // 艺术类 lists 中央美术学院, whose row carries the banner.
        RecyclerView categories = main.findViewById(R.id.recycler_view_c);
        // A second category cell must exist before index 1 is read.
        TestBackend.waitFor(() -> shown(main).contains("中央音乐学院") && categories.getChildCount() > 1);
        View art = categories.getChildAt(1);
        assertTrue(art.isShown() && art.getHeight() > 0);
        assertEquals("艺术类", ((TextView) find(art)).getText().toString());
        art.performClick();
        View row = schoolRow(main, "中央美术学院");
        // Called only to lay out the row so the banner has a size.
        shown(main);
        View banner = row.findViewById(R.id.ac_bbs_container);
        assertTrue(banner.isShown() && banner.getHeight() > 0 && banner.getWidth() > 0);
        assertEquals("历年真题", ((TextView) banner.findViewById(R.id.ac_bbs_detail_alert_title)).getText().toString());
        banner.performClick();
        // The banner starts its screen from the application context; TestBackend.build turns that
        // Intent into the running activity.
        Activity papers = TestBackend.build(shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
        assertEquals(ACPaper.class, papers.getClass());
        TestBackend.waitFor(() -> shown(papers).contains("中央美术学院校考真题"));
    }

    @Test
    public void pastPapersWithNoCategoryChosenEndAPullDownAndTheirSearchBarOpensTheSearch() throws Exception {
        TestBackend.resetAppState();
        StartTest.signIn("1001", "学员");
        // The reference tab's 历年真题 entry names no category, so none is selected.
        Activity papers = TestBackend.openLink("meldano://reference/handbook/index?type=1&title=历年真题");
        TestBackend.waitFor(() -> shown(papers).contains("中央美术学院校考真题"));
        SmartRefreshLayout refresh = papers.findViewById(R.id.refresh_layout);
        // true means a pull-down refresh began even with no category selected.
        assertTrue(refresh.autoRefresh());
        // Advances the main looper three seconds; the None state shows the refresh ended instead
        // of hanging.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(RefreshState.None, refresh.getState());

        TestBackend.tap(papers.findViewById(R.id.fg_school_search_click));
        Intent started = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(ACHomeSearchSub.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theSchoolTabsSearchStillOpensTheSearchOnceTheScreenIsRecreated() throws Exception {
        TestBackend.resetAppState();
        StartTest.signIn("1001", "学员");
        ActivityController<ACMain> screen = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_school")).setup();
        TestBackend.waitFor(() -> shown(screen.get()).contains("中央音乐学院"));
        // A rotation: the pager's pages come back from the saved state.
        screen.recreate();
        ACMain main = screen.get();
        TestBackend.waitFor(() -> shown(main).contains("中央音乐学院"));
        TestBackend.tap(main.findViewById(R.id.iv_search));
        Intent started = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(ACHomeSearchSub.class.getName(), started.getComponent().getClassName());
    }

    /** The first TextView in a row. */
    private static View find(View v) {
        // Depth-first: the view itself if it is a TextView, else the first such descendant in
        // child order, else null.
        if (v instanceof TextView) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i));
            if (hit != null) return hit;
        }
        return null;
    }

    @Test
    public void aNonMemberSeesTheMemberBarLeadingToTheMemberPageAndAMemberDoesNot() throws Exception {
        View bar = memberBar("1001");
        assertEquals(View.VISIBLE, bar.getVisibility());
        TextView title = bar.findViewById(R.id.control_vip_view_txt);
        assertEquals("开通会员，专享课程免费学", title.getText().toString());
        title.performClick();
        Application app = ApplicationProvider.getApplicationContext();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AcyMemberExclusive.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The member page is opened with free_type "1".
        assertEquals("1", started.getStringExtra("free_type"));

        // 3001 is a member (users.member_is_vip "1").
        assertEquals(View.GONE, memberBar("3001").getVisibility());
    }

    @Test
    public void thePartnerSchoolListDrawsItsRowsAndSignUpOpensTheSchoolsApplyLink() throws Exception {
        TestBackend.resetAppState();
        StartTest.signIn("1001", "学员");
        // The school tab's first banner page leads to the list.
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_school")).setup().get();
        // The ViewPager2 inside the banner keeps its pages in a RecyclerView, its first child.
        RecyclerView pages = (RecyclerView) ((Banner) main.findViewById(R.id.banner1)).getViewPager2().getChildAt(0);
        View[] page = new View[1];
        TestBackend.waitFor(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                // The current page is the child drawn on screen with its left edge at 0; the
                // others sit beside it.
                if (pages.getChildAt(i).getGlobalVisibleRect(new Rect()) && pages.getChildAt(i).getLeft() == 0) page[0] = pages.getChildAt(i);
            }
            return page[0] != null;
        });
        // Opened while the server can't be reached, the tab offers 重试; once it is back, a tap on it loads the list.
        BackendServer server = TestBackend.start();
        server.stop();
        Activity list;
        ArrayList<View> found = new ArrayList<>();
        try {
            page[0].performClick();
            list = TestBackend.build(shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
            TestBackend.waitFor(() -> {
                list.getWindow().getDecorView().findViewsWithText(found, "重试", View.FIND_VIEWS_WITH_TEXT);
                // Only a 重试 view drawn on screen counts.
                found.removeIf(v -> !v.getGlobalVisibleRect(new Rect()));
                return !found.isEmpty();
            });
        } finally {
            // Restarting in finally keeps the backend reachable for later steps and tests even
            // when the wait fails.
            server.start(URI.create(server.baseUrl()).getPort());
        }
        assertTrue(found.get(0).getHeight() > 0);
        found.get(0).performClick();
        found.clear();
        TestBackend.waitFor(() -> {
            list.getWindow().getDecorView().findViewsWithText(found, "米兰美术学院", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // The school name's parent is the row holding its sign-up button.
        View row = (View) found.get(0).getParent();
        View signUp = row.findViewById(R.id.btn_bm);
        assertTrue(row.getGlobalVisibleRect(new Rect()) && row.getHeight() > 0);
        assertTrue(signUp.getGlobalVisibleRect(new Rect()) && signUp.getHeight() > 0);
        assertEquals("报名", ((TextView) signUp).getText().toString());
        signUp.performClick();
        Application app = ApplicationProvider.getApplicationContext();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AcOneClickFindOrganization.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }
}
