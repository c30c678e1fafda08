/*
 * Exercises the course, member-area, live-list and short-video screens under Robolectric against
 * the shared in-process backend, on a screen 2000dp tall. App state is reset and a seeded member
 * is signed in before each test. Screens are reached as the app reaches them: clicks and deep
 * links record an Intent, which openStarted resolves and builds. Assertions check both what is
 * drawn and the backend rows read with row. Tests that add rows remove them in finally blocks,
 * because the server outlives each test.
 */
package com.meldano.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldano.app.cldownload.SveDownload;
import com.meldano.app.ui.ACMain;
import com.meldano.app.bean.Order;
import com.meldano.app.ui.course.AcyCourse;
import com.meldano.app.ui.course.AcyCourseBuy;
import com.meldano.app.ui.course.AcyCourseDetail;
import com.meldano.app.ui.course.AcyCoursePlay;
import com.meldano.app.ui.home.AcyMemberExclusive;
import com.meldano.app.ui.home.HomeMemberFragment;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.order.ACPay;
import com.meldano.app.ui.video.AcDyVideo;
import com.meldano.app.utils.CipherUtils;
import com.meldano.backend.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** Jobs 20-22: my courses (playing and downloading a chapter), a course page and buying it, the members' course area, short videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CourseTest {
    /**
     * Shared by every test in the class and used to read and edit backend tables directly.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void signedIn() throws Exception {
        TestBackend.resetAppState();
        StartTest.signIn("1001", "林小雨");
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** The screen of the next started Intent (a link's Intent resolved as the system would). */
    private static Activity openStarted() throws Exception {
        // Consumes the next recorded start, so each call returns a newer one.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // A link's Intent may carry only a URI and no component, so it is resolved and its class
        // set explicitly, since the activity class is needed to build it.
        if (intent.getComponent() == null) {
            ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app(), target.activityInfo.name);
        }
        // setup() runs create, start and resume, so the returned screen is already laid out.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The first TextView under root showing text, or null. */
    private static TextView text(View root, String text) {
        // Whole-text, exact, depth-first match; the first hit in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first TextView under root showing text, once it shows. */
    private static TextView waitForText(View root, String text) {
        TestBackend.waitFor(() -> text(root, text) != null);
        // Looks the view up again, because the wait's condition can only return a boolean.
        return text(root, text);
    }

    private static JsonObject row(String table, String key, String value) {
        // A linear scan returning the first row whose value under key equals value as a string;
        // rows without the key are skipped, and null means none.
        for (JsonElement e : server.store().table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }

    @Test
    public void myCoursePlaysToTheEndAndItsChapterDownloadsResumingAPartialFile() throws Exception {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // Reports an active, connected Wi-Fi network to the screens under test.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The system would create the bound download service; Robolectric needs it handed over.
        SveDownload downloads = Robolectric.buildService(SveDownload.class).create().get();
        // Binding to SveDownload then hands the app this same service's binder, so the test can
        // query its downloads.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), SveDownload.class), downloads.onBind(null));
        // The chapter's stored video address holds a "{base}" placeholder, which is replaced with
        // the running server's base URL.
        String url = row("course_chapters", "id", "8111").get("video").getAsString().replace("{base}", server.baseUrl());
        // Registers the source with a 2000 ms duration and no preparation delay, so the shadow
        // MediaPlayer can prepare and play it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));

        // 我的课程: the seeded user has started 素描基础入门 (chapter 1 at 40%).
        Activity courses = Robolectric.buildActivity(AcyCourse.class).setup().get();
        // Lookups stay inside the pager holding the course cards.
        View root = courses.findViewById(R.id.view_pager);
        waitForText(root, "素描基础入门");
        // The card's progress line: two lessons, none completed.
        assertNotNull(text(root, "共2课，已完成0课程"));
        root.findViewById(R.id.course_holder_go).performClick();

        Activity play = openStarted();
        assertTrue(play instanceof AcyCoursePlay);
        View playButton = play.findViewById(R.id.player_play);
        RecyclerView chapters = ((ViewGroup) play.findViewById(R.id.course_viewpage)).findViewById(R.id.course_recyclerview);
        // Two chapters listed means the course answer was handled.
        TestBackend.waitFor(() -> chapters.getAdapter().getItemCount() == 2);
        // The play button must be laid out with a real size, not just present in the tree.
        assertTrue(playButton.isShown() && playButton.getWidth() > 0 && playButton.getHeight() > 0);
        // The chapter's address comes encoded in "v"; playing it to the end records it as seen.
        playButton.performClick();
        // Progress is stored as the string "1.0" once the chapter has played to the end.
        TestBackend.waitFor(() -> "1.0".equals(row("course_progress", "chapter_id", "8111").get("progress").getAsString()));

        // A download that stopped after 1000 bytes resumes with Range and completes the file.
        byte[] served;
        // The full served bytes, for comparison after the download.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        // The download dir under external files, with a name from CipherUtils.encode of "1001+"
        // plus the URL. The path assertion below confirms the service uses the same file, so it
        // finds the partial one.
        File partial = new File(new File(app().getExternalFilesDir(null), "download"), CipherUtils.encode("1001+" + url));
        try (FileOutputStream out = new FileOutputStream(partial)) {
            // Only the first 1000 bytes are written, as an interrupted download would leave them.
            out.write(served, 0, 1000);
        }
        play.findViewById(R.id.player_download).performClick();
        TestBackend.waitFor(() -> downloads.isDownloaded(url));
        assertEquals(partial.getAbsolutePath(), downloads.getDownloadPath(url));
        // The whole file must equal the served bytes, with nothing lost or repeated around byte
        // 1000.
        assertArrayEquals(served, Files.readAllBytes(partial.toPath()));

        // Played to the end, the fullscreen button is drawn inside the player; a tap turns the screen.
        Rect box = new Rect(), button = new Rect();
        play.findViewById(R.id.course_player_container).getGlobalVisibleRect(box);
        View fullscreen = play.findViewById(R.id.player_screen);
        // The button's visible rect must be non-empty and lie inside the player container's rect.
        assertTrue(fullscreen.getGlobalVisibleRect(button) && !button.isEmpty() && box.contains(button));
        fullscreen.performClick();
        // Tapping fullscreen requests landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
    }

    @Test
    public void aCoursePlayScreenListsItsChaptersWhenTheCourseComesBeforeTheDownloadService() throws Exception {
        // No download service is handed over, so the course's answer arrives with none connected.
        Activity play = TestBackend.openLink("meldano://course/play?id=8101");
        assertTrue(play instanceof AcyCoursePlay);
        RecyclerView chapters = ((ViewGroup) play.findViewById(R.id.course_viewpage)).findViewById(R.id.course_recyclerview);
        TestBackend.waitFor(() -> chapters.getAdapter().getItemCount() == 2);
        // The screen stays open while it lists the chapters.
        assertFalse(play.isFinishing());
    }

    @Test
    public void aCoursePlayLinkToTheHomeworkTabWithoutAChapterStillListsTheChapters() throws Exception {
        // tab=1 with no chapter parameter.
        Activity play = TestBackend.openLink("meldano://course/play?id=8101&tab=1");
        RecyclerView chapters = ((ViewGroup) play.findViewById(R.id.course_viewpage)).findViewById(R.id.course_recyclerview);
        TestBackend.waitFor(() -> chapters.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aFreeCourseWithNoChaptersYetOpensItsPlayScreen() throws Exception {
        // A price of "0" and no rows in course_chapters for this id.
        JsonObject course = new JsonObject();
        course.addProperty("id", "8199");
        course.addProperty("title", "速写新课");
        course.addProperty("price", "0");
        server.store().table("courses").add(course);
        try {
            Activity play = TestBackend.openLink("meldano://course/play?id=8199");
            assertTrue(play instanceof AcyCoursePlay);
            RecyclerView chapters = ((ViewGroup) play.findViewById(R.id.course_viewpage)).findViewById(R.id.course_recyclerview);
            // The answer shows nothing to wait for: the looper runs long enough for it to be handled.
            long end = System.currentTimeMillis() + 2000;
            TestBackend.waitFor(() -> System.currentTimeMillis() > end);
            // With nothing to wait for, the fixed two seconds let the answer be handled before
            // checking for an empty list on a screen that is still open.
            assertEquals(0, chapters.getAdapter().getItemCount());
            assertFalse(play.isFinishing());
        } finally {
            // Removed in finally so the shared courses table is restored.
            server.store().table("courses").remove(course);
        }
    }

    @Test
    public void anUnboughtCoursePageShowsItsPriceAndBuyingReachesBothPaymentsWithTheOrderUnpaid() throws Exception {
        Activity page = TestBackend.openLink("meldano://course/details?id=8103&title=声乐高考冲刺");
        assertTrue(page instanceof AcyCourseDetail);
        // The unbought course shows its price in the detail list.
        assertTrue(waitForText(page.findViewById(R.id.course_recyclerview), "¥299").isShown());
        TextView buy = waitForText(page.findViewById(R.id.course_footer), "立即购买");
        assertTrue(buy.isShown());
        buy.performClick();

        Activity order = openStarted();
        assertTrue(order instanceof AcyCourseBuy);
        waitForText(order.findViewById(R.id.course_buy_total), "￥299");
        // The total and 提交订单 are drawn in the bottom bar the screen hides once paid.
        View submit = order.findViewById(R.id.course_buy_submit);
        TestBackend.texts(order.getWindow().getDecorView());
        // The submit button must be visible, have height, and sit directly in the bottom bar.
        assertTrue(submit.isShown() && submit.getHeight() > 0 && submit.getParent() == order.findViewById(R.id.course_buy_bottombar));
        submit.performClick();

        Activity pay = openStarted();
        assertTrue(pay instanceof ACPay);
        // The pay screen receives the created order as a Serializable extra; its id links to the
        // orders row.
        String id = ((Order) pay.getIntent().getSerializableExtra("order")).id;
        assertEquals("8103", row("orders", "id", id).get("course_id").getAsString());
        // A course purchase offers WeChat Pay beside Alipay.
        assertTrue(pay.findViewById(R.id.ac_pay_item_5).isShown());
        assertTrue(pay.findViewById(R.id.ac_pay_item_3).isShown());
        assertEquals("1", row("orders", "id", id).get("state_code").getAsString());
    }

    @Test
    public void theMemberTabListsMemberCoursesAndItsMorePageFiltersByDirection() throws Exception {
        // The index extra selects the tab_info tab when main opens.
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_info")).setup().get();
        View tab = null;
        // Searches that tab's child fragments for the member fragment to get its view.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("tab_info").getChildFragmentManager().getFragments()) {
            if (f instanceof HomeMemberFragment) tab = f.getView();
        }
        waitForText(tab, "会员免费课");
        assertNotNull(waitForText(tab, "色彩静物精讲"));
        // 更多 opens the full member course list.
        text(tab, "更多").performClick();

        Activity more = openStarted();
        assertTrue(more instanceof AcyMemberExclusive);
        RecyclerView list = more.findViewById(R.id.recycler_view);
        // Exactly one member course in the full list.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        waitForText(list, "色彩静物精讲");

        // A direction link routed from the list screen opens a new filtered list.
        DeepLinkRouter.route(more, "meldano://bk_vip/course?direction_id=2", "");
        RecyclerView music = openStarted().findViewById(R.id.recycler_view);
        waitForText(music, "声乐高考冲刺");
        // The direction filter leaves exactly one course.
        assertEquals(1, music.getAdapter().getItemCount());
    }

    @Test
    public void theLiveListsChannelChipShowsItsLivesAndAnEndedLiveDrawsNoViewerCount() throws Exception {
        Activity lives = TestBackend.openLink("meldano://meldano_third_live/list");
        RecyclerView list = lives.findViewById(R.id.recycler_view);
        // drawnRows counts only rows actually drawn; three lives are shown before filtering.
        TestBackend.waitFor(() -> TestBackend.drawnRows(list).size() == 3);
        // The live on air draws its direction and viewer count.
        List<String> onAir = TestBackend.texts(TestBackend.drawnRows(list).get(0));
        // The list's toString is the failure message, so a failure shows what was drawn.
        assertTrue(onAir.toString(), onAir.containsAll(List.of("美术", "1260")));

        TextView music = text(lives.findViewById(R.id.v_wrap_layout), "音乐");
        // Tapping the 音乐 chip filters the lives to that channel.
        TestBackend.tap(music);
        TestBackend.waitFor(() -> TestBackend.drawnRows(list).size() == 1);
        // The ended live takes the first card: its state, and none of the live badge's texts.
        List<String> ended = TestBackend.texts(TestBackend.drawnRows(list).get(0));
        assertTrue(ended.toString(), ended.contains("已结束"));
        // The ended live's card draws neither the direction nor the viewer count.
        assertFalse(ended.contains("美术") || ended.contains("1260"));
    }

    @Test
    public void aShortVideoCountsItsPlayAndItsLikeAndCommentChangeTheCounts() throws Exception {
        // The comment sheet measures the screen through its Activity's display, as on a device.
        System.setProperty("robolectric.createActivityContexts", "true");
        try {
            shortVideo();
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
    }

    @Test
    public void deletingTwoCommentsInTurnFromTheTopOfAShortVideosSheetRemovesThoseTwo() throws Exception {
        // The menu's report reasons come with the start-up call; the sheet measures the Activity's display.
        TestBackend.appInit();
        System.setProperty("robolectric.createActivityContexts", "true");
        // Three comments by the signed-in user on video 5103.
        String[] mine = {"第一条：颜色很透", "第二条：笔触干净", "第三条：构图饱满"};
        for (int i = 0; i < 3; i++) {
            JsonObject reply = new JsonObject();
            reply.addProperty("id", String.valueOf(9401 + i));
            reply.addProperty("subject_id", "5103");
            reply.addProperty("channel_id", "203");
            reply.addProperty("member_id", "1001");
            reply.addProperty("reply_id", "0");
            reply.addProperty("content", mine[i]);
            // Create times fall as i rises, so mine[0] is the newest; the loop below expects the
            // newest at the top.
            reply.addProperty("create_date", "2030-01-01 10:0" + (3 - i) + ":00");
            server.store().table("bbs_replies").add(reply);
        }
        try {
            DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), "meldano://shortVideo/detail?id=5103", "");
            Activity video = openStarted();
            TestBackend.waitFor(() -> video.findViewById(R.id.iv_comment) != null && video.findViewById(R.id.iv_comment).isShown());
            TestBackend.tap(video.findViewById(R.id.iv_comment));
            // The comment list inside the sheet the comment tap opens.
            ViewGroup list = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.recyclerView);
            // The first row's 删除, then that of the row that took its place.
            for (int i = 0; i < 2; i++) {
                String gone = mine[i];
                // Waits until the expected comment is in the first drawn row, so each pass deletes
                // the row that moved up.
                TestBackend.waitFor(() -> !TestBackend.drawnRows(list).isEmpty() && text(TestBackend.drawnRows(list).get(0), gone) != null);
                View more = TestBackend.drawnRows(list).get(0).findViewById(R.id.iv_more);
                TestBackend.tap(more);
                // Checks the toast to see whether the tap only started loading the reasons.
                if ("正在初始化数据...".equals(ShadowToast.getTextOfLatestToast())) {
                    // The first tap only starts loading the reasons, as it says: the user taps again.
                    TestBackend.waitFor(() -> !App.reportData.isEmpty());
                    TestBackend.tap(more);
                }
                // The menu opens as a popup, which is found by its root id.
                View menu = TestBackend.popupView(R.id.prv);
                TestBackend.waitFor(() -> text(menu, "删除") != null);
                text(menu, "删除").performClick();
                // Confirms the delete in a second popup.
                TestBackend.popupView(R.id.tv_confirm).performClick();
                // The backend row must be gone before the next pass.
                TestBackend.waitFor(() -> row("bbs_replies", "content", gone) == null);
            }
            // After two deletes, the third comment leads the list.
            TestBackend.waitFor(() -> text(TestBackend.drawnRows(list).get(0), mine[2]) != null);
            // No drawn row still shows the second deleted comment.
            for (View r : TestBackend.drawnRows(list)) assertTrue(text(r, mine[1]) == null);
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
            // Removes the seeded rows by id.
            for (int i = 0; i < 3; i++) server.store().table("bbs_replies").remove(row("bbs_replies", "id", String.valueOf(9401 + i)));
        }
    }

    @Test
    public void aShortVideoLinkWithoutAnIdClosesItsScreen() throws Exception {
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), "meldano://shortVideo/detail", "");
        Activity video = openStarted();
        assertTrue(video instanceof AcDyVideo);
        // Without an id the screen finishes at once and shows a toast.
        assertTrue(video.isFinishing());
        assertEquals("id为空, 异常!", ShadowToast.getTextOfLatestToast());
    }

    private void shortVideo() throws Exception {
        DeepLinkRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), "meldano://shortVideo/detail?id=5103", "");
        Activity video = openStarted();
        assertTrue(video instanceof AcDyVideo);
        // The video's page (and its counts) is made once the video's answer has come.
        TextView[] shown = new TextView[1];
        // A one-slot array lets the lambda store the view it found, since captured locals must be
        // effectively final.
        TestBackend.waitFor(() -> (shown[0] = video.findViewById(R.id.tv_thumb_num)) != null && shown[0].isShown());
        TextView likes = shown[0];
        String before = likes.getText().toString();
        // Playing past 2% counts a play on the stand-in (shortVideo.stat type 1).
        TestBackend.waitFor(() -> row("bbs_subjects", "id", "5103").has("play_number"));

        // Clicking ly_comment raises the thumb count by exactly one.
        video.findViewById(R.id.ly_comment).performClick();
        TestBackend.waitFor(() -> !before.equals(likes.getText().toString()));
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(likes.getText().toString()));

        TextView comments = video.findViewById(R.id.tv_comment_num);
        String had = comments.getText().toString();
        View comment = video.findViewById(R.id.iv_comment);
        TestBackend.tap(comment);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText input = dialog.findViewById(R.id.editText);
        input.setText("构图很清楚");
        // The send IME action submits the comment, with no button click.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestBackend.waitFor(() -> row("bbs_replies", "content", "构图很清楚") != null);
        // The comment count changes only after the backend row exists.
        TestBackend.waitFor(() -> !had.equals(comments.getText().toString()));
        assertEquals(Integer.parseInt(had) + 1, Integer.parseInt(comments.getText().toString()));
        // The sheet draws the new comment without the forum row's share/collect/reply/like bar.
        ViewGroup list = dialog.findViewById(R.id.recyclerView);
        View[] row = new View[1];
        // Scans every drawn row and keeps the last one showing the new comment.
        TestBackend.waitFor(() -> {
            for (View r : TestBackend.drawnRows(list)) if (text(r, "构图很清楚") != null) row[0] = r;
            return row[0] != null;
        });
        // Neither the reply-count view nor the share view is shown in this row.
        assertFalse(row[0].findViewById(R.id.tv_reply_count).isShown() || row[0].findViewById(R.id.ll_share).isShown());
    }
}
