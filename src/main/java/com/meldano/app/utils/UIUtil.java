package com.meldano.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.User;
import com.meldano.app.control.MyCountTimer;
import com.meldano.app.onekeyshare.OnekeyShare;
import com.meldano.app.service.ServiceDownload;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.ACSplash;
import com.meldano.app.ui.home.ACWebview;
import com.meldano.app.ui.more.ACLogin;

import java.io.File;
import java.util.HashMap;

/**
 * Shared dialogs, launcher shortcuts, the share sheet and badge styling.
 */
public class UIUtil {

    private static final String TAG = "UIUtil";
    // 清理缓存
    public static void showDeleteCacheDialog(final Handler handle, final Context context) {

        new AlertDialog.Builder(context).setTitle(R.string.dialog_title).setMessage(R.string.clear_cache_hint)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Confirming deletes the whole cache folder. After 500 ms, what=1 is sent
                        // to the caller's handler so it can refresh.
                        Utils.deleteFile(new File(Config.BASE_FOLDER_CACHE()));//把Cache目录下文件全部删除
                        LogUtil.showToast(context, R.string.clear_hint);
                        handle.sendMessageDelayed(handle.obtainMessage(1), 500);

                    }
                }).setNegativeButton(R.string.dialog_cancel, null).create().show();
    }

    // 退出
    public static void ExitApp(Context mContext) {
        // Sends the user to the home screen, then finishes mContext. mContext must be an Activity,
        // or the cast throws; the process keeps running.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        mContext.startActivity(i);
        ((Activity) mContext).finish();
    }

    // 安装快捷方式
    public static void installShortCut(Context context) {
        // Legacy launcher broadcast. "duplicate" false asks the launcher not to add a second copy.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        String title = context.getString(R.string.app_name);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The shortcut opens ACSplash.
        intent.setClass(context, ACSplash.class);// 自身的类名
        shortcut.putExtra("duplicate", false); // 不允许重复创建

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);// 快捷方式的标题

        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);// 快捷方式的图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);// 设置启动模式

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);// 快捷方式的动作
        context.sendBroadcast(shortcut);// 发送广播
    }
    /**
     * 安装Webview快捷方式
     *
     * @param context
     */
    public static void installWebviewShortCut(Context context) {
        // Same as installShortCut, but it opens ACWebview with the extras "from" and "url", using
        // its own title and icon.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        String title = context.getString(R.string.app_name_webview);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, ACWebview.class);// 自身的类名
        shortcut.putExtra("duplicate", false); // 不允许重复创建

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);// 快捷方式的标题

        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher_web);// 快捷方式的图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);// 设置启动模式
        intent.putExtra("from", "from_external");
        intent.putExtra("url", "http://www.app-site.example/school/?fr=icon");

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);// 快捷方式的动作

        context.sendBroadcast(shortcut);// 发送广播
    }

    /**
     * 分享接口
     */
    public interface IShareCallback{
        public void onComplete(Platform platform, int i,
                               HashMap<String, Object> hashMap);
        public void onError(Platform platform, int i, Throwable throwable);
        public void onCancel(Platform platform, int i);
    }

    /**
     *  分享
     * @param context
     * @param title
     * @param comment
     * @param url
     */
    public static void Share(final Context context ,final String title,final String comment, final String url,final String iconUrl) {
        // Without a callback, share results are only logged.
        showShare(context,title,comment, url,iconUrl,null);
    }

    /**
     *  分享
     * @param context
     * @param title
     * @param comment
     * @param url
     */
    public static void Share(final Context context ,final String title,final String comment, final String url,final String iconUrl,final IShareCallback shareCallback) {
        showShare(context,title,comment, url,iconUrl,shareCallback);
    }

    /**
     *  分享
     * @param context
     * @param title
     * @param text
     * @param url
     */
    private static void showShare(final Context context,final String title,final String text, final String url,final String iconUrl,final IShareCallback shareCallback) {

        // The comment argument of Share arrives here as text; the platform comment is the fixed
        // string set below.
        LogUtil.d("showShare:"+title+"==>"+text+"==>"+url+"==>"+iconUrl);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间
        // 使用
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网，QQ空间，和QQ好友使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // TextUtils.isEmpty covers both null and "", and either one falls back to the default
        // image.
        if(TextUtils.isEmpty(iconUrl)){
            oks.setImageUrl("http://www.main-site.example/static/img/150.png");
        }else{
            oks.setImageUrl(iconUrl);
        }
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("评论一下...");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("@艺考生");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);

        // 在自动授权回调中，同样会回调成功、取消、失败三个方法
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                LogUtil.d("onError:"+platform.getName()+":"+action);
                if(shareCallback != null){
                    shareCallback.onError(platform,action,t);
                }
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

                LogUtil.d("onComplete:"+platform.getName()+":"+action);
                if(shareCallback != null){
                    shareCallback.onComplete(platform,action,res);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogUtil.d("onCancel:"+platform.getName()+":"+action);
                if(shareCallback != null){
                    shareCallback.onCancel(platform,action);
                }
            }
        });

        // Adds a copy button to the share sheet that puts url on the clipboard.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ssdk_oks_classic_copy);
        String label = context.getString(R.string.btn_copy);
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                Utils.setClip(context, url);
            }
        };
        oks.setCustomerLogo(bmp, label, listener);

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 提示对话框，确认后重置计时器
     */
    public static void showVoiceDialog(Context context, String message, final MyCountTimer mCountTimer) {
        // Only the positive button resets the timer. Dismissing the dialog another way leaves the
        // count as it is.
        new AlertDialog.Builder(context).setTitle(R.string.dialog_title).setMessage(message)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (mCountTimer != null) {
                            mCountTimer.resetCount();
                        }
                    }
                }).create().show();
    }
    /**
     * 退出登录确定框
     *
     * @param mContext
     */
    public static void showExitDialog(final Context mContext, final boolean isFromOut) {
        // On confirm, the steps run in this order: clear user data, finish the Activity, broadcast
        // the list refresh, open ACLogin.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage("确定退出登录吗?");
        builder.setIcon(-1);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 清空用户数据信息
                User.getInstance(mContext).clearDate();
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }

                // 发送广播给收藏发贴等界面,让listview来刷新
                mContext.sendBroadcast(new Intent("action_fgme_list_refresh"));

                // 跳转到主界面 登录
                Intent i = new Intent(mContext, ACLogin.class);
                // ACLogin receives the Class object (Serializable) of the screen to open after
                // login.
                i.putExtra("next_activity", ACMain.class);
                // Callers pass true when mContext is not an Activity, since starting an activity
                // from such a context needs FLAG_ACTIVITY_NEW_TASK.
                if (isFromOut) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(i);

            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create().show();

    }
    /**
     * 更新版本
     *
     * @param mContext
     */
    public static void showUpdateDialog(final Context mContext, String description, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("升级提示");
        builder.setMessage(description);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String folder = Config.BASE_FOLDER_SDCARD(mContext);
                // With no storage folder, the dialog just closes and nothing is downloaded.
                if (folder != null) {
                    Intent intent = new Intent(mContext, ServiceDownload.class);
                    intent.putExtra("url", url);
                    intent.putExtra("folder", folder);
                    // The saved file name is derived from the download URL.
                    intent.putExtra("filename", FileUtils.getFileName(url));
                    intent.putExtra("title", " 艺考生最新版");
                    mContext.startService(intent);
                    // 打印日志
                    LogUtil.d(TAG, "==========用户没有下载过了,开始下载中....==============");
                }

            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create().show();
    }


    /**
     * 如何配置通知栏
     *
     * @param mContext
     */
    public static void showNotificationDialog(final Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("通知提示");
        builder.setMessage("通知关闭，无法接收最新消息，是否打开？");
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Utils.openNotificationSettingPages(mContext);
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create().show();
    }

    /**
     * 设置红点数据及UI样式
     * @param mNumBbsBg 红点背景显示不同的大小
     * @param mNumBbs   红点显示数值
     * @param count     红点数值
     */
    public static void setRedUi(ImageView mNumBbsBg , TextView mNumBbs , String count){
        // mNumBbs must sit in a RelativeLayout, or the cast throws. count must be an integer
        // string; null or non-numeric text makes parseInt throw.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mNumBbs
                .getLayoutParams();
        int index = Integer.parseInt(count);

        // Size tiers: 100 and up shows "99+" at 25dp, 10–99 uses 20dp, and everything else
        // (including 0 and negatives) uses 18dp.
        if (index >= 100) {
            mNumBbs.setText("99+");
            layout.height = layout.width = Utils.dip2px(25);
        } else if (10 <= index && index < 100) {
            // The original string is displayed, so "07" shows as "07" even though it parses to 7.
            mNumBbs.setText("" + count);
            layout.height = layout.width = Utils.dip2px(20);
        } else {
            mNumBbs.setText("" + count);
            layout.height = layout.width = Utils.dip2px(18);
        }
        mNumBbs.setLayoutParams(layout);

    }
}
