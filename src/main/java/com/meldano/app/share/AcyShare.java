/*
 * Presents a bottom share sheet, or shares straight to one platform, for a link or a local image.
 * Static launchers put the share data into intent extras and start the activity without an
 * animation. onCreate reads those extras back into fields. If a Platform extra is present it
 * shares at once and finishes; otherwise it shows eight buttons. The shared click listener routes
 * each button to WeChatShare, WeiboShare, QqShare, mail, SMS or the clipboard, choosing image or
 * webpage variants by whether imgPath is set. finishShare closes with no exit animation and is
 * reached on every path.
 */
package com.meldano.app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.meldano.app.Cfg;
import com.meldano.app.R;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.StatUtils;
import com.evvelio.alibx.LifecycleEventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class AcyShare extends AppCompatActivity {
    private Activity activity;
    /**
     * All filled from intent extras in onCreate; any extra a launcher did not put stays null.
     */
    private String title, content, url, imgUrl, imgPath, videoDyId, wxId, wxPath, wxMiniType;
    private View rootView, container, btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight;
    /**
     * 1 makes recordShareStat report extraId; the default read in onCreate is 0.
     */
    private int extraCallback;
    private String extraId;
    private Platform platform;

    public static void startShare(Context context, String title, String content, String url, String imgUrl) {
        Intent intent = new Intent(context, AcyShare.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("imgUrl", imgUrl);
        context.startActivity(intent);
    }

    public static void shareDyVideo(Context context, String title, String content, String url, String imgUrl, String videoDyId) {
        Intent intent = new Intent(context, AcyShare.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("videoDyId", videoDyId);
        context.startActivity(intent);
    }

    public static void startWithPlatform(Context context, String title, String content, String url, String imgUrl, Platform platform) {
        Intent intent = new Intent(context, AcyShare.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("platform", platform);
        context.startActivity(intent);
    }

    public static void shareImage(Context context, String imgPath) {
        Intent intent = new Intent(context, AcyShare.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("imgPath", imgPath);
        context.startActivity(intent);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception, such as a missing source,
     * gives false, and the caller then shows a failure toast.
     */
    private boolean copyFile(String oldPath, String newPath) {
        try (FileInputStream inStream = new FileInputStream(oldPath);
             FileOutputStream fs = new FileOutputStream(newPath)) {
            int byteRead;
            byte[] buffer = new byte[1024];
            while ((byteRead = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteRead);
            }
            inStream.close();
            fs.flush();
            fs.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called only by buttons one to five, before their share call; mail, SMS and copy record
     * nothing.
     */
    private void recordShareStat() {
        // 记录分享结果
        if (extraCallback == 1) {
            StatUtils.reportShareResult(extraId);
        }
        // 抖音视频分享记录
        if (!TextUtils.isEmpty(videoDyId)) {
            LifecycleEventBus.INSTANCE.post(Cfg.Bus.DyVideoShareStat.name(), videoDyId);
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        container = findViewById(R.id.container);
        btnOne = findViewById(R.id.btn_one);
        btnTwo = findViewById(R.id.btn_two);
        btnThree = findViewById(R.id.btn_three);
        btnFour = findViewById(R.id.btn_four);
        btnFive = findViewById(R.id.btn_five);
        btnSix = findViewById(R.id.btn_six);
        btnSeven = findViewById(R.id.btn_seven);
        btnEight = findViewById(R.id.btn_eight);


        rootView.setOnClickListener(clickListener);
        btnOne.setOnClickListener(clickListener);
        btnTwo.setOnClickListener(clickListener);
        btnThree.setOnClickListener(clickListener);
        btnFour.setOnClickListener(clickListener);
        btnFive.setOnClickListener(clickListener);
        btnSix.setOnClickListener(clickListener);
        btnSeven.setOnClickListener(clickListener);
        btnEight.setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);

        // In image mode mail, SMS and copy have no meaning, so they are hidden; INVISIBLE rather
        // than GONE keeps the grid spacing of the other buttons.
        if (!TextUtils.isEmpty(imgPath)) {
            btnSix.setVisibility(View.INVISIBLE);
            btnSeven.setVisibility(View.INVISIBLE);
            btnEight.setVisibility(View.INVISIBLE);
        }

        // Both rows slide up into place over 150 ms: the second row starts one own height below,
        // the first row two heights below, so they arrive staggered. setFillAfter keeps them at
        // the end position.
        final TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(150);
        findViewById(R.id.ly_container2).startAnimation(translateAnimation);
        final TranslateAnimation translateAnimation2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 2.0F, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation2.setFillAfter(true);
        translateAnimation2.setDuration(150);
        findViewById(R.id.ly_container1).startAnimation(translateAnimation2);
    }

    private void onCancelClicked(View v) {
        finishShare();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the backdrop closes the sheet without sharing.
            if (v == null || v == rootView) {
                finishShare();
                return;
            } else if (v == btnOne) {
                recordShareStat();
                if (!TextUtils.isEmpty(imgPath)) {
                    // With an image and no wxId the image is sent with true as the third argument;
                    // with a wxId a mini program card is sent using imgPath as its image.
                    if (TextUtils.isEmpty(wxId)) {
                        WeChatShare.shareImageToWeChat(activity, imgPath, true);
                    } else {
                        // 小程序分享
                        WeChatShare.shareMiniProgramToWeChat(activity, title, content, imgPath, url, wxPath, wxId, wxMiniType);
                    }
                    finishShare();
                    return;
                }
                // The link path uses imgUrl where the image branch used imgPath, so both sources
                // reach the same mini program call.
                if (TextUtils.isEmpty(wxId)) {
                    WeChatShare.shareWebpageToWeChatSession(activity, title, content, url, imgUrl);
                } else {
                    WeChatShare.shareMiniProgramToWeChat(activity, title, content, imgUrl, url, wxPath, wxId, wxMiniType);
                }
            } else if (v == btnTwo) {
                recordShareStat();
                if (!TextUtils.isEmpty(imgPath)) {
                    // Passes false where button one passes true, so the two buttons send the same
                    // image with different flags.
                    WeChatShare.shareImageToWeChat(activity, imgPath, false);
                    finishShare();
                    return;
                }
                WeChatShare.shareWebpageToWeChatTimeline(activity, title, content, url, imgUrl);
            } else if (v == btnThree) {
                recordShareStat();
                if (!TextUtils.isEmpty(imgPath)) {
                    WeiboShare.shareImageToWeibo(activity, imgPath);
                    finishShare();
                    return;
                }
                WeiboShare.shareWebpageToWeibo(activity, title, content, url, imgUrl);
            } else if (v == btnFour) {
                recordShareStat();
                if (!TextUtils.isEmpty(imgPath)) {
                    // No finishShare here: the permission request is asynchronous, and its
                    // callback finishes the activity once the share is done or refused.
                    saveAndShare(imgPath, true);
                    return;
                }
                QqShare.shareWebpageToQq(activity, title, content, url, imgUrl);
            } else if (v == btnFive) {
                recordShareStat();
                if (!TextUtils.isEmpty(imgPath)) {
                    saveAndShare(imgPath, false);
                    return;
                }
                QqShare.shareWebpageToQZone(activity, title, content, url, imgUrl);
            } else if (v == btnSix) {
                // Opens a chooser for apps that handle mailto:, prefilled with title as subject
                // and content plus url as body.
                Intent mailer = new Intent(Intent.ACTION_SENDTO);
                mailer.setType("plain/text"); //设置邮件格式
                mailer.setData(Uri.parse("mailto:"));
                mailer.putExtra(Intent.EXTRA_EMAIL, new String[0]); //设置收件人邮箱
                mailer.putExtra(Intent.EXTRA_SUBJECT, title); //设置邮件主题
                mailer.putExtra(Intent.EXTRA_TEXT, content + "  " + url); //设置邮件内容
                activity.startActivity(Intent.createChooser(mailer, "请选择邮件发送内容"));
            } else if (v == btnSeven) {
                try {
                    // An empty smsto: address leaves the recipient to the user; a failure to
                    // launch shows a toast instead of closing with an error.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
                    intent.putExtra("sms_body", content + "  " + url);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    ShareToast.show(activity, "分享失败");
                }
            } else if (v == btnEight) {
                // Only the url is copied, not the title or content.
                CommonUtils.copyToClipboard(activity, url);
            }
            // Every branch that did not return early ends here, so a single tap always closes the
            // sheet.
            finishShare();
        }
    };

    private void saveAndShare(String imgPath, final boolean toFriend) {
        // Storage permission is needed because the image is copied to shared external storage
        // before QqShare is handed the new path.
        XXPermissions.with(this).permission(Permission.Group.STORAGE).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean all) {
                ToastUtils.show("权限被拒绝");
                finishShare();
            }

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory == null) {
                    ToastUtils.show("分享失败 ~");
                    finishShare();
                    return;
                }
                // Creates a single folder level under external storage with mkdir; a failed
                // creation shows up as a copy failure below.
                String dirPath = externalStorageDirectory.getAbsolutePath() + "/YKS";
                File file = new File(dirPath);
                if (!file.exists()) {
                    file.mkdir();
                }

                // Always the same file name, so each image share overwrites the previous copy.
                String targetPath = dirPath + "/huolande.jpeg";
                if (!copyFile(imgPath, targetPath)) {
                    ToastUtils.show("分享失败~");
                    finishShare();
                    return;
                }
                QqShare.shareImageToQq(activity, targetPath, toFriend);
                finishShare();
            }
        });
    }

    /**
     * Passing 0 and 0 suppresses the exit animation, matching the NO_ANIMATION flag the launchers
     * set on entry.
     */
    public void finishShare() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Routes back through finishShare so leaving by back also has no animation.
        finishShare();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        imgPath = intent.getStringExtra("imgPath");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        url = intent.getStringExtra("url");
        imgUrl = intent.getStringExtra("imgUrl");
        extraCallback = intent.getIntExtra("extraCallback", 0);
        extraId = intent.getStringExtra("extraId");
        videoDyId = intent.getStringExtra("videoDyId");
        wxId = intent.getStringExtra("wx_id");
        wxPath = intent.getStringExtra("wx_path");
        wxMiniType = intent.getStringExtra("wx_mini_type");

        // Platform mode shows no layout. MAIL and MESSAGE match no branch here, so they just close
        // the activity.
        platform = (Platform) intent.getSerializableExtra("platform");
        if (platform != null) {
            if (platform == Platform.WX_FRIEND) {
                WeChatShare.shareWebpageToWeChatSession(activity, title, content, url, imgUrl);
            } else if (platform == Platform.WX_ZONE) {
                WeChatShare.shareWebpageToWeChatTimeline(activity, title, content, url, imgUrl);
            } else if (platform == Platform.WB) {
                WeiboShare.shareWebpageToWeibo(activity, title, content, url, imgUrl);
            } else if (platform == Platform.QQ_FRIEND) {
                QqShare.shareWebpageToQq(activity, title, content, url, imgUrl);
            } else if (platform == Platform.QQ_ZONE) {
                QqShare.shareWebpageToQZone(activity, title, content, url, imgUrl);
            } else if (platform == Platform.COPY) {
                CommonUtils.copyToClipboard(activity, url);
            }
            // Returns before setContentView, so initViews never runs and the view fields stay null
            // in this mode.
            finishShare();
            return;
        }

        // Layout and status bar are set before initViews, whose findViewById calls need the
        // inflated layout.
        setContentView(R.layout.layout_share);
        ImmersionBar.with(this).statusBarDarkFont(false).transparentStatusBar().init();
        initViews();
    }

    /**
     * Pass extraCallback 1 to have buttons one to five report extraId as a share result.
     */
    public static void startWithCallback(Context context, String title, String content, String url, String imgUrl, int extraCallback, String extraId) {
        Intent intent = new Intent(context, AcyShare.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("extraCallback", extraCallback);
        intent.putExtra("extraId", extraId);
        context.startActivity(intent);
    }

    /**
     * No wx_mini_type extra is put, so button one calls the mini program share with a null type.
     */
    public static void startWxShare(Context context, String title, String content, String url, String imgUrl, String wx_id, String wx_path) {
        Intent intent = new Intent(context, AcyShare.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("wx_id", wx_id);
        intent.putExtra("wx_path", wx_path);
        context.startActivity(intent);
    }

    /**
     * Plain link share, as startShare.
     */
    public static void share(Context context, String title, String content, String url, String imgUrl) {
        startShare(context, title, content, url, imgUrl);
    }

    /**
     * Shares straight to one platform, as startWithPlatform.
     */
    public static void shareToPlatform(Context context, String title, String content, String url, String imgUrl, Platform platform) {
        startWithPlatform(context, title, content, url, imgUrl, platform);
    }

    /**
     * Link share whose button one sends a mini program card without a cover image.
     */
    public static void shareMiniProgram(Context context, String title, String content, String url, String wx_id, String wx_mini_type, String wx_path) {
        Intent intent = new Intent(context, AcyShare.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("wx_id", wx_id);
        intent.putExtra("wx_path", wx_path);
        intent.putExtra("wx_mini_type", wx_mini_type);
        context.startActivity(intent);
    }

    /**
     * Image mode with a mini program: button one sends a card using imgPath, while buttons two to
     * five share the plain image.
     */
    public static void shareImageToWx(Context context, String imgPath, String wx_id, String wx_path, String wx_mini_type, String url) {
        Intent intent = new Intent(context, AcyShare.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("imgPath", imgPath);
        intent.putExtra("wx_id", wx_id);
        intent.putExtra("wx_path", wx_path);
        intent.putExtra("wx_mini_type", wx_mini_type);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Turns a base64 image string into a temporary JPEG and opens the image share for it.
     */
    public static void shareBase64Image(Context context, String imgBase64, String wx_id, String wx_path, String wx_mini_type, String url) {
        try {
            // Expects a data-URI style string and keeps the part after the first comma, e.g.
            // "data:image/png;base64,AAAA" decodes "AAAA"; the string must contain a comma.
            byte[] bitmapArray = Base64.decode(imgBase64.split(",")[1], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            // Fixed name in the app's external cache, overwritten by each call; JPEG quality 100
            // keeps the recompressed image as close as possible.
            File file = new File(context.getExternalCacheDir(), "share_temp.jpeg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // The bitmap is freed once the file is written, since only the path is passed on.
            bitmap.recycle();
            shareImageToWx(context, file.getAbsolutePath(), wx_id, wx_path, wx_mini_type, url);
        } catch (IOException e) {
            ToastUtils.show("分享失败");
        }
    }


    /**
     * Passed as the serializable "platform" extra and read back with getSerializableExtra in
     * onCreate.
     */
    public enum Platform implements Serializable {
        WX_FRIEND, WX_ZONE, WB, QQ_FRIEND, QQ_ZONE, MAIL, MESSAGE, COPY
    }
}
