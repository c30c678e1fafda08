/*
 * Robolectric tests for the reference features: past-paper questions and the wrong-question book,
 * the exercise bank and its restored answers, likes on famous-teacher talks, study targets
 * (schools and directions), paged image categories and broadcast lyrics. Each test resets app
 * state, signs in member 1001 against a shared in-process backend, reaches screens through the
 * app's DeepLinkRouter or by building the activity from the last started Intent, and polls with
 * TestBackend.waitFor because answers arrive asynchronously. Views are laid out at a fixed
 * 1080×1920 before any check of visibility or size. Rows a test adds to the store are removed in
 * finally blocks, and helpers read either the store (has) or the view tree (texts, find).
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldano.app.ui.cus.sur.SuperLayout;
import com.meldano.app.ui.exercise.AcyExercise;
import com.meldano.app.ui.exercise.AcyExerciseDetail;
import com.meldano.app.ui.exercise.ExerciseItemView;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.ACSplash;
import com.meldano.app.im.DatabaseManager;
import com.meldano.app.utils.AppPreferences;
import com.meldano.app.ui.mingshishuo.AcMingShiShuoDe;
import com.meldano.app.ui.reference.AcyTargetSchool;
import com.meldano.app.ui.reference.AcyTkDirection;
import com.meldano.app.ui.school.ACPaperDetailList;
import com.meldano.app.ui.school.ACPaperDetailListBefore;
import com.meldano.backend.BackendServer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Jobs 28-30: past papers and the wrong-question book, the question bank, famous-teacher talks. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {
    /**
     * Started once for the class; its store is shared, so tests that change tables undo their
     * changes.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void signedIn() throws Exception {
        // Clearing app state before signing in means each test starts with a fresh local state for
        // 1001.
        TestBackend.resetAppState();
        StartTest.signIn("1001", "小明");
    }

    /** The screen the app's router resolves a link to (or the next started Intent when url is null). */
    private static ActivityController<? extends Activity> open(String url) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // A throwaway activity hosts the routing call; the router's start is then picked up as the
        // application's next started Intent.
        if (url != null) DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), url, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An implicit Intent is resolved through the package manager to a concrete activity class
        // so Robolectric can build it; an Intent that already names its component is used as is.
        if (intent.getComponent() == null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, target.activityInfo.name);
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Returning the controller rather than the activity lets a caller take the screen through
        // pause, stop and destroy itself.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void layout(View v) {
        // Exact 1080×1920 specs give every view a definite size, which the isShown, width and
        // height checks rely on.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The question page showing the given question, once its content has come. */
    private static View page(Activity exercise, String question) {
        ViewPager pager = exercise.findViewById(R.id.view_pager);
        // One-element array, because a lambda can only capture effectively final locals yet has to
        // hand back the found page.
        View[] found = new View[1];
        TestBackend.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView q = pager.getChildAt(i).findViewById(R.id.tv_question);
                // endsWith lets the question text follow a prefix in the same TextView; if several
                // pages match, the last one scanned wins.
                if (q != null && q.getText().toString().endsWith(question)) found[0] = pager.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View option(View page, int index) {
        // Options are the children of container_option in order, so index 0 is the first option
        // drawn.
        return ((ViewGroup) page.findViewById(R.id.container_option)).getChildAt(index);
    }

    /**
     * Matches only rows of member 1001, whatever the table, so tests can check what that member's
     * actions wrote.
     */
    private static boolean has(String table, String key, String value) {
        for (JsonElement e : server.store().table(table)) {
            JsonObject o = e.getAsJsonObject();
            if ("1001".equals(o.get("member_id").getAsString()) && value.equals(o.get(key).getAsString())) return true;
        }
        return false;
    }

    @Test
    public void aWrongAnswerToAPaperQuestionLandsInTheWrongQuestionBook() throws Exception {
        // As a user's start does: the home tab loads and takes 1001's direction, 音乐 (set 301 holds 美术 papers only).
        com.meldano.app.ui.home.FmHomeFind.selectedDirectionId = null;
        Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_teacher")).setup();
        TestBackend.waitFor(() -> "1".equals(com.meldano.app.ui.home.FmHomeFind.selectedDirectionId));
        Activity cover = open("meldano://reference/question/cover?id=301&type=1").get();
        assertTrue(cover instanceof ACPaperDetailListBefore);
        TextView start = cover.findViewById(R.id.btn_jump);
        // The answer fills the button off the main thread; its listener is set last.
        TestBackend.waitFor(start::hasOnClickListeners);
        layout(cover.getWindow().getDecorView());
        assertTrue(start.isShown() && start.getHeight() > 0);
        assertEquals("开始答题", start.getText().toString());
        start.performClick();

        // A null url takes the Intent that the start button launched.
        Activity papers = open(null).get();
        assertTrue(papers instanceof ACPaperDetailList);
        ListView list = papers.findViewById(R.id.fg_home_lv);
        // Waits for a row beyond the header views; that first data row sits at index
        // getHeaderViewsCount among the list's children.
        TestBackend.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(row.isShown() && row.getHeight() > 0 && row.getTop() < list.getHeight());
        // The position passed counts the header views too, matching how ListView numbers its
        // items.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);

        Activity exam = open(null).get();
        assertTrue(exam instanceof AcyExerciseDetail);
        // 9001 asks for B; A is wrong. Each option is drawn on its own row, and the answer stays hidden until one is picked.
        View question = page(exam, "素描中表现物体体积最重要的是?");
        layout(exam.getWindow().getDecorView());
        // Both first options must be drawn with a real size before one is tapped.
        for (int i = 0; i < 2; i++) assertTrue(option(question, i).isShown() && option(question, i).getWidth() > 0 && option(question, i).getHeight() > 0);
        assertFalse(question.findViewById(R.id.tv_answer).isShown());
        option(question, 0).performClick();
        // The wrong answer is recorded server-side; waiting for the row makes sure the book opened
        // next already holds it.
        TestBackend.waitFor(() -> has("question_errors", "question_id", "9001"));

        Activity book = open("meldano://reference/error?title=错题本").get();
        page(book, "素描中表现物体体积最重要的是?");
        // A count of one means the book holds only the question answered wrong here.
        assertEquals(1, ((ViewPager) book.findViewById(R.id.view_pager)).getAdapter().getCount());
        // Clears the static again so later tests do not inherit direction 1.
        com.meldano.app.ui.home.FmHomeFind.selectedDirectionId = null;
    }

    @Test
    public void anExercisesAnswersAndPlaceAreKeptWhenLeftAndRestored() throws Exception {
        Activity bank = open("meldano://reference/wenchang/index?title=文昌题库").get();
        assertTrue(bank instanceof AcyExercise);
        RecyclerView sets = bank.findViewById(R.id.recycler_view);
        // The sets are filled asynchronously; layout afterwards creates the view holders looked up
        // by position.
        TestBackend.waitFor(() -> sets.getAdapter().getItemCount() > 0);
        layout(sets);
        // 随机练习, 分类练习, 艺术常识 (a set with children)
        sets.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity second = open(null).get();
        ViewGroup leaves = second.findViewById(R.id.container);
        TestBackend.waitFor(() -> leaves.getChildCount() > 0);
        // 美术常识: 9101, 9102 and 9105
        leaves.getChildAt(0).performClick();

        // Kept as a controller so the screen can be destroyed later and its Intent reused to
        // rebuild it.
        ActivityController<? extends Activity> first = open(null);
        Intent intent = first.getIntent();
        // A user answers once the screen has its answer status (the answer sheet is ready).
        Object sheet = ReflectionHelpers.getField(first.get(), "statusDialog");
        // The field is read by reflection each poll until the sheet reports its list is ready.
        TestBackend.waitFor(() -> ReflectionHelpers.<Boolean>getField(sheet, "listReady"));
        // 9101 (达·芬奇, right), then on to the second question, and leave.
        option(page(first.get(), "《蒙娜丽莎》的作者是?"), 0).performClick();
        TestBackend.waitFor(() -> has("question_answers", "question_id", "9101"));
        // The bar under the question counts it right; a tap on the count opens the answer sheet.
        View right = first.get().findViewById(R.id.btn_right);
        layout(first.get().getWindow().getDecorView());
        assertTrue(right.isShown() && right.getHeight() > 0);
        // The bar's only shown text is the count of right answers, 1 after answering 9101.
        assertEquals(List.of("1"), texts(right));
        right.performClick();
        assertEquals("答对1", ((TextView) TestBackend.popupView(R.id.tv_right)).getText().toString());
        ((ViewPager) first.get().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Runs the full teardown so the next build starts from the saved state only, using the
        // same Intent.
        first.pause().stop().destroy();

        Activity again = Robolectric.buildActivity(AcyExerciseDetail.class, intent).setup().get();
        ViewPager pager = again.findViewById(R.id.view_pager);
        TestBackend.waitFor(() -> pager.getAdapter() != null);
        // The restored pager reopens on index 1, the place left above.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        View restored = page(again, "《蒙娜丽莎》的作者是?");
        // A visible result block and status mark on option 0 show that the earlier answer was
        // restored, not just the place.
        assertEquals(View.VISIBLE, restored.findViewById(R.id.container_result).getVisibility());
        assertEquals(View.VISIBLE, option(restored, 0).findViewById(R.id.v_status).getVisibility());
    }

    @Test
    public void likingATalkCountsItAndUnlikingTakesItBack() throws Exception {
        Activity list = open("meldano://user/saidTeacher/list?type=1").get();
        SuperLayout talks = list.findViewById(R.id.super_layout);
        // The talks arrive asynchronously; the list is laid out only after data exists, so
        // position 0 has a view holder.
        TestBackend.waitFor(() -> talks.getAdapter().getData().size() > 0);
        layout(talks.getRecyclerView());
        talks.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity talk = open(null).get();
        assertTrue(talk instanceof AcMingShiShuoDe);
        TextView count = talk.findViewById(R.id.tv_thumb_up);
        View like = talk.findViewById(R.id.ly_thumb_up);
        // The count starts at 0; one tap raises it to 1, selects the button and writes a nices row
        // for subject 701, and a second tap undoes all three.
        TestBackend.waitFor(() -> "0".equals(count.getText().toString()));
        like.performClick();
        TestBackend.waitFor(() -> "1".equals(count.getText().toString()));
        assertTrue(like.isSelected());
        assertTrue(has("nices", "subject_id", "701"));
        like.performClick();
        TestBackend.waitFor(() -> "0".equals(count.getText().toString()));
        assertTrue(!has("nices", "subject_id", "701"));
    }

    @Test
    public void aTalkIsLikedFromTheFirstRowOfTheList() throws Exception {
        Activity list = open("meldano://user/saidTeacher/list?type=1").get();
        SuperLayout talks = list.findViewById(R.id.super_layout);
        TestBackend.waitFor(() -> talks.getAdapter().getData().size() > 0);
        layout(talks.getRecyclerView());
        View row = talks.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.thumb_up_ly).performClick();
        TestBackend.waitFor(() -> has("nices", "subject_id", "701"));
        // The row is rebound after the like, so each poll lays the list out again and fetches the
        // holder at position 0 afresh instead of reusing the old view.
        TestBackend.waitFor(() -> {
            layout(talks.getRecyclerView());
            TextView count = talks.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumb_up_tv);
            return "1".equals(count.getText().toString());
        });
    }

    /** The texts a view tree shows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Unlike a height check, only isShown is tested; texts come out in depth-first order,
        // parent before children.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Clicks the drawn entry of that name in the tab and builds the screen its link opens. */
    private static Activity entry(View tab, String name) throws Exception {
        // Waits until the name is drawn, so find below does not return null.
        TestBackend.waitFor(() -> texts(tab).contains(name));
        View cell = find(tab, name);
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();
        return TestBackend.build(shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    }

    private static View find(View v, String text) {
        // Returns the first shown TextView with exactly that text in depth-first order, or null
        // when none matches.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void studyTargetsOpenFromTheReferenceTabAndKeepWhatIsSaved() throws Exception {
        // The recommended and searchable schools come with the start-up answer the device keeps;
        // the splash ad is skipped.
        AppPreferences.getInstance().setPrivacyAgreed();
        ACSplash splash = Robolectric.buildActivity(ACSplash.class).setup().get();
        View skip = splash.findViewById(R.id.ac_splash_circletimeview);
        TestBackend.waitFor(skip::isShown);
        skip.performClick();
        // The splash finishing marks that the start-up answer has been handled.
        TestBackend.waitFor(splash::isFinishing);
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_info")).setup().get();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab_info").requireView();
        // Pull-to-refresh without its animation, as UI tests run: Robolectric's clock stands still
        // while the header's scroller reposts itself.
        TestBackend.waitFor(() -> tab.findViewById(R.id.fragment_info_ptr_frame) != null);
        PtrFrameLayout refresh = tab.findViewById(R.id.fragment_info_ptr_frame);
        // Zero durations make the header close at once, so a refresh cannot hang on a scroller
        // that never advances.
        refresh.setDurationToCloseHeader(0);
        refresh.setDurationToClose(0);
        find(tab, "云课堂").performClick();
        // The page's drawn search icon opens the search of 云课堂.
        View search = tab.findViewById(R.id.iv_search);
        TestBackend.waitFor(() -> search.isShown() && search.getWidth() > 0 && search.getHeight() > 0);
        search.performClick();
        // The search icon's Intent carries type "58"; the Intent is consumed here so the entries
        // below get their own.
        assertEquals("58", shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity().getStringExtra("type"));
        try {
            // Before any save, the schools the profile names; 北京电影学院 is the second recommended.
            Activity schools = entry(tab, "目标院校");
            RecyclerView hot = schools.findViewById(R.id.recycler_view_recommend);
            View tags = schools.findViewById(R.id.container_auto_warp);
            // Before saving, two tags come from the profile and two schools are recommended.
            TestBackend.waitFor(() -> texts(tags).equals(List.of("中央音乐学院", "四川音乐学院")) && hot.getAdapter().getItemCount() == 2);
            layout(hot);
            // Position 1 is the second recommended school, which the saved tags below then end
            // with.
            hot.findViewHolderForAdapterPosition(1).itemView.performClick();
            layout(schools.getWindow().getDecorView());
            assertEquals(List.of("保存"), texts(schools.findViewById(R.id.head_save)));
            assertTrue(schools.findViewById(R.id.head_save).getHeight() > 0);
            schools.findViewById(R.id.head_save).performClick();
            TestBackend.waitFor(schools::isFinishing);
            Activity saved = entry(tab, "目标院校");
            View kept = saved.findViewById(R.id.container_auto_warp);
            // The saved school is appended after the two from the profile, in that order.
            TestBackend.waitFor(() -> texts(kept).equals(List.of("中央音乐学院", "四川音乐学院", "北京电影学院")));

            // A search word hides the recommended schools and draws the schools it finds.
            ((TextView) saved.findViewById(R.id.et_school)).setText("音乐");
            layout(saved.getWindow().getDecorView());
            assertFalse(saved.findViewById(R.id.recycler_view_recommend).isShown());
            RecyclerView found = saved.findViewById(R.id.recycler_view);
            // Exactly the two schools matching "音乐" are drawn, and no recommended rows remain
            // visible.
            assertEquals(2, TestBackend.drawnRows(found).size());
            assertEquals(List.of("中央音乐学院", "四川音乐学院"), texts(found));

            // 四川 (the profile's province): 美术与设计类, 音乐类, ...
            Activity dirs = entry(tab, "目标方向");
            RecyclerView list = dirs.findViewById(R.id.recycler_view);
            // Four directions for the profile's province; position 1 is 音乐类.
            TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 4);
            layout(list);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            layout(dirs.getWindow().getDecorView());
            assertEquals(List.of("保存"), texts(dirs.findViewById(R.id.head_save)));
            assertTrue(dirs.findViewById(R.id.head_save).getHeight() > 0);
            dirs.findViewById(R.id.head_save).performClick();
            TestBackend.waitFor(dirs::isFinishing);
            RecyclerView again = entry(tab, "目标方向").findViewById(R.id.recycler_view);
            TestBackend.waitFor(() -> again.getAdapter().getItemCount() == 4);
            layout(again);
            View music = again.findViewHolderForAdapterPosition(1).itemView;
            assertEquals(List.of("音乐类"), texts(music));
            // The selection mark on 音乐类 shows the saved choice was read back on reopening.
            assertTrue(music.findViewById(R.id.v_select).isShown());
        } finally {
            // Removes every reference_targets row of 1001, so later tests start with nothing
            // saved.
            for (JsonElement e : server.store().where("reference_targets", "member_id", "1001")) server.store().table("reference_targets").remove(e);
        }
    }

    @Test
    public void anEleventhTargetSchoolIsRefused() {
        // The recommended schools come with the start-up answer the device keeps.
        AppPreferences.getInstance().setPrivacyAgreed();
        Robolectric.buildActivity(ACSplash.class).setup();
        DatabaseManager db = DatabaseManager.getInstance(ApplicationProvider.getApplicationContext());
        // The config row appears once the start-up answer has been stored locally.
        TestBackend.waitFor(() -> db.queryConfigStatus("key_app_init") != null);
        JsonArray schools = server.store().table("schools");
        List<JsonObject> added = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // Ten schools with ids 8300 to 8309, saved as type 3 targets "8300,8301,…,8309", fill the
        // allowed ten.
        for (int i = 0; i < 10; i++) {
            JsonObject school = new JsonObject();
            school.addProperty("id", String.valueOf(8300 + i));
            school.addProperty("name", "目标院校" + i);
            schools.add(school);
            added.add(school);
            ids.add(String.valueOf(8300 + i));
        }
        JsonObject targets = new JsonObject();
        targets.addProperty("member_id", "1001");
        targets.addProperty("type", "3");
        targets.addProperty("ids", String.join(",", ids));
        server.store().table("reference_targets").add(targets);
        try {
            Activity picker = Robolectric.buildActivity(AcyTargetSchool.class).setup().get();
            RecyclerView hot = picker.findViewById(R.id.recycler_view_recommend);
            TestBackend.waitFor(() -> hot.getAdapter().getItemCount() > 0);
            layout(hot);
            hot.findViewHolderForAdapterPosition(0).itemView.performClick();
            // An eleventh pick is refused with a toast; saving afterwards must leave the ten ids
            // as they were.
            assertEquals("最多选择10个", ShadowToast.getTextOfLatestToast());
            picker.findViewById(R.id.head_save).performClick();
            TestBackend.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            // The row object added above is read back, so this passes only if its saved ids still
            // equal the original ten.
            assertEquals(String.join(",", ids), targets.get("ids").getAsString());
        } finally {
            for (JsonObject school : added) schools.remove(school);
            server.store().table("reference_targets").remove(targets);
        }
    }

    @Test
    public void aUserWithNoTargetSchoolsYetCanPickOne() {
        // The recommended schools come with the start-up answer the device keeps.
        AppPreferences.getInstance().setPrivacyAgreed();
        Robolectric.buildActivity(ACSplash.class).setup();
        DatabaseManager db = DatabaseManager.getInstance(ApplicationProvider.getApplicationContext());
        TestBackend.waitFor(() -> db.queryConfigStatus("key_app_init") != null);
        JsonObject me = server.store().findById("users", "id", "1001");
        // remove hands back the old value so the finally block can put it back on the user.
        JsonElement named = me.remove("target_school");
        try {
            Activity picker = Robolectric.buildActivity(AcyTargetSchool.class).setup().get();
            RecyclerView hot = picker.findViewById(R.id.recycler_view_recommend);
            // Waits for the main content and exactly two recommended schools before picking.
            TestBackend.waitFor(() -> picker.findViewById(R.id.container_main).isShown() && hot.getAdapter().getItemCount() == 2);
            layout(hot);
            hot.findViewHolderForAdapterPosition(1).itemView.performClick();
            // With no named schools, the only tag is the one just picked.
            assertEquals(List.of("北京电影学院"), texts(picker.findViewById(R.id.container_auto_warp)));
        } finally {
            me.add("target_school", named);
        }
    }

    @Test
    public void anImageCategoryShowsItsLastPageWhenScrolledToTheEnd() throws Exception {
        // 省级 holds one image; 30 more make two pages of 30.
        JsonArray images = server.store().table("images");
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // Deep copies of the first image with ids 8400 to 8429, so each new image belongs to
            // the same category.
            JsonObject image = images.get(0).getAsJsonObject().deepCopy();
            image.addProperty("id", String.valueOf(8400 + i));
            images.add(image);
            added.add(image);
        }
        try {
            Activity library = TestBackend.openLink("meldano://reference/mapdepot/details?id=9111&title=省级");
            GridView grid = library.findViewById(R.id.ac_fans_gv);
            // The first page holds 30 of the 31 images.
            TestBackend.waitFor(() -> grid.getCount() == 30);
            // Drags the grid up until its last cell shows; each drag ends at rest.
            for (int drag = 0; drag < 20 && grid.getCount() == 30 && grid.getLastVisiblePosition() < 29; drag++) {
                layout(library.getWindow().getDecorView());
                long t = SystemClock.uptimeMillis();
                // Each drag presses at y=1000, moves up in eight 100-pixel steps to y=200, and
                // lifts 920 ms after the last move.
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
                for (int i = 1; i <= 8; i++) {
                    grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, 1000 - i * 100, 0));
                }
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 500, 200, 0));
            }
            // 31 is the original image plus the 30 copies, the whole second page having loaded.
            TestBackend.waitFor(() -> grid.getCount() == 31);
        } finally {
            for (JsonObject image : added) images.remove(image);
        }
    }

    @Test
    public void aFourthDirectionIsRefused() {
        // Directions for the profile's province; four rows are expected before picking.
        Activity picker = Robolectric.buildActivity(AcyTkDirection.class).setup().get();
        RecyclerView dirs = picker.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> dirs.getAdapter().getItemCount() == 4);
        try {
            // 四川: u1, u2, u3 chosen, then u6
            for (int i = 0; i < 4; i++) {
                layout(dirs);
                dirs.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
            assertEquals("最多只能选择3个", ShadowToast.getTextOfLatestToast());
            picker.findViewById(R.id.head_save).performClick();
            TestBackend.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            // Only the first three picks are saved, in order.
            assertTrue(has("reference_targets", "ids", "u1,u2,u3"));
        } finally {
            // Deletes every type 2 row whatever its member, clearing the directions this test
            // saved.
            for (JsonElement e : server.store().where("reference_targets", "type", "2")) server.store().table("reference_targets").remove(e);
        }
    }

    @Test
    public void aBroadcastWhoseLinesAreTimedInWholeSecondsShowsItsLines() throws Exception {
        // "[mm:ss]" is a line time without hundredths, as many lyric files write it.
        JsonObject broadcast = new JsonObject();
        broadcast.addProperty("id", "402");
        broadcast.addProperty("type", "110");
        broadcast.addProperty("title", "校考时间安排");
        broadcast.addProperty("file", "{base}files/broadcast-401.mp3");
        broadcast.addProperty("lrc", "[00:00]各位考生大家好\n[00:04]今天介绍校考时间安排");
        server.store().table("broadcasts").add(broadcast);
        // Registers an 8000 ms media file with the shadow player for that URL so playback can be
        // prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/broadcast-401.mp3"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        try {
            Activity screen = open("meldano://reference/broadcast/details?id=402&title=校考时间安排").get();
            ViewPager pager = screen.findViewById(R.id.ac_mian_store_viewpager);
            // Lays out each poll because the pager's pages are drawn only after the lyrics arrive.
            TestBackend.waitFor(() -> {
                layout(screen.getWindow().getDecorView());
                return texts(pager).contains("今天介绍校考时间安排");
            });
            assertTrue(texts(pager).contains("各位考生大家好"));
        } finally {
            server.store().table("broadcasts").remove(broadcast);
        }
    }
}
