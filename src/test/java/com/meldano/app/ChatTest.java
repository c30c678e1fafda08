/*
 * Drives the chat screens under Robolectric against an in-process backend that is started once for
 * the class, with app state reset and a seeded member signed in before each test. Helpers open a
 * chat through a member message link, wait until the IM client reports a connection, then type and
 * send through the input bar and read back the message list's texts. The tests cover a sent text
 * showing in the conversation and in the conversation list, and a quick reply added in the editor
 * being handed back through two activity results. They also cover a long quick-reply list
 * reloading from its first page, a teacher sending a course through the plugin panel, and a send
 * refused because the target has blocked the user. View lookups walk the tree depth first with
 * find, findText and drawnTexts.
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.bean.User;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.ui.home.AcyMessage;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.msg.ACChat;
import com.meldano.app.ui.msg.ACCourseSelect;
import com.meldano.app.ui.msg.ACCommonMsgList;
import com.meldano.app.ui.msg.ACEditMsg;
import com.meldano.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Job 33, chat: a chat opened from a profile's message link, the conversation list and quick replies. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Static so that every test in the class shares one server, and tests edit its tables through
     * it directly.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void freshProcess() throws Exception {
        // Runs before signIn, so the signed-in user is written into the fresh state instead of
        // being cleared with it.
        TestBackend.resetAppState();
        signIn("1001", "林小雨");
    }

    /** Signs in as a seeded user as the login answer does: the session, the token and the IM token. */
    static void signIn(String memberId, String name) throws Exception {
        // For member 1001 the app token is "test-1001" and the IM token is "im_1001".
        String token = "test-" + memberId;
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("member_id", memberId);
        // The session row pairs the token with the member id on the backend side, and saveData
        // below gives the app the same token.
        TestBackend.start().store().table("sessions").add(session);
        // Mirrors the login answer's shape: token, id and type at the top, the name inside info,
        // and the IM token inside im, which the chat later connects with.
        User.getInstance().saveData(new JSONObject().put("token", token).put("id", memberId).put("type", "1")
                .put("info", new JSONObject().put("name", name).put("is_mobile", "1"))
                .put("im", new JSONObject().put("token", "im_" + memberId)));
    }

    /** Opens the chat with the profile's message link (what AcyPersonal's message button routes) and waits for the IM and the block state. */
    private static ACChat openChat(String id, String title) {
        Application app = ApplicationProvider.getApplicationContext();
        // A bare Activity only serves as the context the router starts from.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkRouter.route(screen, "meldano://message/member?id=" + id + "&title=" + title, "");
        // Robolectric records started Intents instead of launching them, so this takes the one the
        // router asked for.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        // Resolving the Intent the way the system would checks that the link really lands on
        // ACChat, whether or not the Intent names a component.
        assertEquals(ACChat.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ACChat chat = Robolectric.buildActivity(ACChat.class, open).setup().get();
        // The fixed 1500 ms floor is there because a connection alone can come before the block
        // state is known, and both conditions must hold before the test sends anything.
        long settled = System.currentTimeMillis() + 1500;
        TestBackend.waitFor(() -> System.currentTimeMillis() > settled
                && RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return chat;
    }

    private static View conversationView(ACChat chat) {
        // The conversation fragment's view holds both the input bar and the message list.
        return chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
    }

    private static RongExtension inputBar(ACChat chat) {
        // The first RongExtension found in a depth-first walk.
        return find(conversationView(chat), RongExtension.class);
    }

    private static void send(ACChat chat, String text) {
        RongExtension bar = inputBar(chat);
        bar.getInputEditText().setText(text);
        // Clicks the button labelled 发送 rather than calling the IM client, so the screen's own
        // send path runs.
        findText(bar, "发送").performClick();
        // Idling the main looper runs the posted work, so the message reaches the list before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the messages the conversation screen shows, oldest first. */
    private static String shownTexts(ACChat chat) {
        // The IM library's own message list inside the conversation fragment.
        ListView list = conversationView(chat).findViewById(io.rong.imkit.R.id.rc_list);
        ListAdapter adapter = list.getAdapter();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only text messages count; other items, such as a course card, are skipped.
            if (item instanceof UIMessage && ((UIMessage) item).getContent() instanceof TextMessage) {
                UIMessage message = (UIMessage) item;
                // Every listed text must already be SENT, so a message that is still sending or
                // has failed fails the test instead of being listed.
                assertEquals(Message.SentStatus.SENT, message.getSentStatus());
                // Each text is followed by '|': messages "a" then "b" give "a|b|", and an empty
                // list gives "".
                texts.append(((TextMessage) message.getContent()).getContent()).append('|');
            }
        }
        return texts.toString();
    }

    @Test
    public void aTextSentFromAProfileChatShowsInTheConversationAndTheList() {
        ACChat chat = openChat("2001", "王老师");
        assertEquals("王老师", ((TitleViewNormal) chat.findViewById(R.id.ac_chat_title)).getTitle().getText().toString());

        send(chat, "王老师好，想请教声乐曲目");
        assertEquals("王老师好，想请教声乐曲目|", shownTexts(chat));

        // A fresh message screen, which loads its conversation list from the IM side.
        AcyMessage messages = Robolectric.buildActivity(AcyMessage.class).setup().get();
        Fragment msgList = messages.getSupportFragmentManager().findFragmentById(R.id.acy_message_list);
        // The conversation list is a child fragment that can appear after setup, so the test waits
        // for it before looking inside.
        TestBackend.waitFor(() -> msgList.getChildFragmentManager().findFragmentById(R.id.conversationlist) != null);
        ListView conversations = find(msgList.getChildFragmentManager().findFragmentById(R.id.conversationlist).getView(), ListView.class);
        // Exactly one conversation: the one the send just created.
        TestBackend.waitFor(() -> conversations.getAdapter().getCount() == 1);
        Conversation conversation = (Conversation) conversations.getAdapter().getItem(0);
        assertEquals("2001", conversation.getTargetId());
        // Builds the row through the adapter to read the title and last message that row draws.
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertNotNull(findText(row, "王老师"));
        assertNotNull(findText(row, "王老师好，想请教声乐曲目"));
    }

    @Test
    public void aQuickReplyAddedInTheEditorIsOfferedInTheChat() {
        // Drops this user's saved quick replies, so the reply added below is the only row and the
        // count at the list can be exactly 1.
        server.store().table("answers").asList().removeIf(a -> "1001".equals(a.getAsJsonObject().get("member_id").getAsString()));
        ACChat chat = openChat("2001", "王老师");
        RongExtension bar = inputBar(chat);
        // Drains the recorded for-result starts, so the next poll returns the one the plugin panel
        // makes.
        while (shadowOf(chat).getNextStartedActivityForResult() != null) {
            // forget the screens started before this one
        }
        // Opens the plugin panel; the next line clicks the parent of the quick-reply label, which
        // is the item's clickable view.
        bar.findViewById(io.rong.imkit.R.id.rc_plugin_toggle).performClick();
        ((View) findText(bar, chat.getString(R.string.chat_common_msg)).getParent()).performClick();
        // Kept so the list's result can be delivered back against this same Intent later.
        ShadowActivity.IntentForResult toList = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ACCommonMsgList.class.getName(), toList.intent.getComponent().getClassName());

        // The list's title-bar right button opens the editor for a new reply.
        ACCommonMsgList replies = Robolectric.buildActivity(ACCommonMsgList.class, toList.intent).setup().get();
        ((TitleViewNormal) replies.findViewById(R.id.fg_home_title)).getmRight().performClick();
        ShadowActivity.IntentForResult toEditor = shadowOf(replies).getNextStartedActivityForResult();
        ACEditMsg editor = Robolectric.buildActivity(ACEditMsg.class, toEditor.intent).setup().get();
        ((EditText) editor.findViewById(R.id.ac_feedback_et)).setText("请问集训班什么时候开课？");
        TextView save = ((TitleViewNormal) editor.findViewById(R.id.ac_feedback_title)).getmRight();
        // The save button is checked and clicked only once it is laid out and visible.
        TestBackend.waitFor(() -> save.isShown() && save.getHeight() > 0);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        // Saving waits for the backend, and the editor finishes only after it answers.
        TestBackend.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Delivers the editor's result to the list the way the system does on return, which makes
        // the list reload.
        shadowOf(replies).receiveResult(toEditor.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ListView list = replies.findViewById(R.id.fg_home_lv);
        // Header and footer views are subtracted so only data rows count.
        TestBackend.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // Position getHeaderViewsCount() is the first data row; a null view is enough for the
        // click listener.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The first menu item sends the reply back, so the list screen finishes with it as its
        // result.
        shadowOf(menu).clickOnItem(0);
        assertTrue(replies.isFinishing());

        shadowOf(chat).receiveResult(toList.intent, shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        // The chat puts the chosen reply into the input box instead of sending it.
        assertEquals("请问集训班什么时候开课？", inputBar(chat).getInputEditText().getText().toString());
    }

    @Test
    public void aQuickReplyAddedToALongListShowsAtTheTopOfTheFirstPage() {
        server.store().table("answers").asList().removeIf(a -> "1001".equals(a.getAsJsonObject().get("member_id").getAsString()));
        // Twenty-one rows are more than the first page shows, as the wait for 20 below confirms.
        for (int i = 1; i <= 21; i++) {
            JsonObject row = new JsonObject();
            // nextId gives each seeded row an id that does not clash with existing rows.
            row.addProperty("id", String.valueOf(server.store().nextId()));
            row.addProperty("member_id", "1001");
            row.addProperty("create_date", "2025-03-01 10:00:00");
            row.addProperty("content", "常用语" + i);
            server.store().table("answers").add(row);
        }
        ACChat chat = openChat("2001", "王老师");
        RongExtension bar = inputBar(chat);
        while (shadowOf(chat).getNextStartedActivityForResult() != null) {
            // forget the screens started before this one
        }
        bar.findViewById(io.rong.imkit.R.id.rc_plugin_toggle).performClick();
        ((View) findText(bar, chat.getString(R.string.chat_common_msg)).getParent()).performClick();
        ACCommonMsgList replies = Robolectric.buildActivity(ACCommonMsgList.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        ListView list = replies.findViewById(R.id.fg_home_lv);
        // Only 20 of the 21 replies show before the new one is added.
        TestBackend.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 20);

        ((TitleViewNormal) replies.findViewById(R.id.fg_home_title)).getmRight().performClick();
        ShadowActivity.IntentForResult toEditor = shadowOf(replies).getNextStartedActivityForResult();
        ACEditMsg editor = Robolectric.buildActivity(ACEditMsg.class, toEditor.intent).setup().get();
        ((EditText) editor.findViewById(R.id.ac_feedback_et)).setText("请问集训班什么时候开课？");
        ((TitleViewNormal) editor.findViewById(R.id.ac_feedback_title)).getmRight().performClick();
        TestBackend.waitFor(editor::isFinishing);
        // The editor's result makes the list reload.
        shadowOf(replies).receiveResult(toEditor.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // the list starts again from its first page, newest first
        TestBackend.waitFor(() -> "请问集训班什么时候开课？".equals(((BbsDetail) list.getAdapter().getItem(list.getHeaderViewsCount())).content));
        // Still 20 rows after the reload, so the page size holds and the new reply pushes an older
        // one off the first page.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The texts of the shown TextViews under the view, as laid out on the screen. */
    private static String drawnTexts(View v) {
        // Hidden or zero-height views add nothing, and neither does anything under them, so the
        // texts of collapsed panels never match.
        if (!v.isShown() || v.getHeight() == 0) return "";
        // A TextView's text is followed by '|', then its children follow depth first: a shown
        // group with TextViews "A" and "B" gives "A|B|".
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        // The instanceof test sits in the loop condition, so a view that is not a group runs no
        // iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(drawnTexts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void aTeacherSendsOneOfTheirCoursesWithTheInputBarsCoursePlugin() throws Exception {
        // Signs in again as the teacher, replacing the user that freshProcess saved; the sessions
        // table then holds rows for both members.
        signIn("2001", "王老师");
        ACChat chat = openChat("1001", "林小雨");
        RongExtension bar = inputBar(chat);
        while (shadowOf(chat).getNextStartedActivityForResult() != null) {
            // forget the screens started before this one
        }
        bar.findViewById(io.rong.imkit.R.id.rc_plugin_toggle).performClick();
        // Waits until the opened panel actually draws the 课程 label before clicking the course
        // plugin.
        TestBackend.waitFor(() -> drawnTexts(bar).contains("课程|"));
        ((View) findText(bar, chat.getString(R.string.chat_course_msg)).getParent()).performClick();
        ShadowActivity.IntentForResult toCourses = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ACCourseSelect.class.getName(), toCourses.intent.getComponent().getClassName());

        ACCourseSelect courses = Robolectric.buildActivity(ACCourseSelect.class, toCourses.intent).setup().get();
        View screen = courses.getWindow().getDecorView();
        // The course title and its price are adjacent in draw order, so one contains check covers
        // both.
        TestBackend.waitFor(() -> drawnTexts(screen).contains("视唱练耳小班课|150元/课时|"));
        assertTrue(drawnTexts(screen).contains("声乐一对一辅导|300元/课时|"));
        ((View) findText(screen, "视唱练耳小班课").getParent()).performClick();
        // The first dialog item picks the course and finishes the screen with it as the result.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(courses.isFinishing());

        // Returns the selection to the chat as the system would on return.
        shadowOf(chat).receiveResult(toCourses.intent, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
        View messages = conversationView(chat).findViewById(io.rong.imkit.R.id.rc_list);
        // The course is sent and its title is drawn in the message list.
        TestBackend.waitFor(() -> drawnTexts(messages).contains("视唱练耳小班课|"));
    }

    @Test
    public void aUserWhoBlockedYouCannotBeWritten() {
        // A block row: member 2002 has blocked 1001, who is the signed-in user.
        JsonObject block = new JsonObject();
        block.addProperty("id", "990001");
        block.addProperty("member_id", "2002");
        block.addProperty("target_id", "1001");
        server.store().table("blacks").add(block);
        try {
            ACChat chat = openChat("2002", "李老师");
            send(chat, "李老师好");
            // Nothing is listed, so the refused message never reaches the list, and the toast
            // explains why.
            assertEquals("", shownTexts(chat));
            assertEquals("对方已拒绝接收你的消息", ShadowToast.getTextOfLatestToast());
        } finally {
            // In finally, so a failing assertion does not leave the block in the shared server for
            // later tests.
            server.store().table("blacks").remove(block);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<?> type) {
        // Pre-order, depth first: the view itself is checked before its children, and the first
        // match wins. The cast is unchecked, so T must match type at the call site.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        // Null when nothing under the view matches, which lets the recursion move on to the next
        // sibling.
        return null;
    }

    private static View findText(View view, CharSequence text) {
        // Matches only the whole text exactly, not a part of it.
        if (view instanceof TextView && text.toString().equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
