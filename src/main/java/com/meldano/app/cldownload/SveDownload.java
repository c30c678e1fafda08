/*
 * Runs downloads as an Android service that keeps one static DownloadManager for the process,
 * created in onCreate. Bound clients reach the service through LocalBinder and call the add,
 * pause, resume, stop and query methods; each does nothing or returns null or false while the
 * manager is absent. The static notify methods and removeTask let other download code report
 * progress, errors, state and mode back through the manager, which updates DownloadDatabase and
 * passes the events to registered DownloadListeners. Login and logout reach the manager through
 * startService intents handled in onStartCommand, which reload or clear the current user's tasks.
 */
package com.meldano.app.cldownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.hjq.toast.ToastUtils;
import com.meldano.app.bean.User;
import com.meldano.app.utils.CipherUtils;
import com.meldano.app.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SveDownload extends Service {
    /**
     * Static so the static notify methods can reach it. It is created once and never replaced, so
     * it outlives individual service instances in the process.
     */
    private static DownloadManager manager;
    private static OkHttpClient httpClient;

    /**
     * Formats a byte count in 1024-based units, picking the largest unit with a nonzero whole part
     * and adding two truncated decimals for G and M only. For 1572864 bytes the whole MB is 1 and
     * the leftover KB is 512, so t is 512/1024*100 = 50 and the result is 1.50M; 2048 gives 2K and
     * 500 gives 500B.
     */
    public static String formatSize(long size) {
        StringBuffer sb = new StringBuffer();
        long bs = size / 1024 / 1024 / 1024;
        long ms = (size % (1024 * 1024 * 1024)) / 1024 / 1024;
        long ks = ((size % (1024 * 1024 * 1024)) % (1024 * 1024)) / 1024;
        if (bs > 0) {
            sb.append(bs);
            if (ms > 0) {
                // The fraction uses only whole MB, so bytes below a MB are ignored. A single-digit
                // t such as 4 is padded to .04, and a fraction below 1/100 becomes .00.
                int t = (int) ((float) ms / 1024f * 100);
                if (t > 0) {
                    sb.append('.');
                    if (t < 10) sb.append("0");
                    sb.append(t);
                } else sb.append(".00");
            } else sb.append(".00");
            sb.append('G');
        } else if (ms > 0) {
            sb.append(ms);
            if (ks > 0) {
                int t = (int) ((float) ks / 1024f * 100);
                if (t > 0) {
                    sb.append('.');
                    if (t < 10) sb.append("0");
                    sb.append(t);
                } else sb.append(".00");
            } else sb.append(".00");
            sb.append('M');
        } else if (ks > 0) {
            sb.append(ks);
            sb.append('K');
        } else {
            // Reached for sizes under 1 KB, including zero and negative values, which print as a
            // raw number such as 0B.
            sb.append(size + "B");
        }

        return sb.toString();
    }

    /**
     * Asks the service to reload tasks for the currently stored user. Starting the service also
     * creates it if it is not running, and any exception from startService is swallowed.
     */
    public static void notifyLogin(Context ctx) {
        try {
            Intent intent = new Intent(ctx, SveDownload.class);
            intent.putExtra("login", true);
            ctx.startService(intent);
        } catch (Exception e) {

        }
    }

    public static void notifyLogout(Context ctx) {
        try {
            Intent intent = new Intent(ctx, SveDownload.class);
            intent.putExtra("logout", true);
            ctx.startService(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Same client as getHttpClient.
     */
    public static OkHttpClient getClient() {
        return getHttpClient();
    }

    /**
     * Builds one shared client on first use, with 3-second connect, read and write timeouts, and
     * returns that same client on later calls.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(3000L, TimeUnit.MILLISECONDS)
                    .readTimeout(3000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(3000L, TimeUnit.MILLISECONDS)
                    .build();
        }
        return httpClient;
    }

    protected static void removeTask(DownloadItem rec) {
        if (manager != null) {
            manager.removeTask(rec);
        }
    }

    /**
     * Like the other static forwarders, this drops the event silently when no manager exists yet.
     */
    protected static void notifyError(DownloadItem rec, int error) {
        if (manager != null) {
            manager.notifyError(rec, error);
        }
    }

    protected static void notifyStateChanged(DownloadItem rec, int state) {
        if (manager != null) {
            manager.notifyStateChanged(rec, state);
        }
    }

    protected static void notifyProgress(DownloadItem rec, String progress, float length, String speed) {
        if (manager != null) {
            manager.notifyProgress(rec, progress, length, speed);
        }
    }

    protected static void notifyModeChanged(DownloadItem rec, int mode) {
        if (manager != null) {
            manager.updateMode(rec, mode);
        }
    }

    public boolean addDownload(String courseId, String chapterId, String courseName, String url) {
        if (manager != null) {
            return manager.createDownload(courseId, chapterId, courseName, url);
        }
        return false;
    }

    /**
     * Calls the task's cancel(), whereas stopDownload calls pause().
     */
    public void pauseDownload(int id) {
        if (manager != null) manager.pauseTask(id);
    }

    /**
     * Returns null both when there is no manager and when it has no tasks, so callers must check
     * for null.
     */
    public ArrayList<DownloadItem> getTaskList() {
        if (manager != null) return manager.getTaskList();
        return null;
    }

    public String getDownloadPath(String chapterTime) {
        if (manager != null) return manager.getDownloadPath(chapterTime);
        return null;
    }

    public boolean isDownloaded(String url) {
        if (manager != null) return manager.isCompleted(url);
        return false;
    }

    public boolean hasTask(String url) {
        if (manager != null) return manager.hasTask(url);
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder hands back this same service instance.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public SveDownload getService() {
            return SveDownload.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager constructor already loads the current user's tasks, so a login intent that
        // follows finds the same user and returns early in loadTasks.
        if (manager == null) {
            manager = new DownloadManager(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (manager != null && intent != null) {
            // Logout is checked before login, so an intent carrying both clears the tasks and then
            // reloads them.
            if (intent.getBooleanExtra("logout", false))
                manager.clearUserTasks();
            if (intent.getBooleanExtra("login", false))
                manager.loadTasks();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void addListener(DownloadListener li) {
        if (manager != null) {
            manager.addListener(li);
        }
    }

    public void resumeDownload(int id) {
        if (manager != null) manager.startTask(id);
    }

    public void stopDownload(int id) {
        if (manager != null) manager.stopTask(id);
    }

    public void removeListener(DownloadListener li) {
        if (manager != null) {
            manager.removeListener(li);
        }
    }

    /**
     * Every callback runs while the manager holds its lock, on whatever thread reported the event;
     * only the error toast is moved to the main thread.
     */
    public interface DownloadListener {
        // 任务创建成功
        void onTaskAdded(DownloadItem item);

        // 任务移除
        void onTaskRemoved(int id);

        // 任务出错
        void onError(int id, int error);

        // 任务状态改变
        void onStateChanged(int id, int state);

        // 任务运行模式改变
        void onModeChanged(int id, int mode);

        // 任务下载进度变化
        void onProgress(int id, String progress, float length, String speed);
    }

    private static class DownloadManager {
        private Context context;
        // 同步锁
        private final String lock = "signal";
        private Handler handler;
        private File downloadDir;
        /**
         * Null until loadTasks finds a logged-in user; the newest task is kept at index 0.
         */
        private ArrayList<DownloadItem> tasks;
        private ArrayList<DownloadListener> listeners = new ArrayList<>();
        /**
         * Id of the user whose tasks are loaded. loadTasks compares against it to skip reloading
         * the same user, and clearUserTasks resets it to null.
         */
        private String userId;

        private DownloadManager(Context ctx) {
            context = ctx;
            // Order matters: initDownloadDir calls DownloadDatabase.init, which has to run before
            // loadTasks uses DownloadDatabase.getInstance.
            initDownloadDir();
            loadTasks();
        }

        public void removeListener(DownloadListener li) {
            if (li == null) return;
            synchronized (lock) {
                listeners.remove(li);
            }
        }

        /**
         * Searches by id and acts on the first match only; an unknown id does nothing.
         */
        private void startTask(int id) {
            synchronized (lock) {
                for (int i = 0; i < tasks.size(); i++) {
                    DownloadItem item = tasks.get(i);
                    if (item.id == id) {
                        item.task.start();
                        break;
                    }
                }
            }
        }

        private void stopTask(int id) {
            synchronized (lock) {
                for (int i = 0; i < tasks.size(); i++) {
                    DownloadItem item = tasks.get(i);
                    if (item.id == id) {
                        item.task.pause();
                        break;
                    }
                }
            }
        }

        /**
         * Pauses only unfinished tasks whose state is running, then drops all in-memory tasks
         * without deleting database records. Clearing userId makes the next loadTasks reload even
         * for the same user.
         */
        private void clearUserTasks() {
            synchronized (lock) {
                if (tasks != null) {
                    for (int i = 0; i < tasks.size(); i++) {
                        DownloadItem item = tasks.get(i);
                        if (!item.complete && item.task != null && item.state == DownloadTask.STATE_RUNNING) {
                            item.task.pause();
                        }
                    }
                    tasks.clear();
                }
                userId = null;
            }
        }

        private void addTask(DownloadItem item) {
            synchronized (lock) {
                DownloadTask task = new DownloadTask(item);
                // Inserting at 0 keeps the newest download first in getTaskList.
                tasks.add(0, item);
                // Listeners receive the result of item.copy() rather than the stored item itself.
                DownloadItem ri = item.copy();
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onTaskAdded(ri);
                }
                // Started under the lock, after every listener has been told about the task.
                item.task.start();
            }
        }

        private void pauseTask(int id) {
            synchronized (lock) {
                for (int i = 0; i < tasks.size(); i++) {
                    DownloadItem item = tasks.get(i);
                    if (item.id == id) {
                        item.task.cancel();
                        break;
                    }
                }
            }
        }

        /**
         * Also creates the main-looper handler used for error toasts. mkdir creates only the final
         * download folder inside the app's external files directory.
         */
        private void initDownloadDir() {
            handler = new Handler(Looper.getMainLooper());
            DownloadDatabase.init(context);
            downloadDir = new File(context.getExternalFilesDir(null), "download");
            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }
        }

        private void loadTasks() {
            // actu keeps the previously loaded user id, treating an empty id like none, so the
            // check below can tell whether the user changed.
            String actu = null;
            if (!TextUtils.isEmpty(userId)) actu = userId;
            userId = User.getInstance(context).id;
            // Returns when no user is logged in or the user is unchanged. userId has already been
            // overwritten at this point, so a logged-out user leaves it null.
            if (userId == null || TextUtils.equals(actu, userId)) return;
            tasks = DownloadDatabase.getInstance().listByUser(userId);
            for (int i = 0; tasks != null && i < tasks.size(); i++) {
                DownloadItem item = tasks.get(i);
                DownloadTask task = new DownloadTask(item);
                int length = item.length;
                // A negative stored length shows as 0B instead of going through formatSize.
                if (length >= 0) item.sizeText = formatSize(length);
                else item.sizeText = "0B";
                File file = new File(item.path);
                if (file.exists()) {
                    item.downloadedSize = formatSize(file.length());
                    if (item.length > 0)
                        item.progress = (float) ((double) file.length() / (double) item.length);
                } else item.downloadedSize = "0B";
                // Unfinished downloads resume on load only when isCellularNetwork reports false;
                // otherwise they keep their stored state until started again.
                if (!CommonUtils.isCellularNetwork(context) && !item.complete) {
                    item.task.start();
                    item.state = DownloadTask.STATE_RUNNING;
                }
            }
        }

        /**
         * Deletes the database record as well, and listeners receive only the id.
         */
        private void removeTask(DownloadItem item) {
            synchronized (lock) {
                tasks.remove(item);
                DownloadDatabase.getInstance().deleteDownload(item.id);
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onTaskRemoved(item.id);
                }
            }
        }

        private void notifyError(DownloadItem rec, int error) {
            synchronized (lock) {
                // The toast is posted to the main looper so it can be raised from any thread,
                // while the listener loop below runs on the caller's thread.
                if (handler != null) handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(
                                error == DownloadTask.ERROR_NETWORK ? "网络错误，下载失败!" :
                                        (error == DownloadTask.ERROR_NO_PATH ? "无效路径，下载失败!" :
                                                (error == DownloadTask.ERROR_NO_SPACE ? "磁盘工具不足，下载失败!" : null)));
                    }
                });
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onError(rec.id, error);
                }
            }
        }

        private void notifyStateChanged(DownloadItem rec, int state) {
            synchronized (lock) {
                // Persists the new state by id, but unlike updateMode it leaves rec.state in
                // memory unchanged.
                DownloadDatabase.getInstance().updateRecord(rec.id, state, null, null);
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onStateChanged(rec.id, state);
                }
            }
        }

        private void notifyProgress(DownloadItem rec, String progress, float length, String speed) {
            synchronized (lock) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onProgress(rec.id, progress, length, speed);
                }
            }
        }

        private void updateMode(DownloadItem rec, int mode) {
            synchronized (lock) {
                // Only the done mode marks the record complete in the database. Every mode is
                // stored in rec.state, which clearUserTasks and createDownload read.
                if (mode == DownloadTask.STATE_DONE) {
                    DownloadDatabase.getInstance().updateRecord(rec.id, null, true, null);
                }
                rec.state = mode;
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onModeChanged(rec.id, mode);
                }
            }
        }

        private void addListener(DownloadListener li) {
            if (li == null) return;
            synchronized (lock) {
                // Null and duplicate listeners are ignored, so registering twice still gives one
                // callback per event.
                if (listeners.contains(li)) return;
                listeners.add(li);
            }
        }

        public boolean createDownload(String courseId, String chapterId, String courseName, String url) {
            // Without a URL or a loaded user, nothing is created and false is returned.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(userId))
                return false;
            // An existing record for this user and URL is reused: each matching unfinished task
            // that is not running is restarted, and true is returned without a new record.
            if (hasTask(url)) {
                for (int i = 0; i < tasks.size(); i++) {
                    DownloadItem item = tasks.get(i);
                    if (!item.complete && TextUtils.equals(item.courseUrl, url)
                            && item.state != DownloadTask.STATE_RUNNING) {
                        item.task.start();
                    }
                }
                return true;
            }
            // The file name is derived from the user id and URL, so the same user downloading the
            // same URL always maps to the same file.
            File file = new File(downloadDir, CipherUtils.encode(userId + "+" + url));
            DownloadItem record = DownloadDatabase.getInstance()
                    .addDownload(userId, courseId, chapterId, courseName, url, file.getAbsolutePath());
            if (record != null)
                addTask(record);
            // True only when the database returned a record, and in that case the task has been
            // added and started.
            return record != null;
        }

        public ArrayList<DownloadItem> getTaskList() {
            synchronized (lock) {
                // An empty task list is reported as null rather than as an empty list.
                if (tasks == null || tasks.isEmpty()) return null;
                ArrayList<DownloadItem> t = new ArrayList<>();
                for (int i = 0; i < tasks.size(); i++) {
                    t.add(tasks.get(i).copy());
                }
                return t;
            }
        }

        public String getDownloadPath(String chapterTime) {
            // Lookups are scoped to the current userId, so they follow whichever user loadTasks
            // last set.
            return DownloadDatabase.getInstance().getLocalPath(userId, chapterTime);
        }

        public boolean isCompleted(String chapterTime) {
            return DownloadDatabase.getInstance().isComplete(userId, chapterTime);
        }

        public boolean hasTask(String url) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(userId)) return false;
            // Checks the database rather than the in-memory list, so it also finds records whose
            // tasks are not loaded.
            return DownloadDatabase.getInstance().hasRecord(userId, url);
        }
    }
}
