/*
 * Robolectric UI tests that drive assessment booking, one-click organisation matching, trial-class
 * booking, the recommendation lists and the Holland test. They open the app's deep links, tap
 * views, and then check both what the screens draw and what rows the shared test backend stores.
 * One backend is started for the whole class, and before each test the app state is reset and
 * student 1001 is signed in. The helpers chain together: openLink routes a link and started picks
 * up the activity it launched, tap, reach and press drive visible views, and bookings, row and
 * drawnNames read back drawn list rows. Tests that seed backend tables remove or restore what they
 * added in a finally block, so later tests see the original data.
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.ACSplash;
import com.meldano.app.ui.course.AcACRecommend1;
import com.meldano.app.ui.course.AcAuditionCourse;
import com.meldano.app.ui.home.AcyTestEvaluate;
import com.meldano.app.ui.home.AcyTestEvaluateAdd;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.huodong.AcHuolande;
import com.meldano.app.ui.huodong.AcHuolandeExam;
import com.meldano.app.ui.huodong.AcHuolandeResult;
import com.meldano.app.ui.more.ACTestInfo;
import com.meldano.app.ui.more.AcTestLevel;
import com.meldano.app.ui.organ.AcOneClickFindOrgan2;
import com.meldano.app.ui.organ.AcOneClickRecommend;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.ui.test.AcTestConfirmInfo;
import com.meldano.app.ui.test.AcTestConfirmInfoSuc;
import com.meldano.app.utils.AppPreferences;
import com.meldano.backend.BackendServer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 9, 10, 19 and 31: free assessment, one-click matching, trial classes, the Holland test. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {
    /**
     * Shared by every test: tests read and edit its store directly, both to seed data and to check
     * what the app sent.
     */
    private static BackendServer server;

    /**
     * Started once per class, so a store edit a test does not undo would carry into the tests that
     * follow.
     */
    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    /**
     * Each test starts from reset app state with the same signed-in student, whose id 1001 is the
     * member_id the assertions look for in stored rows.
     */
    @Before
    public void signedInStudent() throws Exception {
        TestBackend.resetAppState();
        StartTest.signIn("1001", "林小雨");
    }

    /**
     * Returns the next activity the app asked to start, built so its views can be inspected; each
     * call consumes one start, so a test that calls it twice expects two separate starts.
     */
    private static Activity started() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // A one-slot array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals; the same intent that ended the wait is then built.
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return TestBackend.build(next[0]);
    }

    /** Opens a meldano:// link through the app's router and builds the screen it starts. */
    private static Activity openLink(String url) throws Exception {
        // A bare throwaway activity serves as the context the router starts from; the third
        // argument is passed empty.
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), url, "");
        return started();
    }

    /** The rows 我的预约 draws on one tab (0: assessments, 1: trial classes), once it draws any. */
    private static List<View> bookings(int tab) throws Exception {
        // The booking-list link is routed on every call, so each call opens a fresh screen.
        FragmentActivity screen = (FragmentActivity) openLink("meldano://test/evaluate/list");
        assertTrue(screen instanceof AcyTestEvaluate);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(tab, false);
        List<View> rows = new ArrayList<>();
        TestBackend.waitFor(() -> {
            // The list is emptied on every check, so rows gathered on an earlier, unfinished pass
            // are not counted twice.
            rows.clear();
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // The pager keeps several fragments alive; only the one whose "tab" argument
                // matches and whose view exists is read.
                if (f.getArguments() != null && f.getArguments().getInt("tab") == tab && f.getView() != null) {
                    for (View row : TestBackend.drawnRows(f.getView().findViewById(R.id.recycler_view))) {
                        // Only rows holding a btn_eva view count as bookings, which skips any
                        // other rows the list draws.
                        if (row.findViewById(R.id.btn_eva) != null) rows.add(row);
                    }
                }
            }
            // An empty tab keeps the wait going, so a caller never receives an empty list.
            return !rows.isEmpty();
        });
        return rows;
    }

    /** The row of a list whose tv_title reads the text. */
    private static View row(List<View> rows, String title) {
        // The first match wins, so duplicate titles resolve to the earlier drawn row.
        for (View row : rows) {
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) return row;
        }
        // On a miss, every drawn title goes into the error message, so the failure shows what the
        // list held.
        List<String> titles = new ArrayList<>();
        for (View row : rows) titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        throw new AssertionError("no row " + title + " in " + titles);
    }

    /**
     * Appends the text of every TextView under v depth-first, parent before children; hidden views
     * are included.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the shown text under root (or the row around it that takes the tap); false while it is not shown. */
    private static boolean tap(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (View v : views) {
            // Hidden views and partial matches are skipped; contentEquals compares the
            // CharSequence text against the plain string.
            if (!v.isShown() || !text.contentEquals(((TextView) v).getText())) continue;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v.performClick();
        }
        return false;
    }

    /** Scrolls the view into sight as a user would and checks it is then drawn on screen with a size. */
    private static void reach(View v) {
        // Idling first lets pending layout settle, so the width and height are real before the
        // rectangle is requested.
        shadowOf(Looper.getMainLooper()).idle();
        // The rectangle covers the whole view in its own coordinates; true asks for an immediate
        // scroll rather than a smooth one.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        // Idling again lets the scroll and relayout finish before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Passes only if the view is shown, has a height, and lies wholly within the display's
        // height in pixels; a view that is partly below the screen fails.
        assertTrue(v.isShown() && v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= v.getResources().getDisplayMetrics().heightPixels);
    }

    /** Taps a popup's button once it is drawn on screen. */
    private static void press(int id) {
        View button = TestBackend.popupView(id);
        // Scrolling comes first, so a button that cannot be brought on screen fails the test
        // instead of being clicked unseen.
        reach(button);
        button.performClick();
    }

    /** Taps the reference tab's server-sent entry of that name and builds the screen its link opens. */
    private static Activity referenceEntry(String name) throws Exception {
        // The index extra opens the main screen on its tab_info tab, whose fragment is then found
        // by the same tag.
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_info")).setup().get();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab_info").requireView();
        // pull-to-refresh without its animation, as UI tests run: the header's scroller reposts itself on a still clock
        TestBackend.waitFor(() -> tab.findViewById(R.id.fragment_info_ptr_frame) != null);
        ((PtrFrameLayout) tab.findViewById(R.id.fragment_info_ptr_frame)).setDurationToCloseHeader(0);
        ((PtrFrameLayout) tab.findViewById(R.id.fragment_info_ptr_frame)).setDurationToClose(0);
        // The section tab and then the entry are each tapped once they are shown, since tap
        // returns false until then.
        TestBackend.waitFor(() -> tap(tab, "云课堂"));
        TestBackend.waitFor(() -> tap(tab, name));
        return started();
    }

    /** The tv_name / tv_title texts of the rows a list draws. */
    private static List<String> drawnNames(RecyclerView list, int id) {
        // Rows without the given id, such as a header, are left out, so the result holds only item
        // names in drawn order.
        List<String> out = new ArrayList<>();
        for (View row : TestBackend.drawnRows(list)) {
            if (row.findViewById(id) != null) out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void bookingAFreeAssessmentListsItUnderMyBookings() throws Exception {
        Activity level = openLink("meldano://test/scanning?animation=0");
        assertTrue(level instanceof AcTestLevel);
        View book = level.findViewById(R.id.btn_primary);
        // The booking button is awaited until it is visible, and only then tapped.
        TestBackend.waitFor(() -> book.getVisibility() == View.VISIBLE);
        book.performClick();
        Activity form = started();
        assertTrue(form instanceof ACTestInfo);
        // The teacher the form books is read from its intent, so the booking row can be matched
        // later.
        String teacher = form.getIntent().getStringExtra("teacher_id");
        TextView name = form.findViewById(R.id.ac_test_info_name);
        // A non-empty name field shows the form has loaded the student's details.
        TestBackend.waitFor(() -> name.length() > 0);
        // the directions the student studies are drawn, and 提交信息 can be scrolled to under them
        assertTrue(form.findViewById(R.id.ac_test_info_recycler).getHeight() > 0);
        View commit = form.findViewById(R.id.ac_test_info_commitBt);
        reach(commit);
        commit.performClick();
        TestBackend.waitFor(form::isFinishing);
        assertEquals("预约成功，老师会尽快联系你", ShadowToast.getTextOfLatestToast());

        // The teacher id from the form's intent is looked up in the users table, and that name is
        // the title the booking row must carry.
        String teacherName = server.store().findById("users", "id", teacher).get("name").getAsString();
        // Tab 0 holds assessment bookings, and the row's rate button must be shown with its label.
        TextView rate = row(bookings(0), teacherName).findViewById(R.id.btn_eva);
        assertTrue(rate.isShown());
        assertEquals("评价", rate.getText().toString());
        rate.performClick();
        Activity evaluate = started();
        assertTrue(evaluate instanceof AcyTestEvaluateAdd);
        TextView rated = evaluate.findViewById(R.id.tv_name);
        // The rating screen must show the same teacher's name before a rating is chosen.
        TestBackend.waitFor(() -> rated.isShown() && teacherName.equals(rated.getText().toString()));
        View good = evaluate.findViewById(R.id.btn_good);
        assertTrue(good.isShown());
        good.performClick();
        evaluate.findViewById(R.id.btn_good_one).performClick();
        evaluate.findViewById(R.id.btn_submit).performClick();
        // The store's evaluates rows for member 1001 are turned into JSON text and searched for
        // type 20, the same type the rating link in the last test uses.
        TestBackend.waitFor(() -> server.store().where("evaluates", "member_id", "1001").toString().contains("\"type\":\"20\""));
    }

    @Test
    public void switchingTheMajorReloadsTheTeachersOfThatMajor() throws Exception {
        Activity level = openLink("meldano://test/scanning?animation=0");
        // ly_content opens the direction popup; it must be shown and laid out before the tap.
        View row = level.findViewById(R.id.ly_content);
        TestBackend.waitFor(() -> row.isShown() && row.getHeight() > 0);
        row.performClick();
        RecyclerView majors = (RecyclerView) TestBackend.popupView(R.id.recycler_view);
        TestBackend.waitFor(() -> majors.getChildCount() > 0);
        // 音乐, the student's own direction, comes chosen: swap it for 美术
        for (String direction : List.of("音乐", "美术")) {
            // Every drawn row whose texts include the direction is clicked, so a direction drawn
            // in two rows would be clicked twice.
            for (int i = 0; i < majors.getChildCount(); i++) {
                List<String> shown = new ArrayList<>();
                texts(majors.getChildAt(i), shown);
                if (shown.contains(direction)) majors.getChildAt(i).performClick();
            }
            // Idling after each pass lets the list redraw its choice before the next direction is
            // looked for.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // btn_second confirms the popup's choice.
        TestBackend.popupView(R.id.btn_second).performClick();
        List<String> teachers = new ArrayList<>();
        TestBackend.waitFor(() -> {
            teachers.clear();
            // The banner's texts are read again on each check, because it reloads after the
            // change.
            texts(level.findViewById(R.id.banner), teachers);
            // Both conditions must hold: the new major's teacher shown and the previous major's
            // teacher gone.
            return teachers.contains("张老师") && !teachers.contains("王老师");
        });
    }

    @Test
    public void bookingFromALinkWhileTheTeachersPageIsOpenLeavesThatPageStanding() throws Exception {
        // The backend helper's openLink opens teacher 2003's page first, rather than this class's
        // own openLink.
        Activity page = TestBackend.openLink("meldano://member?id=2003");
        assertTrue(page instanceof AcyPersonal);
        TextView head = page.findViewById(R.id.tv_head_name);
        TestBackend.waitFor(() -> head.length() > 0);
        Activity form = openLink("meldano://test/update?teacher_id=2003");
        assertTrue(form instanceof ACTestInfo);
        TextView name = form.findViewById(R.id.ac_test_info_name);
        TestBackend.waitFor(() -> name.length() > 0);
        reach(form.findViewById(R.id.ac_test_info_commitBt));
        form.findViewById(R.id.ac_test_info_commitBt).performClick();
        TestBackend.waitFor(form::isFinishing);
        assertEquals("预约成功，老师会尽快联系你", ShadowToast.getTextOfLatestToast());
        // After the form finishes and the looper is drained, the teacher's page must still be open
        // with its heading unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertEquals("张老师", head.getText().toString());
    }

    @Test
    public void theConfirmFormShowsThePlacePickedAndEndsOnTheSuccessScreen() throws Exception {
        // the start-up stores the app's lists (the provinces and their cities) that the form's picker reads
        AppPreferences.getInstance().setPrivacyAgreed();
        Robolectric.buildActivity(ACSplash.class).setup();
        // Waiting for the splash's next start also takes that start out of the queue, so the later
        // started call picks up the confirm form and not the splash's target.
        TestBackend.waitFor(() -> shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity() != null);
        Activity form = openConfirmForm();
        TextView loc = form.findViewById(R.id.tv_loc);
        View sheet = openPlacePicker(loc);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(sheet, NumberPicker.class, wheels);
        NumberPicker provinces = wheels.get(0);
        provinces.setValue(1);
        // setValue alone does not fire the change listener, so the listener is called by hand with
        // old value 0 and new value 1, as a user turn would.
        shadowOf(provinces).getOnValueChangeListener().onValueChange(provinces, 0, 1);
        // The expected label is the province at index 1 followed directly by the first entry of
        // the city wheel, with nothing between them.
        String picked = provinces.getDisplayedValues()[1] + wheels.get(1).getDisplayedValues()[0];
        confirm(sheet);
        assertEquals(picked, loc.getText().toString());

        // confirmed, the booking ends on the success screen with its way to the teacher
        reach(form.findViewById(R.id.btn_confirm));
        form.findViewById(R.id.btn_confirm).performClick();
        Activity done = started();
        assertTrue(done instanceof AcTestConfirmInfoSuc);
        // The success screen's submit button must be shown with a height before the back button is
        // checked.
        TestBackend.waitFor(() -> done.findViewById(R.id.btn_submit).isShown() && done.findViewById(R.id.btn_submit).getHeight() > 0);
        // its back is drawn and leaves it
        View back = done.findViewById(R.id.iv_return);
        assertTrue(back.isShown() && back.getWidth() > 0);
        back.performClick();
        // performClick runs synchronously, so finishing is checked at once without a wait.
        assertTrue(done.isFinishing());
    }

    @Test
    public void theConfirmFormTakesAPlaceWithoutCities() throws Exception {
        // a place the start-up lists without cities (Hong Kong) can be picked as it is
        JsonObject place = new JsonObject();
        place.addProperty("id", "810000");
        place.addProperty("name", "香港");
        place.add("child", new JsonArray());
        // The place is appended to the district list of the first app_init row, so it becomes the
        // last province.
        JsonArray places = server.store().table("app_init").get(0).getAsJsonObject().getAsJsonArray("district");
        places.add(place);
        try {
            // The start-up data is loaded again, so the app reads the list with the added place.
            TestBackend.appInit();
            TextView loc = openConfirmForm().findViewById(R.id.tv_loc);
            View sheet = openPlacePicker(loc);
            List<NumberPicker> wheels = new ArrayList<>();
            collect(sheet, NumberPicker.class, wheels);
            NumberPicker provinces = wheels.get(0);
            // The maximum value is the last index, which is the appended place; the listener is
            // again called by hand.
            provinces.setValue(provinces.getMaxValue());
            shadowOf(provinces).getOnValueChangeListener().onValueChange(provinces, 0, provinces.getMaxValue());
            confirm(sheet);
            // With no cities, the label is the place's name alone.
            assertEquals("香港", loc.getText().toString());
        } finally {
            // Removing the same object restores the district list for the tests that follow.
            places.remove(place);
        }
    }

    /** Books teacher 2004 from its link and gives the confirm form, its details in and its place row in view. */
    private static Activity openConfirmForm() throws Exception {
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), "meldano://test/updateAlert?teacher_id=2004", "");
        // The updateAlert link shows a popup rather than a screen, and its confirm button starts
        // the form.
        TestBackend.popupView(R.id.btn_confirm).performClick();
        Activity form = started();
        assertTrue(form instanceof AcTestConfirmInfo);
        TestBackend.waitFor(() -> ((TextView) form.findViewById(R.id.et_name)).length() > 0);
        reach(form.findViewById(R.id.tv_loc));
        return form;
    }

    /** Taps the place row until its picker shows (a tap before the form has read the start-up's lists asks to tap again once they are in). */
    private static View openPlacePicker(TextView loc) throws Exception {
        // Each check clicks again, so several clicks may happen before the dialog shows; the
        // latest dialog is then taken as the picker.
        TestBackend.waitFor(() -> loc.performClick() && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void confirm(View sheet) {
        List<TextView> buttons = new ArrayList<>();
        collect(sheet, TextView.class, buttons);
        // Every TextView under the sheet that carries the confirm label is clicked.
        for (TextView b : buttons) if ("确定".contentEquals(b.getText())) b.performClick();
    }

    /**
     * Adds v and each descendant that is an instance of type, parent before children, so index 0
     * of the result is the first such view in tree order.
     */
    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    @Test
    public void oneClickMatchingRecommendsOrganisationsOfThePlacePickedAndRecordsTheAnswers() throws Exception {
        // an art school in 四川: only the place tells it from 京华美术画室 (北京, 美术)
        JsonObject organ = new JsonObject();
        // Each pair is a field name and its value; all values are stored as strings.
        for (String[] f : new String[][]{{"id", "3099"}, {"type", "3"}, {"name", "蓉城美术画室"}, {"district", "四川"},
                {"district_code", "510000"}, {"city", "成都"}, {"city_code", "510100"}, {"direction", "美术"}, {"direction_code", "2"}}) {
            organ.addProperty(f[0], f[1]);
        }
        server.store().table("users").add(organ);
        try {
            Activity steps = referenceEntry("一键找机构");
            assertTrue(steps instanceof AcOneClickFindOrgan2);
            View form = steps.findViewById(R.id.surly2);
            View next = steps.findViewById(R.id.btn_submit);
            // the place: the popup opens on the student's province, 四川
            TestBackend.waitFor(() -> tap(form, "请选择艺考培训地"));
            press(R.id.btn_submit);
            // the grade: turn the wheel to 2026届艺考生
            tap(form, "请选择当前就读年级");
            List<NumberPicker> wheel = new ArrayList<>();
            collect(TestBackend.popupView(R.id.wheel_view), NumberPicker.class, wheel);
            // The first wheel is set to value 2 and notified by hand; the stored row checked below
            // expects this grade as students_level 3.
            wheel.get(0).setValue(2);
            shadowOf(wheel.get(0)).getOnValueChangeListener().onValueChange(wheel.get(0), 0, 2);
            press(R.id.tv_confirm);
            // the direction
            TestBackend.drawnRows(form.findViewById(R.id.recycler_view)).get(2).findViewById(R.id.tv_title).performClick();
            View dirs = TestBackend.popupView(R.id.prv);
            TestBackend.waitFor(() -> tap(dirs, "美术"));
            press(R.id.tv_confirm);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> picked = new ArrayList<>();
            texts(form, picked);
            // The picked texts go into the failure message, so a miss shows what the form drew.
            assertTrue(picked.toString(), picked.containsAll(List.of("四川", "2026届艺考生", "美术")));
            // Next must be enabled once place, grade and direction are all set.
            assertTrue(next.isEnabled());
            next.performClick();

            View form2 = steps.findViewById(R.id.surly2_2);
            TestBackend.waitFor(() -> tap(form2, "1-3万"));
            // The second choice is asserted at once, since the step is already drawn after the
            // first tap.
            assertTrue(tap(form2, "小班课"));
            Thread.sleep(501); // the button ignores a second tap within 500 ms
            next.performClick();

            Activity recommend = started();
            assertTrue(recommend instanceof AcOneClickRecommend);
            RecyclerView rows = recommend.findViewById(R.id.recycler_view);
            // Only the seeded organisation may be listed, which shows that the place narrowed the
            // match.
            TestBackend.waitFor(() -> drawnNames(rows, R.id.tv_name).equals(List.of("蓉城美术画室")));
            View tick = null;
            // The tick comes from the last drawn row holding a ly_check view.
            for (View r : TestBackend.drawnRows(rows)) if (r.findViewById(R.id.ly_check) != null) tick = r.findViewById(R.id.ly_check);
            reach(tick);
            tick.performClick();
            View send = recommend.findViewById(R.id.btn_submit);
            reach(send);
            assertTrue(send.isEnabled());
            send.performClick();
            // The popup's button confirms the send, after which the recommendation screen
            // finishes.
            TestBackend.popupView(R.id.button).performClick();
            TestBackend.waitFor(recommend::isFinishing);

            JsonArray sent = server.store().table("onekey_submits");
            // The last row of onekey_submits is the one this run sent, and its fields are checked
            // against the choices made above.
            JsonObject row = sent.get(sent.size() - 1).getAsJsonObject();
            assertEquals("1001", row.get("member_id").getAsString());
            assertEquals("510000", row.get("province").getAsString());
            assertEquals("3", row.get("students_level").getAsString());
            assertEquals("2", row.get("direction").getAsString());
            assertEquals("b2,c1", row.get("options").getAsString());
            assertEquals("13800000001", row.get("mobile").getAsString());
            // Splitting organ_ids on commas and comparing lists requires exactly one id: the
            // seeded organisation's.
            assertEquals(List.of("3099"), List.of(row.get("organ_ids").getAsString().split(",")));
        } finally {
            server.store().table("users").remove(organ);
        }
    }

    @Test
    public void theGradePickerOpenedAgainAndConfirmedKeepsTheGradePicked() throws Exception {
        // This link opens the matching steps directly, without going through the reference tab.
        Activity steps = openLink("meldano://test/oneStep2.0");
        assertTrue(steps instanceof AcOneClickFindOrgan2);
        View form = steps.findViewById(R.id.surly2);
        TestBackend.waitFor(() -> tap(form, "请选择当前就读年级"));
        List<NumberPicker> wheel = new ArrayList<>();
        collect(TestBackend.popupView(R.id.wheel_view), NumberPicker.class, wheel);
        wheel.get(0).setValue(2);
        shadowOf(wheel.get(0)).getOnValueChangeListener().onValueChange(wheel.get(0), 0, 2);
        press(R.id.tv_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        // opened again, the wheel stands on the grade picked; confirming it as it stands keeps it
        Thread.sleep(501); // the row ignores a second tap within 500 ms
        // The row now shows the picked grade, so it is tapped by that text to reopen the picker.
        assertTrue(tap(form, "2026届艺考生"));
        // Confirming without turning the wheel must keep the same grade.
        press(R.id.tv_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        texts(form, shown);
        assertTrue(shown.toString(), shown.contains("2026届艺考生"));
    }

    @Test
    public void bookingATrialClassListsItUnderMyTrialClasses() throws Exception {
        Activity courses = openLink("meldano://course/trialClass");
        assertTrue(courses instanceof AcAuditionCourse);
        RecyclerView rv = courses.findViewById(R.id.surly2).findViewById(R.id.recycler_view);
        // every class is drawn, each row within the list
        int classes = server.store().table("audition_classes").size();
        TestBackend.waitFor(() -> drawnNames(rv, R.id.tv_title).size() == classes);
        // Each row must be shorter than the list, so no row fills or overflows it.
        for (View row : TestBackend.drawnRows(rv)) assertTrue(row.getHeight() < rv.getHeight());
        View first = TestBackend.drawnRows(rv).get(0);
        String course = ((TextView) first.findViewById(R.id.tv_title)).getText().toString();
        // The booked mark must be hidden before booking.
        assertFalse(first.findViewById(R.id.iv_suc).isShown());
        first.findViewById(R.id.btn_sub).performClick();

        TextView submit = (TextView) TestBackend.popupView(R.id.btn_action);
        TestBackend.waitFor(() -> "提交预约".equals(submit.getText().toString()));
        // The grade is tapped in the popup's sur_ly; the final store check expects it as
        // form_grade 3.
        assertTrue(tap(TestBackend.popupView(R.id.sur_ly), "高三"));
        reach(submit);
        submit.performClick();
        TestBackend.waitFor(() -> "预约成功，老师会尽快联系你".equals(ShadowToast.getTextOfLatestToast()));
        // the booked row in the list it was booked from now draws its mark
        TestBackend.waitFor(() -> {
            // The row is found again by title on each check, and its mark must be shown with a
            // background and a size.
            View mark = row(TestBackend.drawnRows(rv), course).findViewById(R.id.iv_suc);
            return mark.isShown() && mark.getBackground() != null && mark.getWidth() > 0 && mark.getHeight() > 0;
        });

        // Tab 1 of the booking list must hold a row for the booked class, or row throws.
        row(bookings(1), course);
        assertTrue(server.store().where("audition_signups", "form_grade", "3").size() > 0);
    }

    @Test
    public void theRecommendationsOpenFromTheReferenceTab() throws Exception {
        // organisations (data=1), assessment teachers (data=2), trial classes (data=3)
        for (String[] entry : new String[][]{{"推荐机构", "蓉城艺术培训学校"}, {"推荐测评老师", "王老师"}, {"推荐试听课", "素描试听课", "声乐试听课"}}) {
            Activity recommend = referenceEntry(entry[0]);
            assertTrue(recommend instanceof AcACRecommend1);
            RecyclerView rows = recommend.findViewById(R.id.recycler_view);
            List<String> names = List.of(entry).subList(1, entry.length);
            // Organisation and teacher rows carry names in tv_name and class rows in tv_title, so
            // either may match.
            TestBackend.waitFor(() -> drawnNames(rows, R.id.tv_title).containsAll(names) || drawnNames(rows, R.id.tv_name).containsAll(names));
            // The first drawn row's first child must be a non-empty, shown and sized TextView: the
            // list's header.
            assertTrue(((ViewGroup) rows.getChildAt(0)).getChildAt(0) instanceof TextView header && header.length() > 0 && header.isShown() && header.getWidth() > 0 && header.getHeight() > 0);
        }
    }

    /** The updates a list's adapter reports from now on, as the list animates them. */
    private static List<String> updatesOf(RecyclerView list) {
        List<String> updates = new ArrayList<>();
        // The observer records each adapter notification as a short string, in arrival order.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updates.add("all changed");
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                updates.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                updates.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                updates.add("removed " + start + "+" + count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // For moves, only the from and to positions are recorded, not the count.
                updates.add("moved " + from + ">" + to);
            }
        });
        return updates;
    }

    @Test
    public void anOrganisationNewToTheRecommendationsSlidesInFirstWhenTheListIsPulledAgain() throws Exception {
        Activity recommend = referenceEntry("推荐机构");
        RecyclerView rows = recommend.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> drawnNames(rows, R.id.tv_name).contains("蓉城艺术培训学校"));
        // Two seconds of main-looper time let updates still pending from the first load run before
        // the observer is attached.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        List<String> updates = updatesOf(rows);
        // A deep copy of organisation 3001 gets a new id and name, so the only change the list
        // sees is one added row.
        JsonObject organ = server.store().findById("users", "id", "3001").deepCopy();
        organ.addProperty("id", "3901");
        organ.addProperty("name", "锦城美术画室");
        // Inserting at index 0 of the underlying list puts it ahead of every other users row.
        server.store().table("users").asList().add(0, organ);
        try {
            ((com.scwang.smart.refresh.layout.SmartRefreshLayout) recommend.findViewById(R.id.refresh_layout)).autoRefresh();
            TestBackend.waitFor(() -> !updates.isEmpty());
            // one row inserted under the header; the rows already shown move down unchanged
            assertEquals(List.of("inserted 1+1"), updates);
            TestBackend.waitFor(() -> drawnNames(rows, R.id.tv_name).equals(List.of("锦城美术画室", "蓉城艺术培训学校")));
        } finally {
            server.store().table("users").remove(organ);
        }
    }

    @Test
    public void aTeacherNewToTheAssessmentTeachersSlidesInFirstWhenTheListIsPulledAgain() throws Exception {
        Activity recommend = referenceEntry("推荐测评老师");
        RecyclerView rows = recommend.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> drawnNames(rows, R.id.tv_name).contains("王老师"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        List<String> updates = updatesOf(rows);
        JsonObject teacher = server.store().findById("users", "id", "2001").deepCopy();
        teacher.addProperty("id", "2901");
        teacher.addProperty("name", "刘老师");
        server.store().table("users").asList().add(0, teacher);
        try {
            ((com.scwang.smart.refresh.layout.SmartRefreshLayout) recommend.findViewById(R.id.refresh_layout)).autoRefresh();
            TestBackend.waitFor(() -> !updates.isEmpty());
            // one row inserted under the header; the teachers already shown move down unchanged
            assertEquals(List.of("inserted 1+1"), updates);
            // Only the first two drawn names are compared, since more teachers may follow.
            TestBackend.waitFor(() -> drawnNames(rows, R.id.tv_name).subList(0, 2).equals(List.of("刘老师", "王老师")));
        } finally {
            server.store().table("users").remove(teacher);
        }
    }

    @Test
    public void bookingATrialClassAgainShowsTheSignUpNoticeInstead() throws Exception {
        // The same link is routed three times: to look, to book, and to book again.
        String link = "meldano://course/auditionClass_v2?id=8152&fr=index";
        // a look first: the popup's close is drawn and closes it
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), link, "");
        View close = TestBackend.popupView(R.id.iv_close);
        TestBackend.waitFor(() -> close.getWidth() > 0);
        close.performClick();
        // Detachment from the window shows the popup is gone before the link is routed again.
        TestBackend.waitFor(() -> !close.isAttachedToWindow());
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), link, "");
        TextView first = (TextView) TestBackend.popupView(R.id.btn);
        TestBackend.waitFor(() -> "立即预约".equals(first.getText().toString()));
        reach(first);
        first.performClick();
        // After booking, the same button turns into an acknowledgement, and tapping it closes the
        // popup.
        TestBackend.waitFor(() -> "我知道了".equals(first.getText().toString()));
        first.performClick();
        TestBackend.waitFor(() -> !first.isAttachedToWindow());

        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), link, "");
        TextView again = (TextView) TestBackend.popupView(R.id.btn);
        // On the third routing, the label shows the class as already booked.
        TestBackend.waitFor(() -> "已预约，再次提交".equals(again.getText().toString()));
        again.performClick();
        TextView notice = (TextView) TestBackend.popupView(R.id.tv_content);
        assertEquals("你已预约过声乐试听课，老师会尽快联系你", notice.getText().toString());
        assertEquals("推荐理由 >", ((TextView) TestBackend.popupView(R.id.tv_more)).getText().toString());
        TestBackend.popupView(R.id.btn_confirm).performClick();
        // The notice's confirm opens the booking list screen.
        assertTrue(started() instanceof AcyTestEvaluate);

        int mine = 0;
        // Signups for class 8152 are counted for this member only, so other members' signups do
        // not change the count.
        for (JsonElement e : server.store().where("audition_signups", "class_id", "8152")) {
            if ("1001".equals(e.getAsJsonObject().get("member_id").getAsString())) mine++;
        }
        // Exactly one signup means the repeated submit added none.
        assertEquals(1, mine);
    }

    @Test
    public void hollandAnswersGiveTheTypeTheyAddUpTo() throws Exception {
        Activity intro = openLink("meldano://test/holland");
        assertTrue(intro instanceof AcHuolande);
        View start = intro.findViewById(R.id.btn);
        // ly_bottom turning visible marks the intro as loaded before start is tapped.
        TestBackend.waitFor(() -> intro.findViewById(R.id.ly_bottom).getVisibility() == View.VISIBLE);
        start.performClick();
        Activity exam = started();
        assertTrue(exam instanceof AcHuolandeExam);

        // 102 A, 201 I, 302 C, 401 A, 502 A, 602 C: A 3, C 2, I 1 -> ACI
        int[] picks = {1, 0, 1, 0, 1, 1};
        TextView topic = exam.findViewById(R.id.tv_topic);
        RecyclerView options = exam.findViewById(R.id.recycler_view);
        for (int i = 0; i < picks.length; i++) {
            // Titles are read from the store by index, so questions must appear in the table's
            // order.
            String title = server.store().table("holland_questions").get(i).getAsJsonObject().get("title").getAsString();
            // The title and both options must be drawn before the pick, so a tap never lands on
            // the previous question.
            TestBackend.waitFor(() -> title.equals(topic.getText().toString()) && options.getChildCount() == 2);
            // Idling lets pending layout finish, so the view holder for the position exists.
            shadowOf(Looper.getMainLooper()).idle();
            options.findViewHolderForAdapterPosition(picks[i]).itemView.performClick();
        }
        Activity result = started();
        assertTrue(result instanceof AcHuolandeResult);
        List<String> shown = new ArrayList<>();
        TestBackend.waitFor(() -> {
            shown.clear();
            // All texts in the result window are searched for the expected code line.
            texts(result.getWindow().getDecorView(), shown);
            return shown.contains("你的霍兰德代码：ACI");
        });
    }

    @Test
    public void changingTheLastHollandAnswerQuicklySubmitsOnce() throws Exception {
        Activity intro = openLink("meldano://test/holland");
        TestBackend.waitFor(() -> intro.findViewById(R.id.ly_bottom).getVisibility() == View.VISIBLE);
        intro.findViewById(R.id.btn).performClick();
        Activity exam = started();
        assertTrue(exam instanceof AcHuolandeExam);

        TextView topic = exam.findViewById(R.id.tv_topic);
        RecyclerView options = exam.findViewById(R.id.recycler_view);
        // Every stored question is answered, each with option 0.
        JsonArray questions = server.store().table("holland_questions");
        for (int i = 0; i < questions.size(); i++) {
            String title = questions.get(i).getAsJsonObject().get("title").getAsString();
            TestBackend.waitFor(() -> title.equals(topic.getText().toString()) && options.getChildCount() == 2);
            shadowOf(Looper.getMainLooper()).idle();
            options.findViewHolderForAdapterPosition(0).itemView.performClick();
            if (i == questions.size() - 1) {
                // the student changes the last answer before the test moves on
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                options.findViewHolderForAdapterPosition(1).itemView.performClick();
            }
        }
        assertTrue(started() instanceof AcHuolandeResult);
        Application app = ApplicationProvider.getApplicationContext();
        // A real-time wait and a looper drain follow; a second submission would then show as one
        // more started activity.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRatingGroupWithoutOptionsCanBeLeftForAnother() throws Exception {
        // a booking of the student's with a teacher, and the 差评 group sent without options
        JsonObject teacher = server.store().where("users", "type", "2").get(0).getAsJsonObject();
        JsonObject booking = new JsonObject();
        // Booking id 990001 is the rating link's target_id, and the final check searches for it.
        booking.addProperty("id", "990001");
        booking.addProperty("member_id", "1001");
        booking.addProperty("teacher_id", teacher.get("id").getAsString());
        booking.addProperty("create_date", "2026-01-05");
        server.store().table("test_members").add(booking);
        JsonObject bad = server.store().table("test_evaluate_groups").get(0).getAsJsonObject();
        // The removed items are kept, so the finally block can put them back.
        JsonElement items = bad.remove("items");
        try {
            Activity evaluate = openLink("meldano://test/evaluate/add?type=20&target_id=990001");
            assertTrue(evaluate instanceof AcyTestEvaluateAdd);
            View good = evaluate.findViewById(R.id.btn_good);
            TestBackend.waitFor(good::isShown);
            // The bad group is chosen first, then good, so the form must let the student leave the
            // optionless group and still submit.
            evaluate.findViewById(R.id.btn_bad).performClick();
            good.performClick();
            evaluate.findViewById(R.id.btn_good_one).performClick();
            evaluate.findViewById(R.id.btn_submit).performClick();
            // The stored evaluate row for member 1001 must mention the seeded booking's id.
            TestBackend.waitFor(() -> server.store().where("evaluates", "member_id", "1001").toString().contains("990001"));
        } finally {
            bad.add("items", items);
            server.store().table("test_members").remove(booking);
        }
    }
}
