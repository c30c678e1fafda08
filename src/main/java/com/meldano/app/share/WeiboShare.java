/*
 * Shares a local image or a webpage card to Weibo through its SDK. Each send creates a fresh
 * IWBAPI, registers it with an AuthInfo built from APP_KEY, REDIRECT_URL and SCOPE, fills a
 * WeiboMultiMessage and calls shareMessage on the given Activity. For a webpage with an icon URL,
 * ShareImageUtils.loadBitmap fetches the icon first, and the message is built inside its success
 * callback.
 */
package com.meldano.app.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.widget.evvelio.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微博分享
 */
public class WeiboShare {
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "http://www.share.example/about/mobile.php";
    private static final String SCOPE = "";

    public static void shareImageToWeibo(Activity activity, String imageUrl) {
        // 创建微博 SDK 接口实例
        AuthInfo authInfo = new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE);
        IWBAPI mWBAPI = WBAPIFactory.createWBAPI(activity);
        mWBAPI.registerApp(activity, authInfo);
        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        // A path that cannot be decoded returns silently, with no toast and no request.
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        if (bitmap == null) {
            return;
        }
        imageObject.setImageData(bitmap);
        message.imageObject = imageObject;
        // 发送请求
        mWBAPI.shareMessage(activity, message, false);

        // Recycled only after shareMessage returns, since the image object was given this bitmap.
        bitmap.recycle();
    }

    public static void shareWebpageToWeibo(Activity activity, String title, String desc, String shareUrl, String iconUrl) {
        // Titles longer than 250 characters are cut to the first 250; a null title throws here.
        if (title.length() > 250) {
            title = title.substring(0, 250);
        }

        if (EmptyUtils.isBlank(iconUrl)) {
            sendWebpageToWeibo(activity, title, desc, shareUrl, null);
            return;
        }

        // Copied into an effectively final local because title is reassigned above and the
        // anonymous callback can only capture effectively final variables.
        String shareTitle = title;
        ShareImageUtils.loadBitmap(activity, iconUrl, new ShareImageUtils.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // This call must stay synchronous: loadBitmap recycles the bitmap as soon as
                // onSuccess returns, and sendWebpageToWeibo compresses it before returning.
                sendWebpageToWeibo(activity, shareTitle, desc, shareUrl, bitmap);
            }

            @Override
            public void onFailure() {
                ShareImageUtils.getMainHandler().post(() -> {
                    ShareImageUtils.showToast(activity, "分享失败");
                });
            }
        });
    }


    private static void sendWebpageToWeibo(Activity activity, String title, String desc, String shareUrl, Bitmap bitmap) {
        // 创建微博 SDK 接口实例
        AuthInfo authInfo = new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE);
        IWBAPI mWBAPI = WBAPIFactory.createWBAPI(activity);
        mWBAPI.registerApp(activity, authInfo);

        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // desc serves both as the post text and as the card description.
        textObject.text = desc;
        message.textObject = textObject;

        MediaObject webpageObject = new WebpageObject();
        webpageObject.title = title;
        webpageObject.description = desc;

        // A null bitmap, from the blank-icon path, skips the thumbnail entirely.
        if (ObjectUtils.isNotEmpty(bitmap)) {
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                // Encoded as JPEG at quality 100; compression or stream errors are swallowed and
                // leave thumbData unset.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                webpageObject.thumbData = bos.toByteArray();
            } catch (Exception e) {
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        webpageObject.actionUrl = shareUrl;
        message.mediaObject = webpageObject;

        // 发送请求
        mWBAPI.shareMessage(activity, message, false);
    }
}
