/*
 * Builds share requests for the Tencent QQ SDK: a local image, or a webpage card sent either to a
 * QQ chat or to QZone. Each public method fills a Bundle with SDK keys and creates a Tencent
 * instance from the app id and context. If QQ is not installed it stops with a toast; otherwise it
 * calls shareToQQ with the calling Activity and a listener that only logs errors. The two webpage
 * entry points differ only in the cflag value they hand to shareWebpageWithFlag, 1 for a chat and
 * 2 for QZone.
 */
package com.meldano.app.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.hjq.toast.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evvelio.alibx.Logger2;

public class QqShare {

    /**
     * qq分享图片
     *
     * @param zone 是否分享到qq空间
     */
    public static void shareImageToQq(Context context, String imgLocalUrl, boolean zone) {
        Tencent mTencent;
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imgLocalUrl);
        params.putString("appName", "示例应用");//分享时显示的分享来源
        params.putInt("req_type", 5);//必填  分享的消息类型
        // When zone is true this gives cflag 2, the same value shareWebpageToQZone passes; when
        // false it gives 1, the value shareWebpageToQq uses.
        params.putInt("cflag", zone ? 2 : 1);//可选  分享到QZone的标志

        // A new SDK instance is created on every call, and nothing is kept between shares.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        boolean appInstalled = mTencent.isQQInstalled(context);
        if (!appInstalled) {
            ToastUtils.show("QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！");
            return;
        }
        // Only onError does anything, so completion, warnings and cancellation are dropped and the
        // caller never learns the outcome.
        IUiListener shareListener = new IUiListener() {
            @Override
            public void onComplete(Object response) { }
            @Override
            public void onError(UiError error) {
                Logger2.log(error + "---");
            }
            @Override
            public void onWarning(int code) { }
            @Override
            public void onCancel() { }
        };
        mTencent.shareToQQ((Activity) context, params, shareListener);
    }

    /**
     * 分享到QQ
     */
    public static void shareWebpageToQq(Context context, String title, String desc, String shareUrl, String thumbUrl) {
        shareWebpageWithFlag(context, title, desc, shareUrl, thumbUrl, 1);
    }

    /**
     * 分享到qq空间
     */
    public static void shareWebpageToQZone(Context context, String title, String desc, String shareUrl, String thumbUrl) {
        shareWebpageWithFlag(context, title, desc, shareUrl, thumbUrl, 2);
    }

    /**
     * Shared body of the two webpage methods; flag goes into cflag unchanged, so another caller
     * could pass any int here.
     */
    public static void shareWebpageWithFlag(Context context, String title, String desc, String shareUrl, String thumbUrl, int flag) {
        // shareToQQ is given the context cast to Activity, so a non-Activity context ends with a
        // 分享失败 toast before any SDK work is done.
        if (!(context instanceof Activity)) {
            ShareImageUtils.showToast(context, "分享失败");
            return;
        }
        Bundle params = new Bundle();
        // The webpage share uses req_type 1 together with title, summary, targetUrl and imageUrl,
        // where the image share uses 5 with imageLocalUrl.
        params.putInt("req_type", 1);//必填  分享的消息类型
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", thumbUrl);
        params.putString("appName", "示例应用");//分享时显示的分享来源
        params.putInt("cflag", flag);//可选  分享到QZone的标志
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        boolean appInstalled = mTencent.isQQInstalled(context);
        if (!appInstalled) {
            ToastUtils.show("QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！");
            return;
        }
        IUiListener shareListener = new IUiListener() {

            @Override
            public void onComplete(Object response) { }

            @Override
            public void onError(UiError e) {
                Logger2.log(e + "---");
            }

            @Override
            public void onWarning(int code) { }

            @Override
            public void onCancel() { }
        };
        mTencent.shareToQQ((Activity) context, params, shareListener);
    }
}
