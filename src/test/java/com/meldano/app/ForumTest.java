package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.bbs.ACBbsDetail;
import com.meldano.app.ui.bbs.ACBbsListMain;
import com.meldano.app.ui.bbs.ACBbsReplyList;
import com.meldano.app.ui.bbs.ACBbsSubmit;
import com.meldano.app.ui.bbs.ACBbsSubmitTopic;
import com.meldano.app.ui.bbs.BbsDetailCommentFragment;
import com.meldano.app.ui.bbs.BbsIndexFragment;
import com.meldano.app.ui.bbs.FmBbsListChild;
import com.meldano.app.ui.home.AcyHomeBBS;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.more.ACStoreMain;
import com.meldano.app.ui.more.BbsListFragment;
import com.meldano.app.ui.more.StoreSchoolFragment;
import com.meldano.app.utils.MainTabRegistry;
import com.meldano.backend.BackendServer;
import com.meldano.backend.BbsHandlers;
import com.meldano.widget.WidgetHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Jobs 23-27: the forum's channels, a post and its comments, publishing, a user's posts, collections. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /**
     * Shared by every test in the class. A row a test leaves in its store would still be there in
     * later tests, which is why each test deletes the rows it adds.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        // Started once before any test runs; this class never stops it.
        server = TestBackend.start();
    }

    @Before
    public void freshProcess() {
        // Runs before each test. Tests that need a member call StartTest.signIn themselves after
        // this reset.
        TestBackend.resetAppState();
    }

    /**
     * The Robolectric application context. Tests use it for package-manager lookups and, through
     * shadowOf(app()), to read the intents that taps on views have started.
     */
    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Opens a meldano:// link from a screen the way the app does and builds the screen its manifest entry names. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openLink(String url) throws Exception {
        // A blank Activity serves as the screen the link is opened from, so the next intent
        // recorded on its shadow is the one the router started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkRouter.openWebViewWithUrl(from, url, ""));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // With flags 0 the intent is matched against the manifest's filters. A null answer means
        // no manifest entry takes the link, and the failure message names the url.
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no screen for " + url, info);
        // asSubclass throws ClassCastException if the manifest entry names a class that is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The cast is unchecked. If the caller's T differs from the screen the link resolves to,
        // the ClassCastException appears where the result is assigned, not here.
        return (T) Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The forum tab of ACMain with the channel tab of the given title selected; answers its page. */
    private static FmBbsListChild openChannelTab(String title) {
        // The "index" extra makes ACMain open on the forum tab, which is looked up under the same
        // tag just below.
        Intent intent = new Intent(app(), ACMain.class).putExtra("index", MainTabRegistry.bbsTag);
        ACMain main = Robolectric.buildActivity(ACMain.class, intent).setup().get();
        // Assumes the fragment registered under bbsTag is a BbsIndexFragment.
        BbsIndexFragment index = (BbsIndexFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.bbsTag);
        assertNotNull(index);
        TabLayout tabs = index.requireView().findViewById(R.id.tab_layout);
        // The channel tabs appear only after the categories have loaded, so the search below waits
        // for at least one tab.
        await(() -> tabs.getTabCount() > 0);
        TabLayout.Tab tab = null;
        // The loop goes through every tab without stopping, so if two tabs share the title the
        // later one is selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) tab = tabs.getTabAt(i);
        }
        assertNotNull("no tab " + title, tab);
        // Clicking the tab's own view selects it the way a user's tap would.
        tab.view.performClick();
        // The 推荐 tab has no row in bbs_categories, so its list key is "0". For any other title the
        // key is the id of the category with that name. The title must be 推荐 or a stored category
        // name, or the key stays null.
        String categoryId = "推荐".equals(title) ? "0" : null;
        // A category with a matching name replaces the key, including "0" if a category were
        // itself named 推荐.
        for (JsonElement e : server.store().table("bbs_categories")) {
            if (title.equals(e.getAsJsonObject().get("name").getAsString())) categoryId = e.getAsJsonObject().get("id").getAsString();
        }
        // Copied into an effectively final local so the lambda below can read it.
        String key = categoryId;
        // A one-element array lets the lambda hand the page it found back to this method.
        FmBbsListChild[] page = new FmBbsListChild[1];
        // The child fragments are scanned again on every poll, so a page attached after the tab
        // click is still found. The wait ends only when that page has a view and lists at least
        // one post.
        await(() -> {
            for (Fragment f : index.getChildFragmentManager().getFragments()) {
                if (f instanceof FmBbsListChild && key.equals(((FmBbsListChild) f).getListKey()) && f.getView() != null) {
                    page[0] = (FmBbsListChild) f;
                }
            }
            return page[0] != null && !postIds(page[0]).isEmpty();
        });
        // The hot-topic cards above the channels draw their titles beside the avatars.
        TextView topic = index.requireView().findViewById(R.id.ly_three1).findViewById(R.id.tv_title);
        // A width above zero shows the hot-topic card has been laid out, not only filled with
        // text.
        await(() -> topic.getText().length() > 0 && topic.getWidth() > 0);
        return page[0];
    }

    /** Ids of the posts a channel page shows, in order. */
    private static List<String> postIds(FmBbsListChild page) {
        // The recycler inside the channel page. Its adapter must be a WidgetHelper.StyleAdapter
        // for the cast below.
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        List<String> ids = new ArrayList<>();
        // The adapter's data can hold items of other styles. Only BbsDetail items contribute an
        // id, in the adapter's order.
        for (WidgetHelper.StyleItem item : ((WidgetHelper.StyleAdapter) list.getAdapter()).getData()) {
            if (item instanceof BbsDetail) ids.add(((BbsDetail) item).id);
        }
        return ids;
    }

    /**
     * Builds a bbs_subjects row of type "0" with an empty title, no images or tags, and is_top
     * "0". The created and updated times are both set to the given date. The tests that seed posts
     * rely on these dates for the order they expect.
     */
    private static JsonObject post(String id, String channelId, String memberId, String content, String date) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("channel_id", channelId);
        p.addProperty("member_id", memberId);
        p.addProperty("type", "0");
        p.addProperty("title", "");
        p.addProperty("content", content);
        // Fully qualified because JsonArray is not among the imports.
        p.add("images", new com.google.gson.JsonArray());
        p.add("tags", new com.google.gson.JsonArray());
        p.addProperty("is_top", "0");
        p.addProperty("create_date", date);
        p.addProperty("update_date", date);
        return p;
    }

    /**
     * Deletes every row of the table whose key, read as a string, equals the value. Rows without
     * the key are skipped.
     */
    private static void removeRows(String table, String key, String value) {
        com.google.gson.JsonArray rows = server.store().table(table);
        // Walks backwards so that removing index i never shifts a row not yet visited. For
        // example, if rows 0 and 1 both match, row 1 goes first, then row 0.
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonElement v = rows.get(i).getAsJsonObject().get(key);
            // getAsString gives the primitive's text, so a number 201 and a string "201" both
            // match "201".
            if (v != null && value.equals(v.getAsString())) rows.remove(i);
        }
    }

    /**
     * Answers the first row in table order whose key, read as a string, equals the value, or null
     * if none does.
     */
    private static JsonObject findRow(String table, String key, String value) {
        for (JsonElement e : server.store().table(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && value.equals(v.getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Waits for the condition; a timeout names the latest toast, which tells why the screen stopped. */
    private static void await(java.util.function.BooleanSupplier condition) {
        try {
            // The AssertionError that TestBackend.waitFor throws on timeout is rethrown with the
            // latest toast's text added and the original kept as its cause. The text is null if no
            // toast was shown.
            TestBackend.waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting; latest toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    /** Lets the screen's 500 ms double-tap guard pass. */
    private static void pause(long millis) {
        // The deadline is wall-clock time, taken once; await then polls until it has passed. The
        // tests call this with 300, 600 and 800 ms.
        long until = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > until);
    }

    // ---- job 23: a channel lists its posts ----

    @Test
    public void aChannelTabListsItsPostsNewestFirstAPageAtATime() {
        // 20 older posts in channel 201 (category 101 "艺考交流"), so the channel has 23 posts.
        for (int i = 1; i <= 20; i++) {
            // Adds ids 9101 to 9120, dated the 1st to the 20th of January by member 2001, so 9120
            // is the newest of them. With the 3 matching seeded posts ahead of them, the first
            // page holds 3 + 17 = 20 rows, ending at 9104.
            server.store().table("bbs_subjects").add(post(String.valueOf(9100 + i), "201", "2001",
                    "练习第" + i + "天", String.format("2025-01-%02d 08:00:00", i)));
        }
        // The finally block deletes the 20 added posts even when an assertion fails, since the
        // store outlives this test.
        try {
            FmBbsListChild page = openChannelTab("艺考交流");
            List<String> first = postIds(page);
            // One page of 20 of the channel's 23 posts.
            assertEquals(20, first.size());
            // The seeded posts of the category's channels (201, 202), newest first; none of channel 203.
            assertEquals(List.of("5104", "5102", "5101", "9120"), first.subList(0, 4));
            // 5103 is the seeded post of channel 203, which lies outside this category.
            assertFalse(first.contains("5103"));
            // Pulling up asks for page 2: the 3 oldest posts follow.
            assertTrue(((SmartRefreshLayout) page.requireView().findViewById(R.id.smart_refresh_layout)).autoLoadMore());
            // autoLoadMore answered true, so page 2 is on its way. The wait ends once it has been
            // appended past the first 20 rows.
            await(() -> postIds(page).size() > 20);
            // Page 2 holds the remaining 3 posts, oldest last: 9103, 9102, 9101.
            assertEquals(List.of("9103", "9102", "9101"), postIds(page).subList(20, 23));

            // Above the channels, 热门话题 opens the topic square and the first card of 更多话题 its channel.
            View head = page.requireParentFragment().requireView();
            // The parent fragment is the BbsIndexFragment, whose view holds the hot-topic and
            // topic cards above the channel pages.
            assertEquals("热门话题", ((TextView) head.findViewById(R.id.tv_tag1)).getText().toString());
            TestBackend.tap(head.findViewById(R.id.ly_tag1));
            // The tag tap starts an intent whose data is the topic-square link itself.
            assertEquals("meldano://bbs/channel", shadowOf(app()).getNextStartedActivity().getDataString());
            View card = head.findViewById(R.id.ly_topic1);
            List<String> cardTexts = new ArrayList<>();
            // The card's texts are collected before the tap, so they can be checked afterwards
            // against the channel the tap opened.
            TestBackend.collectTexts(card, cardTexts);
            TestBackend.tap(card);
            Intent channel = shadowOf(app()).getNextStartedActivity();
            // The started intent is matched against the manifest, which must route it to the
            // channel list screen.
            assertEquals(ACBbsListMain.class.getName(), app().getPackageManager().resolveActivity(channel, 0).activityInfo.name);
            // The channel's name is read from bbs_channels using the intent's "id" extra. The card
            // must show that name among its texts.
            String name = findRow("bbs_channels", "id", channel.getStringExtra("id")).get("name").getAsString();
            assertTrue(cardTexts.toString(), cardTexts.contains(name));
        } finally {
            // Removes the same ids 9101 to 9120 that the test added.
            for (int i = 1; i <= 20; i++) removeRows("bbs_subjects", "id", String.valueOf(9100 + i));
        }
    }

    // ---- job 24: a post, its comments and its likes ----

    private static BbsDetailCommentFragment commentsOf(FragmentActivity detail) {
        // Type 0 is the comments tab.
        return tabOf(detail, 0);
    }

    /** The post's tab page of this type: 0 评论, 1 点赞, 2 收藏. */
    private static BbsDetailCommentFragment tabOf(FragmentActivity detail, int type) {
        // Searches only the activity's own fragment manager. The first comment fragment whose
        // "type" argument matches wins, and null is returned while no such tab exists yet.
        // requireArguments throws if a BbsDetailCommentFragment has no arguments.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof BbsDetailCommentFragment && f.requireArguments().getInt("type") == type) {
                return (BbsDetailCommentFragment) f;
            }
        }
        return null;
    }

    /** The texts of a list's drawn rows, in order. */
    private static List<String> rowTexts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        // drawnRows gives the rows in drawn order, and each row's texts are appended in turn, so
        // rows stay in order in the result.
        for (View row : TestBackend.drawnRows(list)) TestBackend.collectTexts(row, texts);
        return texts;
    }

    /** The texts drawn in the comment row showing this text. */
    private static List<String> commentRowTexts(FragmentActivity detail, String text) {
        // Only the views that share the content text's parent are collected. The result is an
        // empty list while no drawn row shows the text.
        View content = commentView(detail, text, R.id.ac_bbs_detail_items_content);
        List<String> texts = new ArrayList<>();
        if (content != null) TestBackend.collectTexts((View) content.getParent(), texts);
        return texts;
    }

    /** The texts of the comment list's drawn rows (comments, then its load-more footer), in order. */
    private static List<String> commentTexts(FragmentActivity detail) {
        List<String> texts = new ArrayList<>();
        BbsDetailCommentFragment comments = commentsOf(detail);
        // An empty list while the comments tab or its view does not exist yet, which lets callers
        // start polling as soon as the screen opens.
        if (comments == null || comments.getView() == null) return texts;
        for (View row : TestBackend.drawnRows(comments.requireView().findViewById(R.id.recycler_view))) {
            // A comment row contributes only its content text. Any other row contributes all its
            // texts, which is how the load-end footer's text ends up as the last entry.
            TextView content = row.findViewById(R.id.ac_bbs_detail_items_content);
            if (content != null) texts.add(content.getText().toString());
            else TestBackend.collectTexts(row, texts);
        }
        return texts;
    }

    /** The more button of the drawn comment row showing this text. */
    private static View commentView(FragmentActivity detail, String text, int id) {
        // Takes the first drawn row whose content text equals the given text and answers the view
        // with the given id inside it. The answer is null if no drawn row shows the text.
        for (View row : TestBackend.drawnRows(commentsOf(detail).requireView().findViewById(R.id.recycler_view))) {
            TextView content = row.findViewById(R.id.ac_bbs_detail_items_content);
            if (content != null && text.equals(content.getText().toString())) return row.findViewById(id);
        }
        return null;
    }

    /**
     * Runs, in order, on post 5102 as member 1001: commenting, liking the post, liking and
     * deleting the new comment, sorting by likes, and collecting the post. The post's own like and
     * comment counts are checked against the backend's rows.
     */
    @Test
    public void aCommentShowsInThePostsCommentsAndTheLikeCountFollowsLikeAndUnlike() throws Exception {
        StartTest.signIn("1001", "林小雨");
        try {
            // The reply link opens the detail screen of post 5102.
            ACBbsDetail detail = openLink("meldano://bbs/reply?subject_id=5102");
            await(() -> commentTexts(detail).contains("谢谢老师，模拟考用什么题目比较好？"));
            // The one page of comments is drawn once and its footer ends the list: no load-more repeats the page.
            pause(300);
            List<String> firstPage = commentTexts(detail);
            assertEquals(firstPage.toString(), 1, Collections.frequency(firstPage, "谢谢老师，模拟考用什么题目比较好？"));
            // The load-end footer is the last drawn row, so the list has stopped asking for more.
            assertEquals(firstPage.toString(), detail.getString(R.string.brvah_load_end), firstPage.get(firstPage.size() - 1));
            TextView comments = detail.findViewById(R.id.tv_num1);
            TextView likes = detail.findViewById(R.id.tv_num2);
            View like = detail.findViewById(R.id.iv_thumb_up);
            // The expected comment count is read from the backend's bbs_replies rows for this
            // post.
            String commentsBefore = String.valueOf(server.store().where("bbs_replies", "subject_id", "5102").size());
            // A click listener on the like button shows the post has loaded. The wait also needs
            // the comment count to match the stored rows.
            await(() -> commentsBefore.equals(comments.getText().toString()) && like.hasOnClickListeners());
            // The seeded user already likes this post.
            assertTrue(like.isSelected());
            // The like count must be plain digits, or parseInt throws.
            int likesBefore = Integer.parseInt(likes.getText().toString());

            EditText box = detail.findViewById(R.id.et_comment);
            box.setText("按真题计时练，效果最好");
            // Sending IME_ACTION_SEND to the box acts like the keyboard's send key.
            box.onEditorAction(EditorInfo.IME_ACTION_SEND);
            await(() -> commentTexts(detail).contains("按真题计时练，效果最好"));
            // The new comment is drawn in the first row.
            assertEquals("按真题计时练，效果最好", commentTexts(detail).get(0));
            // The new comment takes the first row, which showed the answered comment: it draws no answer;
            // the answered comment draws its answer, and a tap there opens the answers.
            pause(300);
            // The texts are joined with '|' so a single contains check can look across all the
            // texts of the row.
            assertFalse(String.join("|", commentRowTexts(detail, "按真题计时练，效果最好")).contains("用近三年的联考真题就好"));
            assertTrue(String.join("|", commentRowTexts(detail, "谢谢老师，模拟考用什么题目比较好？")).contains("用近三年的联考真题就好"));
            // The answers area of the answered comment is tapped. The detail it starts must carry
            // reply id 5201.
            TestBackend.tap(commentView(detail, "谢谢老师，模拟考用什么题目比较好？", R.id.bbs_reverts_container));
            Intent answers = shadowOf(app()).getNextStartedActivity();
            assertEquals("com.meldano.app.ui.bbs.AcyBbsReplyDetail", answers.getComponent().getClassName());
            assertEquals("5201", answers.getStringExtra("reply_id"));
            // The comment count rises by one, for example from 2 to 3.
            assertEquals(String.valueOf(Integer.parseInt(commentsBefore) + 1), comments.getText().toString());
            // The stored row ties the new comment to post 5102 and member 1001.
            JsonObject saved = findRow("bbs_replies", "content", "按真题计时练，效果最好");
            assertEquals("5102", saved.get("subject_id").getAsString());
            assertEquals("1001", saved.get("member_id").getAsString());

            // Unliking must clear the selection and lower the count by one.
            TestBackend.tap(like);
            await(() -> !like.isSelected());
            assertEquals(String.valueOf(likesBefore - 1), likes.getText().toString());
            // Waits past the screen's 500 ms double-tap guard, so the second tap is not dropped.
            pause(600);
            TestBackend.tap(like);
            await(like::isSelected);
            // Liking again brings the count back to its starting value.
            assertEquals(String.valueOf(likesBefore), likes.getText().toString());

            // A tap on the comment's like (around its icon and count) likes it.
            View commentLike = commentView(detail, "按真题计时练，效果最好", R.id.ac_bbs_detail_item_nice);
            // The icon's parent must be the tapped like container, so the tap area covers both the
            // icon and the count.
            assertSame(commentLike, commentView(detail, "按真题计时练，效果最好", R.id.ac_bbs_detail_item_nice_iv).getParent());
            TestBackend.tap(commentLike);
            // A fresh comment goes from no likes to a count of "1".
            await(() -> "1".equals(((TextView) commentView(detail, "按真题计时练，效果最好", R.id.ac_bbs_detail_item_nice_tv)).getText().toString()));

            // The comment's more button offers 举报 and 删除; 删除, once confirmed, takes it away.
            View more = commentView(detail, "按真题计时练，效果最好", R.id.ac_bbs_detail_items_delete);
            TestBackend.tap(more);
            // The popup's list, looked up by its id. menuRow reads its rows once they are drawn.
            ViewGroup menu = (ViewGroup) TestBackend.popupView(R.id.prv);
            await(() -> menuRow(menu, "举报") != null && menuRow(menu, "删除") != null);
            menuRow(menu, "删除").performClick();
            // The confirm button of the dialog that 删除 opens.
            TestBackend.popupView(R.id.tv_confirm).performClick();
            await(() -> !commentTexts(detail).contains("按真题计时练，效果最好"));
            // The comment row is gone from the backend's store too, not only from the list.
            assertNull(findRow("bbs_replies", "content", "按真题计时练，效果最好"));

            // After the comment steps, as it reloads the list: the sort button's popup offers 点赞排序, which the button then names.
            TestBackend.tap(detail.findViewById(R.id.ly_sort));
            View byLikes = TestBackend.popupView(R.id.ly_thumb_up);
            // A height above zero shows the popup row has been laid out.
            await(() -> byLikes.getHeight() > 0);
            List<String> rowWords = new ArrayList<>();
            TestBackend.collectTexts(byLikes, rowWords);
            // The row must hold exactly one text.
            assertEquals(List.of("点赞排序"), rowWords);
            TestBackend.tap(byLikes);
            // Checked right after the tap, with no wait: the button's label changes at once.
            assertEquals("点赞排序", ((TextView) detail.findViewById(R.id.tv_sort)).getText().toString());

            // Nobody has collected the post: its 收藏 tab is empty until the user collects it, then lists them once.
            TestBackend.tap(viewWithText(detail.findViewById(R.id.magic_indicator), "收藏"));
            RecyclerView collectors = tabOf(detail, 2).requireView().findViewById(R.id.recycler_view);
            // Before any collection, the tab's only drawn text is the no-data text.
            await(() -> rowTexts(collectors).equals(List.of(detail.getString(R.string.no_data))));
            View collect = detail.findViewById(R.id.iv_collect);
            TestBackend.tap(collect);
            await(() -> collect.isSelected() && rowTexts(collectors).contains("林小雨"));
            // Waits past the double-tap guard so that any later refresh has had its chance. The
            // user must still be listed exactly once.
            pause(600);
            assertEquals(List.of("林小雨"), rowTexts(collectors));
        } finally {
            // Removes the comment in case its deletion did not happen, and the collection row of
            // post 5102.
            removeRows("bbs_replies", "content", "按真题计时练，效果最好");
            removeRows("collections", "target_id", "5102");
        }
    }

    @Test
    public void reportingAPostSendsTheReasonPickedInItsMenu() throws Exception {
        StartTest.signIn("1001", "林小雨");
        // The report reasons come with the start-up call (app_init "whistleblowing").
        TestBackend.appInit();
        try {
            ACBbsDetail detail = openLink("meldano://bbs/reply?subject_id=5102");
            // On the detail screen this view, labelled 更多, opens the post's menu.
            TextView more = detail.findViewById(R.id.ac_bbs_detail_item_collection);
            await(more::isShown);
            assertEquals("更多", more.getText().toString());
            more.performClick();
            ViewGroup menu = (ViewGroup) TestBackend.popupView(R.id.prv);
            await(() -> menuRow(menu, "举报") != null);
            menuRow(menu, "举报").performClick();
            // After 举报, the same popup list shows the report reasons.
            await(() -> menuRow(menu, "广告或垃圾信息") != null);
            menuRow(menu, "广告或垃圾信息").performClick();
            await(() -> findRow("whistleblowings", "target_id", "5102") != null);
            JsonObject report = findRow("whistleblowings", "target_id", "5102");
            assertEquals("1001", report.get("member_id").getAsString());
            // The chosen reason is stored as "1", not as the text of its label.
            assertEquals("1", report.get("content").getAsString());
            // A success toast follows the stored report.
            await(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            removeRows("whistleblowings", "target_id", "5102");
        }
    }

    /** The shown view under root whose text is this. */
    private static View viewWithText(View root, String text) {
        // Searches depth first, testing each view before its children. Only a TextView that is
        // shown, with all its ancestors visible, can match.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = viewWithText(((ViewGroup) root).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    /** The row of a popup menu drawn with this text. */
    private static View menuRow(ViewGroup menu, String text) {
        for (View row : TestBackend.drawnRows(menu)) {
            // Every drawn row of the menu must be a TextView, or the cast throws.
            if (text.equals(((TextView) row).getText().toString())) return row;
        }
        return null;
    }

    // ---- job 25: publishing ----

    @Test
    public void aPublishedPostWithAnImageShowsFirstInItsChannel() throws Exception {
        StartTest.signIn("1001", "林小雨");
        // A temporary file that stands in for a picked picture. It is deleted when the JVM exits.
        File picture = File.createTempFile("bbs", ".png");
        picture.deleteOnExit();
        // A few bytes are written so the file is not empty. The next test shows that an empty file
        // is turned down.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        String text = "艺考日记 备考";
        try {
            ACBbsSubmit submit = openLink("meldano://bbs/subjectadd?channel_id=201");
            EditText box = submit.findViewById(R.id.send_topic_et1);
            box.setText(text);
            // The typed words bring their topic ("我的艺考日记"), picked on its own.
            TextView topicButton = submit.findViewById(R.id.send_topic_topic);
            // The typed words find a topic. The topic button's "1/3" shows it has been added.
            await(() -> topicButton.getText().toString().contains("1/3"));
            // What the picture picker hands back.
            LocalMedia media = new LocalMedia();
            // The path and the real path both point to the same temp file.
            media.setPath(picture.getPath());
            media.setRealPath(picture.getPath());
            media.setMimeType("image/png");
            // Hands the list to the form as if the picture picker had returned it.
            submit.handleMediaList(Collections.singletonList(media));

            submit.findViewById(R.id.tv_issue).performClick();
            // The form closes itself once the post is published.
            await(submit::isFinishing);
            assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

            JsonObject saved = findRow("bbs_subjects", "content", text);
            assertNotNull(saved);
            assertEquals("201", saved.get("channel_id").getAsString());
            assertEquals("1001", saved.get("member_id").getAsString());
            assertEquals(1, saved.getAsJsonArray("images").size());
            // The first tag stored with the post is topic 301.
            assertEquals("301", saved.getAsJsonArray("tags").get(0).getAsJsonObject().get("id").getAsString());
            // After publishing, the form starts the detail screen of the new post, passing its id.
            Intent opened = shadowOf(submit).getNextStartedActivity();
            assertEquals(ACBbsDetail.class.getName(), opened.getComponent().getClassName());
            assertEquals(saved.get("id").getAsString(), opened.getStringExtra("id"));

            // The channel list is opened afresh, and the new post must lead it.
            FmBbsListChild page = openChannelTab("艺考交流");
            assertEquals(saved.get("id").getAsString(), postIds(page).get(0));
        } finally {
            removeRows("bbs_subjects", "content", text);
        }
    }


    @Test
    public void publishingAgainAfterARejectedPictureSendsEveryPictureWithTheNewPost() throws Exception {
        StartTest.signIn("1001", "林小雨");
        // The same bytes as in the test above. The second file stays empty until the retry.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
        File first = File.createTempFile("bbs", ".png");
        File second = File.createTempFile("bbs", ".png");
        first.deleteOnExit();
        second.deleteOnExit();
        Files.write(first.toPath(), png);
        String text = "艺考日记 备考";
        try {
            ACBbsSubmit submit = openLink("meldano://bbs/subjectadd?channel_id=201");
            ((EditText) submit.findViewById(R.id.send_topic_et1)).setText(text);
            // As in the test above, "1/3" shows the topic found from the typed words has been
            // added.
            TextView topicButton = submit.findViewById(R.id.send_topic_topic);
            await(() -> topicButton.getText().toString().contains("1/3"));
            List<LocalMedia> pictures = new ArrayList<>();
            for (File f : new File[]{first, second}) {
                LocalMedia media = new LocalMedia();
                media.setPath(f.getPath());
                media.setRealPath(f.getPath());
                media.setMimeType("image/png");
                pictures.add(media);
            }
            submit.handleMediaList(pictures);

            // The second picture is still empty: the server takes the first and turns it down.
            submit.findViewById(R.id.tv_issue).performClick();
            // The backend's refusal shows as a toast. The form must stay open.
            await(() -> "请选择文件".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(submit.isFinishing());

            // The second file is filled, and the same form publishes again.
            Files.write(second.toPath(), png);
            submit.findViewById(R.id.tv_issue).performClick();
            await(submit::isFinishing);
            assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
            Intent opened = shadowOf(submit).getNextStartedActivity();
            JsonObject published = findRow("bbs_subjects", "id", opened.getStringExtra("id"));
            assertEquals(text, published.get("content").getAsString());
            // The new post holds both pictures, including the one sent in the refused attempt.
            assertEquals(2, published.getAsJsonArray("images").size());
        } finally {
            removeRows("bbs_subjects", "content", text);
        }
    }

    @Test
    public void theTopicPickerOpensOnTheWordsTheFormSearched() throws Exception {
        StartTest.signIn("1001", "林小雨");
        ACBbsSubmit submit = openLink("meldano://bbs/subjectadd?channel_id=201");
        ((EditText) submit.findViewById(R.id.send_topic_et1)).setText("艺考日记");
        // "1/3" shows the topic found from the typed words has been added.
        TextView topicButton = submit.findViewById(R.id.send_topic_topic);
        await(() -> topicButton.getText().toString().contains("1/3"));
        topicButton.performClick();
        // Idling the main looper runs the fragment transaction, so the picker dialog has a view
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is looked up by the tag "dialog".
        View picker = submit.getSupportFragmentManager().findFragmentByTag("dialog").requireView();
        // The picker lists the form's found topics under the words that found them.
        assertEquals("艺考日记", ((EditText) picker.findViewById(R.id.et_search)).getText().toString());
    }

    /** The forum tab's publish button, then the popup's option; answers the form it opens. */
    private static Activity publishFromTheForumTab(int option) throws Exception {
        Intent intent = new Intent(app(), ACMain.class).putExtra("index", MainTabRegistry.bbsTag);
        ACMain main = Robolectric.buildActivity(ACMain.class, intent).setup().get();
        // The forum tab's publish button.
        View publish = main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.bbsTag).requireView().findViewById(R.id.add_channel);
        // The button must be shown and laid out before it is clicked.
        assertTrue(publish.isShown() && publish.getWidth() > 0);
        publish.performClick();
        View choice = TestBackend.popupView(option);
        // Both options must appear in the popup the clicked option belongs to.
        assertTrue(TestBackend.texts(choice.getRootView()).containsAll(List.of("交流想法", "提个问题")));
        choice.performClick();
        // Builds the form started by the option.
        return TestBackend.build(shadowOf(main).getNextStartedActivity());
    }

    /** Opens the form's topic picker, searches the word and adds the first topic found. */
    private static void pickTopic(FragmentActivity form, String word) {
        form.findViewById(R.id.send_topic_topic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = form.getSupportFragmentManager().findFragmentByTag("dialog").requireView();
        ((EditText) picker.findViewById(R.id.et_search)).setText(word);
        // Typing the word starts the search, and this recycler lists what it finds.
        RecyclerView found = picker.findViewById(R.id.recycler);
        await(() -> found.getAdapter().getItemCount() > 0);
        TestBackend.texts(picker);
        // The first drawn row's option button adds its topic.
        found.getChildAt(0).findViewById(R.id.btn_option).performClick();
        // With two of the three slots left, one topic has been added.
        await(() -> TestBackend.texts(picker).contains("还可以添加2个话题"));
        // Confirms the choice and closes the picker.
        picker.findViewById(R.id.head_ok).performClick();
    }

    @Test
    public void twoPostsPublishedFromTheForumTabWithAPickedTopicLeadTheList() throws Exception {
        StartTest.signIn("1001", "林小雨");
        try {
            // The option with id ly_ide opens an ACBbsSubmit form. The option with id ly_request,
            // used below, opens an ACBbsSubmitTopic form.
            ACBbsSubmit idea = (ACBbsSubmit) publishFromTheForumTab(R.id.ly_ide);
            ((EditText) idea.findViewById(R.id.send_topic_et1)).setText("今天画了三张速写");
            // Picks the first topic found for 每日.
            pickTopic(idea, "每日");
            TextView topicButton = idea.findViewById(R.id.send_topic_topic);
            // The topic button's count shows one of three topics.
            assertTrue(topicButton.getText().toString().contains("1/3"));
            // The title bar's 发布 sends the post.
            TextView send = idea.findViewById(R.id.tv_issue);
            // The title bar's button is labelled 发布.
            assertEquals("发布", send.getText().toString());
            TestBackend.tap(send);
            await(idea::isFinishing);

            // After the first post the forum tab is launched again, this time for the question
            // form.
            ACBbsSubmitTopic question = (ACBbsSubmitTopic) publishFromTheForumTab(R.id.ly_request);
            // The form's guide tip goes away with its drawn close button.
            View close = question.findViewById(R.id.send_topic_tip_close);
            // The tip's close button is tapped while drawn, and must then no longer be shown.
            TestBackend.tap(close);
            assertFalse(close.isShown());
            ((EditText) question.findViewById(R.id.send_topic_et1)).setText("速写怎么起形比较准");
            // The question's text ends up in the title column, which is why the rows below look it
            // up by "title".
            pickTopic(question, "每日");
            TestBackend.tap(question.findViewById(R.id.tv_issue));
            await(question::isFinishing);
            assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
            // The topic picked for 每日 is stored as tag 302.
            assertEquals("302", findRow("bbs_subjects", "title", "速写怎么起形比较准").getAsJsonArray("tags").get(0).getAsJsonObject().get("id").getAsString());

            // Both lead the 推荐 list (posted within the same second, so in either order).
            FmBbsListChild page = openChannelTab("推荐");
            // Both posts' texts are among the drawn texts of the list.
            List<String> shown = TestBackend.texts(page.requireView().findViewById(R.id.recyclerView));
            assertTrue(shown.toString(), shown.containsAll(List.of("今天画了三张速写", "速写怎么起形比较准")));
            // The two ids are compared as sets because both posts are stamped with the same
            // second.
            assertEquals(Set.of(findRow("bbs_subjects", "content", "今天画了三张速写").get("id").getAsString(),
                    findRow("bbs_subjects", "title", "速写怎么起形比较准").get("id").getAsString()), Set.copyOf(postIds(page).subList(0, 2)));
        } finally {
            removeRows("bbs_subjects", "content", "今天画了三张速写");
            removeRows("bbs_subjects", "title", "速写怎么起形比较准");
        }
    }

    @Test
    public void aPostWithoutATopicIsNotSent() throws Exception {
        StartTest.signIn("1001", "林小雨");
        // The row count before the attempts. If it changes, the form sent something.
        int before = server.store().table("bbs_subjects").size();
        ACBbsSubmit submit = openLink("meldano://bbs/subjectadd?channel_id=201");
        EditText box = submit.findViewById(R.id.send_topic_et1);
        box.setText("今天画了三张速写");
        // Gives the form time to react to the typed words before the first click.
        pause(800);
        submit.findViewById(R.id.tv_issue).performClick();
        // The toast is read right after the click, with no wait, so the check happens before
        // anything is sent. Long words with no topic get the topic message.
        assertEquals("至少添加一个话题", ShadowToast.getTextOfLatestToast());
        // With text shorter than five characters and still no topic, the length message is shown,
        // so the length rule is checked before the topic rule.
        box.setText("短");
        submit.findViewById(R.id.tv_issue).performClick();
        assertEquals("不能小于5个文字", ShadowToast.getTextOfLatestToast());
        // Waits briefly so that a late send would show, then checks the form is open and no row
        // was added.
        pause(300);
        assertFalse(submit.isFinishing());
        assertEquals(before, server.store().table("bbs_subjects").size());
    }

    // ---- job 26: a user's posts ----

    @Test
    public void theUsersPostsPageListsTheirPostsNewestFirst() throws Exception {
        // Adds post 9201 by member 1001 in channel 202, dated the 6th of March. It should come
        // before the member's seeded post.
        server.store().table("bbs_subjects").add(post("9201", "202", "1001", "刚刚去看了川美的校园", "2025-03-06 09:00:00"));
        try {
            // The "my" link with id 1001 opens the member's posts screen.
            AcyHomeBBS page = openLink("meldano://bbs/my?id=1001");
            ListView list = page.findViewById(R.id.fg_home_lv);
            await(() -> itemsOf(list).size() > 0);
            List<String> ids = new ArrayList<>();
            for (BbsDetail d : itemsOf(list)) ids.add(d.id);
            // Exactly the two posts of member 1001, newest first: 9201, then seeded post 5101.
            assertEquals(List.of("9201", "5101"), ids);
        } finally {
            removeRows("bbs_subjects", "id", "9201");
        }
    }

    /** Taps the me tab's menu entry of this name; answers the screen its link opens. */
    private static Activity openMeMenuEntry(String name) throws Exception {
        // The intent has no component; the "index" extra alone sends ACMain to its me tab.
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_me")).setup().get();
        ListView menu = main.getSupportFragmentManager().findFragmentByTag(MainTabRegistry.meTag).requireView().findViewById(R.id.fg_home_lv);
        // Waits until the menu has drawn the entry.
        await(() -> TestBackend.texts(menu).contains(name));
        // Every drawn row holding the name is clicked; the loop does not stop at the first.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (TestBackend.texts(row).contains(name)) {
                // The child index counts from the first visible row. Adding
                // getFirstVisiblePosition turns it into the adapter position that performItemClick
                // expects.
                int position = menu.getFirstVisiblePosition() + i;
                menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
            }
        }
        // Intents without a data URI are skipped, so the screen built is the first one started
        // with a link. The loop needs such an intent to exist.
        Intent started = shadowOf(app()).getNextStartedActivity();
        while (started.getData() == null) started = shadowOf(app()).getNextStartedActivity();
        return TestBackend.build(started);
    }

    @Test
    public void theMeMenusRepliesEntryListsTheMembersReplies() throws Exception {
        StartTest.signIn("1001", "林小雨");
        // The entry's screen lists the replies in fg_home_lv.
        ListView replies = openMeMenuEntry("我的回复").findViewById(R.id.fg_home_lv);
        // 1001's replies, newest first, each under the post it answers
        await(() -> TestBackend.texts(replies).containsAll(List.of("学姐，川美的开放日是哪天？", "谢谢老师，模拟考用什么题目比较好？")));
        List<String> texts = TestBackend.texts(replies);
        // The reply that is newer must come first.
        assertTrue(texts.indexOf("学姐，川美的开放日是哪天？") < texts.indexOf("谢谢老师，模拟考用什么题目比较好？"));
        // Each reply is drawn with the title of the post it answers.
        assertTrue(texts.contains("联考前一个月怎么安排？"));
    }

    @Test
    public void theRepliesToMeListShowsAnAnswerThatCarriesNoPage() throws Exception {
        StartTest.signIn("1001", "林小雨");
        // One reply row: id 5204, type "1", with a formatted date and a name.
        JsonObject reply = new JsonObject();
        reply.addProperty("id", "5204");
        reply.addProperty("name", "赵学姐");
        reply.addProperty("type", "1");
        reply.addProperty("create_date_format", "03-05 10:00");
        com.google.gson.JsonArray content = new com.google.gson.JsonArray();
        content.add(reply);
        // A success answer with its rows but no page block.
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        // Swaps the backend's handler for one that returns this fixed body, whatever the request.
        server.on("", r -> answer);
        try {
            // The screen is built without any extras.
            ListView replies = Robolectric.buildActivity(ACBbsReplyList.class).setup().get().findViewById(R.id.fg_home_lv);
            // The name and 回复了你 are drawn, so the list accepts an answer that has no page block.
            await(() -> TestBackend.texts(replies).containsAll(List.of("赵学姐", "回复了你")));
        } finally {
            // Registers BbsHandlers again, so later tests get the normal answers.
            TestBackend.restore("", BbsHandlers::register);
        }
    }

    private static List<BbsDetail> itemsOf(ListView list) {
        // A ListView with header or footer views wraps its adapter. The unwrapping keeps counts
        // and positions limited to the data items.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<BbsDetail> items = new ArrayList<>();
        // Every data item must be a BbsDetail, or the cast throws.
        for (int i = 0; i < adapter.getCount(); i++) items.add((BbsDetail) adapter.getItem(i));
        return items;
    }

    // ---- job 27: collections ----

    @Test
    public void aCollectedPostShowsInTheCollections() throws Exception {
        StartTest.signIn("1001", "林小雨");
        try {
            // Opens post 5104's detail screen directly, with the post id as its "id" extra.
            Intent intent = new Intent(app(), ACBbsDetail.class).putExtra("id", "5104");
            ACBbsDetail detail = Robolectric.buildActivity(ACBbsDetail.class, intent).setup().get();
            TextView saves = detail.findViewById(R.id.tv_num3);
            View collect = detail.findViewById(R.id.iv_collect);
            // The post starts with no collections. The click listener shows the screen has loaded.
            await(() -> "0".equals(saves.getText().toString()) && collect.hasOnClickListeners());
            assertFalse(collect.isSelected());
            collect.performClick();
            await(collect::isSelected);
            // Collecting raises the count from 0 to 1.
            assertEquals("1", saves.getText().toString());

            // The school tab: 中央音乐学院 (no 历年真题 banner) draws its star, and a tap on it collects the school.
            ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_school")).setup().get();
            // The star of the school's row must be shown and laid out before the click.
            View star = SchoolTest.schoolRow(main, "中央音乐学院").findViewById(R.id.ac_bbs_detail_collection);
            assertTrue(star.isShown() && star.getHeight() > 0);
            star.performClick();
            // The school's collection is stored under target_id "1". The finally block removes it.
            await(() -> findRow("collections", "target_id", "1") != null);

            // 我的收藏 from the me tab: its 学校 tab draws the school's row.
            ACStoreMain store = (ACStoreMain) openMeMenuEntry("我的收藏");
            // The first StoreSchoolFragment found that has a view supplies the school list.
            ListView schools = null;
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (schools == null && f instanceof StoreSchoolFragment && f.getView() != null) schools = f.requireView().findViewById(R.id.fg_home_lv);
            }
            // Copied into an effectively final local for the lambda below.
            ListView schoolList = schools;
            await(() -> {
                TestBackend.texts(store.getWindow().getDecorView());
                return TestBackend.drawnRows(schoolList).stream().anyMatch(r -> TestBackend.texts(r).contains("中央音乐学院"));
            });

            // Its 帖子 tab: the post's row is drawn under the tabs.
            viewWithText(store.findViewById(R.id.magic_indicator), "帖子").performClick();
            // A click on the 帖子 title moves the pager to page 1.
            assertEquals(1, ((ViewPager) store.findViewById(R.id.ac_mian_store_viewpager)).getCurrentItem());
            BbsListFragment posts = null;
            // The last BbsListFragment in the manager's list is used.
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (f instanceof BbsListFragment) posts = (BbsListFragment) f;
            }
            RecyclerView list = posts.requireView().findViewById(R.id.recycle_view);
            // Exactly one row is drawn: the post collected above.
            await(() -> TestBackend.drawnRows(list).size() == 1);
            List<String> shown = new ArrayList<>();
            TestBackend.collectTexts(TestBackend.drawnRows(list).get(0), shown);
            assertTrue(shown.toString(), shown.contains("川美的校园真的很美，欢迎学弟学妹来参观。"));
        } finally {
            // Removes both collection rows, the post's and the school's.
            removeRows("collections", "target_id", "5104");
            removeRows("collections", "target_id", "1");
        }
    }
}
