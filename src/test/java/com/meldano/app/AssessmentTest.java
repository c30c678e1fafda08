package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldano.app.ui.ACSplash;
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
import com.meldano.app.utils.AppPreferences;
import com.meldano.backend.BackendServer;
import com.meldano.widget.sur2.SurLy2;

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
import java.util.Map;

/** Jobs 9, 10, 19 and 31: free assessment, one-click matching, trial classes, the Holland test. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {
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

    private static Activity started() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return TestBackend.build(next[0]);
    }

    /** Opens a meldano:// link through the app's router and builds the screen it starts. */
    private static Activity openLink(String url) throws Exception {
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), url, "");
        return started();
    }

    /** The row names of a SurLy2 list. */
    private static List<String> names(SurLy2 list) {
        List<String> out = new ArrayList<>();
        for (SurLy2.Item item : list.getAdapter().getData()) out.add(item.getBean().getName());
        return out;
    }

    /** The rows 我的预约 draws on one tab (0: assessments, 1: trial classes), once it draws any. */
    private static List<View> bookings(int tab) throws Exception {
        FragmentActivity screen = (FragmentActivity) openLink("meldano://test/evaluate/list");
        assertTrue(screen instanceof AcyTestEvaluate);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(tab, false);
        List<View> rows = new ArrayList<>();
        TestBackend.waitFor(() -> {
            rows.clear();
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f.getArguments() != null && f.getArguments().getInt("tab") == tab && f.getView() != null) {
                    for (View row : TestBackend.drawnRows(f.getView().findViewById(R.id.recycler_view))) {
                        if (row.findViewById(R.id.btn_eva) != null) rows.add(row);
                    }
                }
            }
            return !rows.isEmpty();
        });
        return rows;
    }

    /** The row of a list whose tv_title reads the text. */
    private static View row(List<View> rows, String title) {
        for (View row : rows) {
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) return row;
        }
        List<String> titles = new ArrayList<>();
        for (View row : rows) titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        throw new AssertionError("no row " + title + " in " + titles);
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Gives each keyed row of a SurLy2 form its answer. */
    private static void answer(SurLy2 form, Map<String, String> answers) {
        for (SurLy2.Item item : form.getAdapter().getData()) {
            if (answers.containsKey(item.getBean().getKey())) item.getBean().setValue2(answers.get(item.getBean().getKey()));
        }
    }

    @Test
    public void bookingAFreeAssessmentListsItUnderMyBookings() throws Exception {
        Activity level = openLink("meldano://test/scanning?animation=0");
        assertTrue(level instanceof AcTestLevel);
        View book = level.findViewById(R.id.btn_primary);
        TestBackend.waitFor(() -> book.getVisibility() == View.VISIBLE);
        book.performClick();
        Activity form = started();
        assertTrue(form instanceof ACTestInfo);
        String teacher = form.getIntent().getStringExtra("teacher_id");
        TextView name = form.findViewById(R.id.ac_test_info_name);
        TestBackend.waitFor(() -> name.length() > 0);
        form.findViewById(R.id.ac_test_info_commitBt).performClick();
        TestBackend.waitFor(form::isFinishing);
        assertEquals("预约成功，老师会尽快联系你", ShadowToast.getTextOfLatestToast());

        String teacherName = server.store().findById("users", "id", teacher).get("name").getAsString();
        TextView rate = row(bookings(0), teacherName).findViewById(R.id.btn_eva);
        assertTrue(rate.isShown());
        assertEquals("评价", rate.getText().toString());
        rate.performClick();
        Activity evaluate = started();
        assertTrue(evaluate instanceof AcyTestEvaluateAdd);
        TextView rated = evaluate.findViewById(R.id.tv_name);
        TestBackend.waitFor(() -> rated.isShown() && teacherName.equals(rated.getText().toString()));
        View good = evaluate.findViewById(R.id.btn_good);
        assertTrue(good.isShown());
        good.performClick();
        evaluate.findViewById(R.id.btn_good_one).performClick();
        evaluate.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(() -> server.store().where("evaluates", "member_id", "1001").toString().contains("\"type\":\"20\""));
    }

    @Test
    public void switchingTheMajorReloadsTheTeachersOfThatMajor() throws Exception {
        Activity level = openLink("meldano://test/scanning?animation=0");
        View row = level.findViewById(R.id.ly_content);
        TestBackend.waitFor(() -> row.isShown() && row.getHeight() > 0);
        row.performClick();
        RecyclerView majors = (RecyclerView) TestBackend.popupView(R.id.recycler_view);
        TestBackend.waitFor(() -> majors.getChildCount() > 0);
        // 音乐, the student's own direction, comes chosen: swap it for 美术
        for (String direction : List.of("音乐", "美术")) {
            for (int i = 0; i < majors.getChildCount(); i++) {
                List<String> shown = new ArrayList<>();
                texts(majors.getChildAt(i), shown);
                if (shown.contains(direction)) majors.getChildAt(i).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestBackend.popupView(R.id.btn_second).performClick();
        List<String> teachers = new ArrayList<>();
        TestBackend.waitFor(() -> {
            teachers.clear();
            texts(level.findViewById(R.id.banner), teachers);
            return teachers.contains("张老师") && !teachers.contains("王老师");
        });
    }

    @Test
    public void bookingFromALinkWhileTheTeachersPageIsOpenLeavesThatPageStanding() throws Exception {
        Activity page = TestBackend.openLink("meldano://member?id=2003");
        assertTrue(page instanceof AcyPersonal);
        TextView head = page.findViewById(R.id.tv_head_name);
        TestBackend.waitFor(() -> head.length() > 0);
        Activity form = openLink("meldano://test/update?teacher_id=2003");
        assertTrue(form instanceof ACTestInfo);
        TextView name = form.findViewById(R.id.ac_test_info_name);
        TestBackend.waitFor(() -> name.length() > 0);
        form.findViewById(R.id.ac_test_info_commitBt).performClick();
        TestBackend.waitFor(form::isFinishing);
        assertEquals("预约成功，老师会尽快联系你", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertEquals("张老师", head.getText().toString());
    }

    @Test
    public void theConfirmFormsLocationRowOpensThePickerAndShowsThePlacePicked() throws Exception {
        // the start-up stores the app's lists (the provinces and their cities) that the form's picker reads
        AppPreferences.getInstance().setPrivacyAgreed();
        Robolectric.buildActivity(ACSplash.class).setup();
        TestBackend.waitFor(() -> shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity() != null);
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), "meldano://test/updateAlert?teacher_id=2003", "");
        TestBackend.popupView(R.id.btn_confirm).performClick();
        Activity form = started();
        assertTrue(form instanceof AcTestConfirmInfo);
        TextView loc = form.findViewById(R.id.tv_loc);
        TestBackend.waitFor(() -> ((TextView) form.findViewById(R.id.et_name)).length() > 0);
        // a tap before the form has read those lists asks to tap again once they are in
        TestBackend.waitFor(() -> loc.performClick() && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(sheet, NumberPicker.class, wheels);
        NumberPicker provinces = wheels.get(0);
        provinces.setValue(1);
        shadowOf(provinces).getOnValueChangeListener().onValueChange(provinces, 0, 1);
        String picked = provinces.getDisplayedValues()[1] + wheels.get(1).getDisplayedValues()[0];
        List<TextView> buttons = new ArrayList<>();
        collect(sheet, TextView.class, buttons);
        for (TextView b : buttons) if ("确定".contentEquals(b.getText())) b.performClick();
        assertEquals(picked, loc.getText().toString());
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    @Test
    public void oneClickMatchingRecommendsOrganisationsAndRecordsTheAnswers() throws Exception {
        Activity steps = openLink("meldano://test/oneStep2.0");
        assertTrue(steps instanceof AcOneClickFindOrgan2);
        SurLy2 step1 = steps.findViewById(R.id.surly2);
        TestBackend.waitFor(() -> !step1.getAdapter().getData().isEmpty());
        answer(step1, Map.of("province", "510000", "students_level", "3", "direction", "1"));
        steps.findViewById(R.id.btn_submit).performClick();
        SurLy2 step2 = steps.findViewById(R.id.surly2_2);
        TestBackend.waitFor(() -> !step2.getAdapter().getData().isEmpty());
        answer(step2, Map.of("budget", "b2", "class_type", "c1"));
        Thread.sleep(501); // the button ignores a second tap within 500 ms
        steps.findViewById(R.id.btn_submit).performClick();

        Activity recommend = started();
        assertTrue(recommend instanceof AcOneClickRecommend);
        SurLy2 organs = recommend.findViewById(R.id.surly2);
        TestBackend.waitFor(() -> names(organs).contains("蓉城艺术培训学校"));
        assertTrue(names(organs).toString(), !names(organs).contains("京华美术画室"));
        shadowOf(Looper.getMainLooper()).idle();
        int at = organs.getAdapter().getHeaderLayoutCount() + names(organs).indexOf("蓉城艺术培训学校");
        RecyclerView rv = organs.findViewById(R.id.recycler_view);
        rv.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.ly_check).performClick();
        assertEquals("3001", recommend.findViewById(R.id.btn_submit).getTag());
        recommend.findViewById(R.id.btn_submit).performClick();
        TestBackend.popupView(R.id.button).performClick();
        TestBackend.waitFor(recommend::isFinishing);

        JsonObject row = null;
        for (JsonElement e : server.store().table("onekey_submits")) row = e.getAsJsonObject();
        assertEquals("1001", row.get("member_id").getAsString());
        assertEquals("1", row.get("direction").getAsString());
        assertEquals("b2,c1", row.get("options").getAsString());
        assertEquals("13800000001", row.get("mobile").getAsString());
        assertTrue(List.of(row.get("organ_ids").getAsString().split(",")).contains("3001"));
    }

    @Test
    public void bookingATrialClassListsItUnderMyTrialClasses() throws Exception {
        Activity courses = openLink("meldano://course/trialClass");
        assertTrue(courses instanceof AcAuditionCourse);
        SurLy2 list = courses.findViewById(R.id.surly2);
        TestBackend.waitFor(() -> !list.getAdapter().getData().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        String course = names(list).get(0);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_sub).performClick();

        TextView submit = (TextView) TestBackend.popupView(R.id.btn_action);
        TestBackend.waitFor(() -> "提交预约".equals(submit.getText().toString()));
        answer((SurLy2) TestBackend.popupView(R.id.sur_ly), Map.of("grade", "3"));
        submit.performClick();
        TestBackend.waitFor(() -> "预约成功，老师会尽快联系你".equals(ShadowToast.getTextOfLatestToast()));

        row(bookings(1), course);
    }

    @Test
    public void theRecommendedAssessmentTeachersAreListed() throws Exception {
        Activity recommend = openLink("meldano://course/recommend?data=2");
        RecyclerView rows = recommend.findViewById(R.id.recycler_view);
        List<String> shown = new ArrayList<>();
        TestBackend.waitFor(() -> {
            shown.clear();
            texts(rows, shown);
            return shown.contains("王老师");
        });
        assertTrue(shown.toString(), shown.contains("李老师"));
    }

    @Test
    public void bookingATrialClassAgainShowsTheSignUpNoticeInstead() throws Exception {
        String link = "meldano://course/auditionClass_v2?id=8152&fr=index";
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), link, "");
        TextView first = (TextView) TestBackend.popupView(R.id.btn);
        TestBackend.waitFor(() -> "立即预约".equals(first.getText().toString()));
        first.performClick();
        TestBackend.waitFor(() -> "我知道了".equals(first.getText().toString()));
        first.performClick();
        TestBackend.waitFor(() -> !first.isAttachedToWindow());

        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), link, "");
        TextView again = (TextView) TestBackend.popupView(R.id.btn);
        TestBackend.waitFor(() -> "已预约，再次提交".equals(again.getText().toString()));
        again.performClick();
        TextView notice = (TextView) TestBackend.popupView(R.id.tv_content);
        assertEquals("你已预约过声乐试听课，老师会尽快联系你", notice.getText().toString());
        assertEquals("推荐理由 >", ((TextView) TestBackend.popupView(R.id.tv_more)).getText().toString());
        TestBackend.popupView(R.id.btn_confirm).performClick();
        assertTrue(started() instanceof AcyTestEvaluate);

        int mine = 0;
        for (JsonElement e : server.store().where("audition_signups", "class_id", "8152")) {
            if ("1001".equals(e.getAsJsonObject().get("member_id").getAsString())) mine++;
        }
        assertEquals(1, mine);
    }

    @Test
    public void hollandAnswersGiveTheTypeTheyAddUpTo() throws Exception {
        Activity intro = openLink("meldano://test/holland");
        assertTrue(intro instanceof AcHuolande);
        View start = intro.findViewById(R.id.btn);
        TestBackend.waitFor(() -> intro.findViewById(R.id.ly_bottom).getVisibility() == View.VISIBLE);
        start.performClick();
        Activity exam = started();
        assertTrue(exam instanceof AcHuolandeExam);

        // 102 A, 201 I, 302 C, 401 A, 502 A, 602 C: A 3, C 2, I 1 -> ACI
        int[] picks = {1, 0, 1, 0, 1, 1};
        TextView topic = exam.findViewById(R.id.tv_topic);
        RecyclerView options = exam.findViewById(R.id.recycler_view);
        for (int i = 0; i < picks.length; i++) {
            String title = server.store().table("holland_questions").get(i).getAsJsonObject().get("title").getAsString();
            TestBackend.waitFor(() -> title.equals(topic.getText().toString()) && options.getChildCount() == 2);
            shadowOf(Looper.getMainLooper()).idle();
            options.findViewHolderForAdapterPosition(picks[i]).itemView.performClick();
        }
        Activity result = started();
        assertTrue(result instanceof AcHuolandeResult);
        List<String> shown = new ArrayList<>();
        TestBackend.waitFor(() -> {
            shown.clear();
            texts(result.getWindow().getDecorView(), shown);
            return shown.contains("你的霍兰德代码：ACI");
        });
    }
}
