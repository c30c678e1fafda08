/*
 * Sends shares to WeChat through its open SDK: a local image to a chat or to Moments, a webpage
 * card, or a mini program card. When webpage and mini program shares have an icon URL, they first
 * call ShareImageUtils.compressImageAsync and send from its success callback, so sendReq then runs
 * on that worker thread. A blank icon URL sends at once without a thumbnail. Each send path
 * creates an IWXAPI from APP_ID; the webpage and mini program paths also check isWeChatAvailable
 * before building the SendMessageToWX request, which the image share does not.
 */
package com.meldano.app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meldano.app.utils.EmptyUtils;

import java.io.File;

/**
 * 微信分享
 */
public class WeChatShare {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 分享本地图片到微信
     */
    public static void shareImageToWeChat(Context context, String imageUrl, Boolean toSession) {
        // A missing file is reported before any SDK object is created.
        if (!new File(imageUrl).exists()) {
            ToastUtils.show("图片不存在");
            return;
        }

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, APP_ID);

        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        if (bitmap == null) {
            ToastUtils.show("分享失败");
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // 缩放原图作为缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.setThumbImage(thumb);

        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, as in
        // sendWebpageToWeChat; sendMiniProgram sets no transaction.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // True targets a chat session and false the timeline; a null Boolean throws here on
        // unboxing.
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        iwxapi.sendReq(req);
    }

    /**
     * 支持压缩图片
     */
    public static void shareMiniProgramToWeChat(Context context, String appTitle, String appDescription, String iconUrl, String url, String path, String userName, String miniProgramType) {
        // With a blank icon the card is sent at once, on the calling thread, with null thumbData.
        if (EmptyUtils.isBlank(iconUrl)) {
            sendMiniProgram(context, appTitle, appDescription, url, path, userName, miniProgramType, null);
            return;
        }

        ShareImageUtils.ByteArrayCallback callback = new ShareImageUtils.ByteArrayCallback() {
            @Override
            public void onSuccess(byte[] thumbData) {
                sendMiniProgram(context, appTitle, appDescription, url, path, userName, miniProgramType, thumbData);
            }

            @Override
            public void onFailure() {
                // Failure is reported on the compression thread, so the toast is posted to the
                // main thread.
                ShareImageUtils.getMainHandler().post(() -> {
                    ShareImageUtils.showToast(context, "分享失败");
                });
            }
        };

        // limitByWidth true means Glide override 200 and a 120 KB budget, larger than the 30 KB
        // used for webpage thumbnails.
        ShareImageUtils.compressImageAsync(context, true, iconUrl, callback);
    }

    private static void sendMiniProgram(Context context, String appTitle, String appDescription, String url, String path, String userName, String miniProgramType, byte[] thumbData) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, APP_ID);

        if (!isWeChatAvailable(wxapi)) return;

        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();

        // Only the strings "1" and "2" map to their numbers; null or any other value falls back to
        // 0.
        if (TextUtils.equals(miniProgramType, "1")) {
            miniProgramObject.miniprogramType = 1;
        } else if (TextUtils.equals(miniProgramType, "2")) {
            miniProgramObject.miniprogramType = 2;
        } else {
            miniProgramObject.miniprogramType = 0;
        }

        // An empty url is replaced by a fixed fallback address, so webpageUrl is never empty.
        miniProgramObject.webpageUrl = TextUtils.isEmpty(url) ? "https://www.app.example" : url;
        miniProgramObject.userName = userName;
        miniProgramObject.path = path;   // 小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = appTitle;                    // 小程序消息title
        msg.description = appDescription;              // 小程序消息desc
        msg.thumbData = thumbData; // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Mini program cards always go to a chat session, because this path takes no scene
        // parameter.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        wxapi.sendReq(req);
    }


    /**
     * @param url       分享链接
     * @param scene     WXSceneSession: 0 WXSceneTimeline: 1
     * @param thumbData 缩略图数据
     */
    private static void sendWebpageToWeChat(Context context, String title, String desc, String url, int scene, byte[] thumbData) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, APP_ID);

        if (!isWeChatAvailable(wxapi)) return;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // Thumbnail bytes are attached only when non-empty, so a null from the blank-icon path
        // leaves the message without a thumbnail.
        if (EmptyUtils.isNotEmpty(thumbData)) {
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);
    }

    public static void shareWebpageWithThumb(Context context, String title, String desc, String url, String iconUrl, int scene) {
        if (EmptyUtils.isBlank(iconUrl)) {
            sendWebpageToWeChat(context, title, desc, url, scene, null);
            return;
        }

        ShareImageUtils.ByteArrayCallback callback = new ShareImageUtils.ByteArrayCallback() {
            @Override
            public void onSuccess(byte[] thumbData) {
                sendWebpageToWeChat(context, title, desc, url, scene, thumbData);
            }

            @Override
            public void onFailure() {
                ShareImageUtils.getMainHandler().post(() -> {
                    ShareImageUtils.showToast(context, "分享失败");
                });
            }
        };

        // Glide requests made with the application context follow the application lifecycle rather
        // than the Activity's. limitByWidth false gives override 60 and a 30 KB budget.
        ShareImageUtils.compressImageAsync(context.getApplicationContext(), false, iconUrl, callback);
    }

    public static void shareWebpageToWeChatSession(Context context, String title, String desc, String url, String iconUrl) {
        shareWebpageWithThumb(context, title, desc, url, iconUrl, 0);
    }

    public static void shareWebpageToWeChatTimeline(Context context, String title, String desc, String url, String iconUrl) {
        shareWebpageWithThumb(context, title, desc, url, iconUrl, 1);
    }


    /**
     * 检查微信是否可用
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private static boolean isWeChatAvailable(IWXAPI wxapi) {
        // Shows the toast before returning false, so callers simply return without sending
        // anything.
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.show("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
            return false;
        }
        return true;
    }
}
