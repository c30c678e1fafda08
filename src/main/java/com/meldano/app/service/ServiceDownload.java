/*
 * Downloads one file per start request in the background and reports progress, success and failure
 * as status-bar notifications. A caller starts the service with an intent carrying "url",
 * "folder", "filename" and "title". onStartCommand passes it to handleIntent, which rejects
 * incomplete or duplicate requests and then calls startDownload. startDownload hands the transfer
 * to HttpUtils.download, whose listener updates a notification on each progress step. On success
 * it may open an installer for an apk and posts a result notification; on failure it deletes the
 * file and posts an error. The set of active URLs and the progress-notification map are shared by
 * all callbacks.
 */
package com.meldano.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

public class ServiceDownload extends Service {

    private Context service;
    /**
     * URLs with a transfer in flight. handleIntent refuses any url already here, and both
     * onSuccess and onError remove it, so the same url can be requested again once it finishes.
     */
    private HashSet<String> downloadingUrls = new HashSet<>();
    /**
     * Keeps one progress notification per url, so later onProgress calls only swap its ticker and
     * content view instead of building a new one.
     */
    private HashMap<String, Notification> notifications = new HashMap<>();
    /**
     * Checked before each notify: while true, success and error cancel notification 2000000
     * instead of posting, and progress posts nothing.
     */
    private boolean cancelled;

    private void startDownload(final String url, final String folder, final String filename, final String title) {
        final String folderPath;
        // Makes folderPath end in a separator so that folderPath + filename forms a path, e.g.
        // "/sdcard/dl" becomes "/sdcard/dl/" and "/sdcard/dl/a.apk" follows.
        if (!folder.endsWith(File.separator)) {
            folderPath = folder + File.separator;
        } else {
            folderPath = folder;
        }
        HttpUtils.download(url, folderPath, filename, false, new HttpUtils.DownloadListener() {
            @Override
            public void onSuccess() {
                try {
                    downloadingUrls.remove(url);
                    // A null type skips the viewer intent entirely; the success notification is
                    // still posted below.
                    String type = CommonUtils.getMimeType(folderPath + filename);
                    if (type != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Only names ending in "apk" open a viewer; other downloaded files get
                        // just the notification.
                        if (filename.endsWith("apk")) {
                            // NEW_TASK is required because the activity is started from a Service
                            // context rather than an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(ServiceDownload.this, "com.meldano.app.FileProvider", new File(folderPath, filename));//通过FileProvider创建一个content类型的Uri
                                // Lets the app that handles the view intent read the content URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.parse("file://" + folderPath + filename);
                            }
                            intent.setDataAndType(uri, type);
                            startActivity(intent);
                        }
                    }
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Uses the same notification id as the progress updates, so this result
                    // replaces the progress notification.
                    final Notification notification = new NotificationCompat.Builder(ServiceDownload.this, "update_channel")
                            .setContentTitle((title == null ? filename : title) + "下载成功")
                            .setContentText(filename)
                            .setSmallIcon(R.drawable.ic_launcher_notifition)//设置通知小图标
                            .setContentIntent(PendingIntent.getService(ServiceDownload.this, 0, new Intent(ServiceDownload.this, ServiceDownload.class), PendingIntent.FLAG_IMMUTABLE))
                            .build();
                    notification.tickerText = (title == null ? filename : title) + "下载成功";
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // On Android O and later a notification is only shown if its channel exists,
                    // so the channel is created before notify; creating an existing channel again
                    // leaves it in place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("update_channel",
                                "update", NotificationManager.IMPORTANCE_DEFAULT);
                        if (manager != null)
                            manager.createNotificationChannel(notificationChannel);
                    }
                    if (manager != null)
                        if (!cancelled) {
                            // Every download shares id 2000000, so with several downloads at once
                            // each notification overwrites the previous one.
                            manager.notify(2000000, notification);
                        } else {
                            manager.cancel(2000000);
                        }
                } catch (Exception e) {
                    Logger2.log("ServiceDownload", e.toString());
                }
            }

            @Override
            public void onError(String msg) {
                try {
                    downloadingUrls.remove(url);
                    ToastUtils.show(msg + "," + (title == null ? filename : title) + "下载失败");
                    // Removes the partly written file. new File(folder, filename) adds the
                    // separator itself, so the raw folder works here.
                    File file = new File(folder, filename);
                    if (file.exists())
                        file.delete();

                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Only an icon is set; the failure text is carried by tickerText below.
                    Notification notification = new NotificationCompat.Builder(ServiceDownload.this, "update_channel")
                            .setSmallIcon(android.R.drawable.stat_notify_error)//设置通知小图标
                            .build();
                    notification.tickerText = (title == null ? filename : title) + "下载失败";
                    notification.contentIntent = PendingIntent.getService(ServiceDownload.this, 0, new Intent(ServiceDownload.this, ServiceDownload.class), PendingIntent.FLAG_IMMUTABLE);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("update_channel",
                                "update", NotificationManager.IMPORTANCE_DEFAULT);
                        if (manager != null)
                            manager.createNotificationChannel(notificationChannel);
                    }
                    if (manager != null)
                        if (!cancelled) {
                            manager.notify(2000000, notification);
                        } else {
                            manager.cancel(2000000);
                        }
                } catch (Exception e) {
                    Logger2.log("ServiceDownload", e.toString());
                }
            }

            @Override
            public void onProgress(float cur) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                final RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.fragment_download_toast);
                // cur is a fraction of the whole: 0.425 gives (int)(42.5) = 42 on a bar whose
                // maximum is 100.
                remoteViews.setProgressBar(R.id.fragment_download_toast_progress, 100, (int) (cur * 100), false);
                remoteViews.setTextViewText(R.id.fragment_download_toast_title, "正在下载" + (title == null ? filename : title));

                Notification notification = notifications.get(url);
                // The first progress call for a url builds an ongoing notification, which the user
                // cannot swipe away, and stores it for reuse.
                if (notification == null) {
                    notification = new NotificationCompat.Builder(ServiceDownload.this, "update_channel")
                            .setSmallIcon(android.R.drawable.stat_sys_download)//设置通知小图标
                            .setTicker("正在下载" + (title == null ? filename : title))
                            .setCustomContentView(remoteViews)
                            .setContentIntent(PendingIntent.getService(ServiceDownload.this, 0, new Intent(ServiceDownload.this, ServiceDownload.class), PendingIntent.FLAG_IMMUTABLE))
                            .setOngoing(true)
                            .build();

                    notifications.put(url, notification);
                } else {
                    notification.tickerText = "正在下载" + (title == null ? filename : title);
                    // Later calls replace only the content view, so the new bar value and title
                    // appear on the next notify.
                    notification.contentView = remoteViews;
                }
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("update_channel",
                            "update", NotificationManager.IMPORTANCE_DEFAULT);
                    if (manager != null)
                        manager.createNotificationChannel(notificationChannel);
                }
                // Unlike success and error, a cancelled state here never removes the notification;
                // it just stops posting updates.
                if (manager != null)
                    if (!cancelled) {
                        manager.notify(2000000, notification);
                    }
            }
        });
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String url = intent.getStringExtra("url");
        final String folder = intent.getStringExtra("folder");
        final String filename = intent.getStringExtra("filename");
        String title = intent.getStringExtra("title");
        // Only url and folder are required; a null title falls back to filename in every message.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(folder)) {
            return;
        }
        // A repeated url shows the already-queued toast and starts nothing.
        if (downloadingUrls.contains(url)) {
            ToastUtils.show("已在下载队列");
            return;
        }
        startDownload(url, folder, filename, title);
        // The url is recorded after startDownload returns; the callbacks that remove it run later
        // through the download listener.
        downloadingUrls.add(url);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        // Resets the flag for each new service instance.
        cancelled = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: it offers no binding.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log("ServiceDownload", "ServiceDownload onStartCommand: ");
        if (intent != null)
            handleIntent(intent);
        // Null intents are skipped above; the return value is the default from Service.
        return super.onStartCommand(intent, flags, startId);
    }
}
