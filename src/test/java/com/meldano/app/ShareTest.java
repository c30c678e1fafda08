/*
 * Robolectric tests of sharing, against the shared test backend. openPostShareSheet opens post
 * 5101, taps its share button and returns the Intent that starts the share sheet. Three tests
 * build that sheet and press WeChat (without and with a WeChat package installed) or mail, then
 * check the toast or the outgoing Intent. A fourth test opens the ShareSDK-based sheet from a push
 * click and reads what reached Platform.lastShareParams, which is cleared before each test.
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.meldano.app.br.PushMsgUtils;
import com.meldano.app.share.AcyShare;
import com.meldano.app.ui.bbs.ACBbsDetail;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;

/** Job 39, sharing: a post hands the share sheet its title and link, and WeChat the request; the legacy sheet hands them to ShareSDK. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Before
    public void freshProcess() {
        TestBackend.resetAppState();
        // Cleared so a value left by an earlier test can't satisfy the legacy-sheet check.
        Platform.lastShareParams = null;
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    @Test
    public void sharingAPostHandsTheShareSheetItsTitleAndLink() {
        Intent sheet = openPostShareSheet();
        assertEquals(AcyShare.class.getName(), sheet.getComponent().getClassName());
        assertEquals("林小雨发表的帖子", sheet.getStringExtra("title"));
        assertEquals("今天完成了第一张完整的石膏像素描，继续加油！", sheet.getStringExtra("content"));
        // The link is the share_bbs_url string filled in with the post id.
        assertEquals(app().getString(R.string.share_bbs_url, "5101"), sheet.getStringExtra("url"));

        // WeChat is not installed on the test device: the WeChat button says so and closes the sheet
        AcyShare acyShare = Robolectric.buildActivity(AcyShare.class, sheet).setup().get();
        acyShare.findViewById(R.id.btn_one).performClick();
        TestBackend.waitFor(() -> "目前您的微信版本过低或未安装微信，需要安装微信才能使用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withWeChatInstalledThePostShareRequestGoesToWeChat() throws Exception {
        // a package the OpenSDK accepts as WeChat: signed with the public certificate the SDK itself checks for
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(app().getPackageManager()).installPackage(weChat);

        Intent sheet = openPostShareSheet();
        Robolectric.buildActivity(AcyShare.class, sheet).setup().get().findViewById(R.id.btn_one).performClick();
        Intent[] sent = new Intent[1];
        TestBackend.waitFor(() -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            // Other activities may start first, so only an Intent aimed at the WeChat package is
            // kept.
            if (next != null && "com.tencent.mm".equals(next.getComponent().getPackageName())) sent[0] = next;
            return sent[0] != null;
        });
        // Rebuilds the request from the Intent's extras to read what the SDK sent.
        SendMessageToWX.Req request = new SendMessageToWX.Req(sent[0].getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene);
        assertEquals("林小雨发表的帖子", request.message.title);
        assertEquals(sheet.getStringExtra("url"), ((WXWebpageObject) request.message.mediaObject).webpageUrl);
    }

    @Test
    public void sharingAPostByMailPutsItsLinkInTheMail() {
        Intent sheet = openPostShareSheet();
        AcyShare acyShare = Robolectric.buildActivity(AcyShare.class, sheet).setup().get();
        acyShare.findViewById(R.id.btn_six).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual mail Intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("林小雨发表的帖子", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("今天完成了第一张完整的石膏像素描，继续加油！"));
        assertTrue(body, body.contains(sheet.getStringExtra("url")));
        assertTrue(acyShare.isFinishing());
    }

    /** Post 5101's share button: the Intent of the share sheet it opens. */
    private static Intent openPostShareSheet() {
        ACBbsDetail post = Robolectric.buildActivity(ACBbsDetail.class,
                new Intent(app(), ACBbsDetail.class).putExtra("id", "5101")).create().get();
        View share = post.findViewById(R.id.iv_share);
        // The share button gets its listener only after the post loads, so clicking earlier starts
        // nothing.
        TestBackend.waitFor(share::hasOnClickListeners);
        share.performClick();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void theLegacyShareSheetHandsWeChatTheTitleAndLink() throws Exception {
        // a push naming meldano://my/share opens the legacy (ShareSDK) sheet for the app itself
        PushMsgUtils.onNotificationClicked(app(),
                new JSONObject().put("yk_type", 3).put("url", "meldano://my/share").toString());
        Dialog page = ShadowDialog.getLatestDialog();
        GridView grid = findGrid(page.getWindow().getDecorView());
        // The first grid cell is built straight from the adapter, the WeChat entry.
        View weChat = grid.getAdapter().getView(0, null, grid);
        assertEquals("微信", findLabel(weChat));
        weChat.performClick();

        // Choosing a platform dismisses the sheet.
        assertEquals(false, page.isShowing());
        Platform.ShareParams params = Platform.lastShareParams;
        assertEquals(app().getString(R.string.share_about_title), params.getTitle());
        assertEquals(app().getString(R.string.share_about_url), params.getUrl());
    }

    private static GridView findGrid(View view) {
        // Depth-first: the first GridView in child order, or null when the tree holds none.
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = findGrid(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String findLabel(View cell) {
        // The cell must be a ViewGroup; only its direct children are searched, and null is
        // returned when none is a TextView.
        ViewGroup group = (ViewGroup) cell;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) return ((TextView) group.getChildAt(i)).getText().toString();
        }
        return null;
    }
}
