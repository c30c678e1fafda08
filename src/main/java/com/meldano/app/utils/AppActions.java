/*
 * Static helpers that an Activity calls for app-level actions: leaving to the home screen, sharing
 * through AcyShare, adding launcher shortcuts, sizing a badge, and confirmation dialogs for logout
 * and clearing the cache. The update path runs in two ways. showUpdateDialog hands the download to
 * the ServiceDownload service. installOrDownloadApk either installs an APK already in the download
 * folder or downloads it through HttpUtils with a progress dialog, then opens the package
 * installer. Several methods cast the Context to Activity and finish it, so they must be given an
 * Activity.
 */
package com.meldano.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.SmsCodeTimer;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.service.ServiceDownload;
import com.meldano.app.share.AcyShare;
import com.meldano.app.ui.ACSplash;
import com.meldano.app.ui.home.ACWebview;
import com.evvelio.alibx.Logger2;

import java.io.File;

public class AppActions {

    /**
     * 跳转到手机桌面
     */
    public static void goHome(Context context) {
        // Launches the launcher's HOME intent and then finishes the calling Activity, so a
        // non-Activity Context fails with ClassCastException at the cast after the home screen has
        // been started.
        Intent toHome = new Intent("android.intent.action.MAIN");
        toHome.addCategory("android.intent.category.HOME");
        context.startActivity(toHome);
        ((Activity) context).finish();
    }

    /**
     * 分享功能
     *
     * @param title       分享的标题
     * @param description 分享的描述
     * @param url         分享的链接
     * @param imageUrl    分享的图片链接
     */
    public static void share(Context context, String title, String description, String url, String imageUrl) {
        // Passes the arguments unchanged to AcyShare, which picks the target through its own share
        // UI.
        AcyShare.share(context, title, description, url, imageUrl);
    }

    /**
     * 指定平台分享
     *
     * @param platform    指定的平台
     */
    public static void shareToPlatform(Context context, String title, String description, String url, String imageUrl, AcyShare.Platform platform) {
        AcyShare.shareToPlatform(context, title, description, url, imageUrl, platform);
    }

    /**
     * 创建应用快捷方式
     */
    public static void createShortcut(Context context) {
        // The intent the shortcut will fire when tapped, aimed explicitly at ACSplash so the app
        // starts through its usual entry screen.
        Intent shortcut = new Intent("android.intent.action.MAIN");
        shortcut.setClass(context, ACSplash.class);

        // Uses the legacy launcher INSTALL_SHORTCUT broadcast, so the result depends on whether
        // the running launcher still listens for this action.
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        // 不允许重复创建
        addShortcutIntent.putExtra("duplicate", false);
        // 快捷方式的图标
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        // 点击快捷方式的操作
        shortcut.setAction(Intent.ACTION_MAIN);
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because a launcher starts the intent from outside any task, and
        // RESET_TASK_IF_NEEDED brings an existing task to its root state instead of stacking
        // another copy.
        shortcut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);

        // Fire-and-forget: nothing reports whether the launcher added the shortcut.
        context.sendBroadcast(addShortcutIntent);
    }

    /**
     * 创建应用快捷方式，webview界面
     */
    public static void createWebviewShortcut(Context context) {
        // Same broadcast flow as createShortcut, but aimed at ACWebview with its own name string
        // and icon.
        Intent shortcut_webview = new Intent("android.intent.action.MAIN");
        shortcut_webview.setClass(context, ACWebview.class);

        Intent addShortcutIntent_webview = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        addShortcutIntent_webview.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name_webview));
        // 不允许重复创建
        addShortcutIntent_webview.putExtra("duplicate", false);
        // 快捷方式的图标
        addShortcutIntent_webview.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher_web));
        // 点击快捷方式的操作
        shortcut_webview.setAction(Intent.ACTION_MAIN);
        shortcut_webview.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut_webview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcut_webview.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // These extras travel inside the shortcut intent, so ACWebview receives them on every
        // launch from this shortcut.
        shortcut_webview.putExtra("from", "from_external");
        shortcut_webview.putExtra("url", "");
        addShortcutIntent_webview.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut_webview);

        context.sendBroadcast(addShortcutIntent_webview);
    }

    /**
     * 设置角标
     *
     * @param count 要显示的红点数字
     */
    public static void setBadgeCount(AppCompatTextView tvBadgeCount, String count) {
        // 动态生成角标
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvBadgeCount.getLayoutParams();
        // The count must be a decimal integer string, or parseInt throws NumberFormatException
        // before anything is changed. Width and height are always set to the same value, so the
        // badge stays a circle or square.
        int n = Integer.parseInt(count);
        // For example "150" shows "99+" in a 25dp box, "42" shows as is in 20dp, and "5" gets
        // 18dp.
        if (n >= 100) {// 当数字大于99时，显示方式为99+
            tvBadgeCount.setText("99+");
            layoutParams.width = CommonUtils.dpToPx(25.0F);
            layoutParams.height = layoutParams.width;
        } else if (10 <= n && n < 100) {// 当数字在10到99之间时，直接显示数字
            tvBadgeCount.setText(count + "");
            layoutParams.width = CommonUtils.dpToPx(20.0F);
            layoutParams.height = layoutParams.width;
        } else {
            // Covers 0 to 9 and also any negative number, which are shown as given.
            tvBadgeCount.setText(count + "");
            layoutParams.width = CommonUtils.dpToPx(18.0F);
            layoutParams.height = layoutParams.width;
        }
        // The params object is reassigned so the new size is applied to the view.
        tvBadgeCount.setLayoutParams(layoutParams);
    }

    /**
     * 显示更新的提示框
     */
    public static void showUpdateDialog(Context context, String title, String downloadUrl) {
        // 创建构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(title);
        // 创建确定按钮
        builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
            // Runs on confirm: resolves the download folder and quietly stops, with no toast, when
            // it is empty, for example with no storage.
            dialog.dismiss();
            //开启服务,准备下载新的文件
            String folder = AppConfig.getDownloadPath(context);
            if (TextUtils.isEmpty(folder)) {
                return;
            }
            // 创建后台下载服务
            Intent updateApkIntent = new Intent(context, ServiceDownload.class);
            // ServiceDownload reads these url, folder, filename and title extras. The filename
            // comes from the URL so the file lands under the name installOrDownloadApk later
            // checks for.
            updateApkIntent.putExtra("url", downloadUrl);
            updateApkIntent.putExtra("folder", folder);
            String filename = MediaFileUtils.getFileName(downloadUrl);
            updateApkIntent.putExtra("filename", filename);
            updateApkIntent.putExtra("title", " 艺考生最新版");
            context.startService(updateApkIntent);
            Logger2.log("UIUtil", "==========用户没有下载过了,开始下载中....==============");
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create().show();
    }

    /**
     * 显示下载的提示框
     */
    public static void installOrDownloadApk(Context context, String title, String downloadUrl) {
        // With no download folder, the user is told and the calling Activity is closed, since
        // neither install nor download can go ahead.
        String folder = AppConfig.getDownloadPath(context);
        if (TextUtils.isEmpty(folder)) {
            ToastUtils.show("无存储空间，下载失败！");
            ((Activity) context).finish();
            return;
        }
        // The local file name comes from the URL, so a download that already finished is found on
        // the next call and offered for install instead of fetched again.
        final String fileName = MediaFileUtils.getFileName(downloadUrl);
        // 要下载的文件
        final File file = new File(folder, fileName);
        // An existing file, even a partial one, takes the install branch. The dialog cannot be
        // cancelled, so the user must choose either button, and both can end the Activity.
        if (file.exists()) {// 文件是否存在
            // 创建构建器
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage(title);
            // 设置为不能取消
            builder.setCancelable(false);
            // 用户确定立即安装
            builder.setPositiveButton("", (dialog, which) -> {
                // Nothing happens unless the MIME type resolves and the name ends in "apk". Any
                // exception closes the Activity and shows a toast.
                try {
                    String mimeType = CommonUtils.getMimeType(file.getAbsolutePath());
                    if (mimeType != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        if (fileName.endsWith("apk")) {//安装apk
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // 此处在7.0上有坑需要适配
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // authorities为清单文件中配置的值
                                // 给目标应用一个临时授权
                                uri = FileProvider.getUriForFile(context, "com.meldano.app.FileProvider", file);
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.parse("file://" + file.getAbsolutePath());
                            }
                            i.setDataAndType(uri, mimeType);
                            context.startActivity(i);
                        }
                    }
                } catch (Exception e) {
                    ((Activity) context).finish();
                    ToastUtils.show("");
                }
            });
            // Cancelling either dialog finishes the Activity, so the screen that showed it is not
            // left open.
            builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> ((Activity) context).finish());
            builder.create().show();
        } else {
            // 创建构建器
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage(title);
            // 设置为不能取消
            builder.setCancelable(false);
            // 创建确定按钮
            builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                // Downloads into the same folder and file name that the existence check used, so a
                // later call finds the file.
                dialog.dismiss();
                // 开始下载更新
                final LoadingDialog loadingDialog = new LoadingDialog(context);
                // The loading dialog is never dismissed here. It goes away with the Activity,
                // which onError and onSuccess both finish.
                loadingDialog.show();
                loadingDialog.setMessage("");
                HttpUtils.download(downloadUrl, folder, fileName,
                        false, new HttpUtils.DownloadListener() {

                            @Override
                            public void onError(String msg) {
                                ((Activity) context).finish();
                                ToastUtils.show("");
                            }

                            @Override
                            public void onProgress(float progress) {
                                // Progress arrives as a fraction from 0 to 1, so 0.375 becomes 37
                                // and is shown as "37%" (the cast truncates).
                                int p = (int) (100 * progress);
                                loadingDialog.setMessage(""
                                        + p + "%");
                            }

                            @Override
                            public void onSuccess() {
                                loadingDialog.setMessage("");
                                try {
                                    // Same install steps as the existing-file branch. Afterwards
                                    // the Activity is finished whether or not an installer was
                                    // started.
                                    String mimeType = CommonUtils.getMimeType(file.getAbsolutePath());
                                    if (mimeType != null) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        if (fileName.endsWith("apk")) {//安装apk
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // 此处在7.0上有坑需要适配
                                            Uri uri;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                // authorities为清单文件中配置的值
                                                // 给目标应用一个临时授权
                                                uri = FileProvider.getUriForFile(context, "com.meldano.app.FileProvider", file);
                                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            } else {
                                                uri = Uri.parse("file://" + file.getAbsolutePath());
                                            }
                                            i.setDataAndType(uri, mimeType);
                                            context.startActivity(i);
                                        }
                                    }
                                    ((Activity) context).finish();
                                } catch (Exception e) {
                                    ((Activity) context).finish();
                                    ToastUtils.show("");
                                }
                            }
                        });
            });
            // Same as the first branch: cancelling ends the Activity instead of leaving it open.
            builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> ((Activity) context).finish());
            builder.create().show();
        }
    }

    /**
     * 显示确认对话框
     *
     * @param title 对话框内容
     */
    public static void showConfirmDialog(Context context, String title, SmsCodeTimer smsCodeTimer) {
        // A single-button dialog. Confirming resets the given SmsCodeTimer, if there is one, so
        // the code-sending countdown can start again.
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title)
                .setMessage(title)
                .setPositiveButton("", (dialog, which) -> {
                    dialog.dismiss();
                    // 重置时间
                    if (smsCodeTimer != null)
                        smsCodeTimer.reset();
                })
                .create().show();
    }

    /**
     * 显示退出登录对话框
     */
    public static void showLogoutDialog(Context context, boolean fromLogin) {
        // 创建构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage("确定退出登录吗?");
        // 创建确定按钮
        builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
            dialog.dismiss();
            // Logout happens only after the user confirms. Cancel just closes the dialog.
            CommonUtils.logout(context);
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create().show();
    }

    /**
     * 退出登录 (先确认)
     */
    public static void logout(Context context, boolean fromLogin) {
        // Always asks first: logging out goes through the confirmation dialog.
        showLogoutDialog(context, fromLogin);
    }

    /**
     * 清除缓存 (先确认)
     */
    public static void clearCache(Handler updateHandler, Context context) {
        // Always asks first before deleting anything.
        showClearCacheDialog(updateHandler, context);
    }

    /**
     * 显示清除缓存对话框
     *
     * @param updateHandler 更新UI线程的句柄
     */
    public static void showClearCacheDialog(Handler updateHandler, Context context) {
        // 创建构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_title);
        // On confirm it deletes both the cache directory and the download directory, which also
        // removes any saved update APK. It then sends message what=1 to updateHandler 500 ms
        // later, so that handler must handle what 1 to refresh the displayed size.
        builder.setMessage(R.string.clear_cache_hint);

        // 创建确定按钮
        builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
            // 删除缓存目录
            CommonUtils.deleteRecursively(new File(AppConfig.getCachePath()));
            // 删除下载目录
            CommonUtils.deleteRecursively(new File(AppConfig.getDownloadPath(context)));
            // 提示已清除
            ToastUtils.show(R.string.clear_hint);
            // 刷新界面
            updateHandler.sendMessageDelayed(updateHandler.obtainMessage(1),
                    500L);
        });

        // 创建取消按钮
        builder.setNegativeButton(R.string.dialog_cancel, null);

        // Cancel does nothing, so both directories are left as they are.
        builder.create().show();
    }

    /**
     * 分享到指定的社交平台
     *
     * @param titles        分享的内容
     * @param vals          分享的值
     * @param htmlUrl       html地址
     * @param description   描述
     * @param miniProgramId 小程序ID
     * @param wxPath        小程序Path
     */
    public static void shareWithOptions(Context context, String titles, String vals, String htmlUrl, String description, String miniProgramId, String wxPath, String wxType) {
        // A mini program share needs all three of miniProgramId, wxType and wxPath. If any one is
        // null or empty, it falls back to the ordinary share.
        if (TextUtils.isEmpty(miniProgramId) || TextUtils.isEmpty(wxType) || TextUtils.isEmpty(wxPath)) {
            AcyShare.share(context, titles, vals, htmlUrl, description);
        } else {
            //分享小程序
            AcyShare.shareMiniProgram(context, titles, vals, htmlUrl, miniProgramId, wxType, wxPath);
        }
    }

    public static void doNothing(Context context) {
    }
}
