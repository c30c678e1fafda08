/*
 * Tests that in-app links, a scheme launch that arrives before start-up, and push notification
 * clicks each start the screen they name, with that screen's parameters. Started Intents are read
 * from the shadow application; an Intent that carries a URI is resolved against the manifest's
 * intent-filters and given an explicit class so Robolectric can build the target. Each test then
 * builds the target screen and waits until it shows backend data. Before each test the app state
 * is reset, and AcySchemeLaunch's static ready flag and payload are cleared.
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldano.app.br.PushMsgUtils;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.ACSplash;
import com.meldano.app.ui.AcySchemeLaunch;
import com.meldano.app.ui.bbs.ACBbsDetail;
import com.meldano.app.ui.home.ACWebview;
import com.meldano.app.ui.home.AcyMessage;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.home.OpenViewManager;
import com.meldano.app.ui.reference.ACReferenceList;
import com.meldano.app.utils.AppPreferences;
import com.meldano.backend.BackendServer;
import com.meldano.widget.ViewOpenerHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;
import io.rong.message.TextMessage;

/** Jobs 40 and 41: links, the scheme launch and push clicks open the screen they name. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void freshProcess() {
        TestBackend.resetAppState();
        // a new process: the main screen has not started and no scheme payload waits
        AcySchemeLaunch.ready = false;
        AcySchemeLaunch.data = null;
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next started Intent that carries data, resolved against the manifest's intent-filters. */
    private static Intent nextLinkResolved() {
        Intent intent = nextStarted();
        while (intent != null && intent.getData() == null) intent = nextStarted();
        assertNotNull("no link was opened", intent);
        // Resolution uses only the manifest's filters; null means no activity declares a filter
        // for this URI.
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no screen takes " + intent.getData(), info);
        // Copies the Intent with an explicit class, keeping its data and extras.
        return new Intent(intent).setClassName(app(), info.activityInfo.name);
    }

    /** The seeded link of the reference tab's "艺考资讯" entry. */
    private static String seededNewsLink() {
        // The link is read from the seed, so these tests follow whatever URL the seed gives the
        // entry.
        for (JsonElement e : server.store().table("reference_nav")) {
            JsonObject nav = e.getAsJsonObject();
            if ("艺考资讯".equals(nav.get("name").getAsString())) return nav.get("url").getAsString();
        }
        throw new AssertionError("seed has no 艺考资讯 entry");
    }

    /** Opens the resolved reference list and waits for the categories under the link's id. */
    private static void assertNewsListOpens(Intent resolved) {
        assertEquals(ACReferenceList.class.getName(), resolved.getComponent().getClassName());
        // The link must reach the list with id "51" and the entry's name as extras.
        assertEquals("51", resolved.getStringExtra("id"));
        assertEquals("艺考资讯", resolved.getStringExtra("name"));
        ACReferenceList list = Robolectric.buildActivity(ACReferenceList.class, resolved).setup().get();
        TitleViewNormal title = list.findViewById(R.id.ac_order_title);
        assertEquals("艺考资讯", title.getTitle().getText().toString());
        ListView rows = list.findViewById(R.id.fg_home_lv);
        // A ListView with headers wraps its adapter in HeaderViewListAdapter, whose count includes
        // the headers; unwrapping counts only the two category rows.
        TestBackend.waitFor(() -> wrapped(rows.getAdapter()).getCount() == 2);
    }

    private static ListAdapter wrapped(ListAdapter adapter) {
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void aSeededLinkOpensItsScreenWithTheLinksParameters() {
        // A plain Activity serves as the context that opens the link.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewOpenerHelper.openView(host, seededNewsLink(), "艺考资讯");
        assertNewsListOpens(nextLinkResolved());
    }

    @Test
    public void anHttpLinkOpensTheWebPageOnThatUrl() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://www.example.com/events/spring.html";
        ViewOpenerHelper.openView(host, url, "活动");
        Intent started = nextStarted();
        assertEquals(ACWebview.class.getName(), started.getComponent().getClassName());
        ACWebview page = Robolectric.buildActivity(ACWebview.class, started).setup().get();
        WebView web = page.findViewById(R.id.webview_player);
        // The shadow WebView records the last URL it loaded, which must be the link unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("活动", ((TextView) page.findViewById(R.id.ac_webview_title)).getText().toString());
    }

    @Test
    public void aSchemeLaunchBeforeStartUpOpensItsTargetOnceTheTabsAreReady() throws Exception {
        // Agrees to the privacy terms and signs a user in before the launch.
        AppPreferences.getInstance().setPrivacyAgreed();
        StartTest.signIn("1001", "小明");
        // The payload carries the title under "t", the seeded link under "u" and 1 under "m".
        String payload = new JSONObject().put("t", "艺考资讯").put("m", 1).put("u", seededNewsLink()).toString();
        Robolectric.buildActivity(AcySchemeLaunch.class,
                new Intent(app(), AcySchemeLaunch.class).putExtra("data", payload)).setup();
        // not started yet: the launch goes through the splash, and nothing else opens
        Intent splash = nextStarted();
        assertEquals(ACSplash.class.getName(), splash.getComponent().getClassName());
        // Until the splash has run, the target must not be opened.
        assertNull(nextStarted());

        Robolectric.buildActivity(ACSplash.class, splash).setup();
        Intent[] main = new Intent[1];
        // A one-element array lets the polling lambda store the Intent it found, since a lambda
        // can only read locals that are effectively final.
        TestBackend.waitFor(() -> (main[0] = nextStarted()) != null);
        assertEquals(ACMain.class.getName(), main[0].getComponent().getClassName());
        // the payload is consumed when the tabs are created
        Robolectric.buildActivity(ACMain.class, main[0]).create();
        assertNewsListOpens(nextLinkResolved());
    }

    @Test
    public void aPushAboutAPostOpensThatPost() throws Exception {
        // yk_type 2 with both ids must open the post, passing subject_id as "id" and channel_id
        // unchanged.
        PushMsgUtils.onNotificationClicked(app(),
                new JSONObject().put("yk_type", 2).put("subject_id", "5101").put("channel_id", "201").toString());
        Intent started = nextStarted();
        assertEquals(ACBbsDetail.class.getName(), started.getComponent().getClassName());
        assertEquals("5101", started.getStringExtra("id"));
        assertEquals("201", started.getStringExtra("channel_id"));
        // Only created, not resumed; the wait ends when the share icon gets a click listener.
        ACBbsDetail post = Robolectric.buildActivity(ACBbsDetail.class, started).create().get();
        TestBackend.waitFor(() -> post.findViewById(R.id.iv_share).hasOnClickListeners());
    }

    @Test
    public void aPushToTheMessageCentreOpensTheConversationList() throws Exception {
        ChatTest.signIn("1001", "林小雨");
        // Connects the IM client and stores one incoming text from user 2001, so the conversation
        // list has exactly one row to show.
        RongIMClient.connect("im_1001", null);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "2001", null, null,
                TextMessage.obtain("明天的课改到下午三点"), null);
        PushMsgUtils.onNotificationClicked(app(),
                new JSONObject().put("yk_type", 3).put("url", "meldano://message/index").toString());
        Intent resolved = nextLinkResolved();
        assertEquals(AcyMessage.class.getName(), resolved.getComponent().getClassName());
        AcyMessage messages = Robolectric.buildActivity(AcyMessage.class, resolved).setup().get();
        TestBackend.waitFor(() -> {
            // The list is looked up inside the container, because the ListView may sit at any
            // depth under it.
            ListView list = listIn(messages.findViewById(R.id.acy_message_list));
            return list != null && list.getChildCount() == 1 && hasText(list.getChildAt(0), "明天的课改到下午三点");
        });
    }

    private static ListView listIn(View v) {
        // Depth-first search that returns the first ListView found, or null when there is none.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // Only TextViews that are shown count, and the match is on the whole text, not a part of
        // it.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void aLinkOpenedThroughTheManifestReachesTheScreenTheRouterNames() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (String link : new String[]{"meldano://member?id=2001", "meldano://member/introduction?id=2001",
                "meldano://member/teacherlist?id=3001", "meldano://evaluate/list2?type=10&target_id=8103",
                "meldano://test/scanning", "meldano://shop/detail?id=1"}) {
            // The router's Intent names the screen the link should reach; the manager then
            // actually opens the link.
            Intent named = DeepLinkRouter.buildIntentFromUrl(host, link, false);
            OpenViewManager.openActivityViaUri(host, link, "", true, false);
            Intent started = nextStarted();
            List<ResolveInfo> screens = app().getPackageManager().queryIntentActivities(started, 0);
            // Each started link must match exactly one activity's intent-filter.
            assertEquals(link, 1, screens.size());
            // When the router gives no component, the expected name falls back to the resolved
            // activity, so only the single-match check applies.
            String expected = named.getComponent() != null ? named.getComponent().getClassName() : screens.get(0).activityInfo.name;
            assertEquals(link, expected, screens.get(0).activityInfo.name);
        }
    }

    @Test
    public void aPushAboutAPostWithoutItsIdsOpensNothing() throws Exception {
        // A post push without a subject_id must start no screen and show the error toast instead.
        PushMsgUtils.onNotificationClicked(app(), new JSONObject().put("yk_type", 2).put("channel_id", "201").toString());
        assertNull(nextStarted());
        assertEquals("打开出错，请重试", ShadowToast.getTextOfLatestToast());
    }
}
