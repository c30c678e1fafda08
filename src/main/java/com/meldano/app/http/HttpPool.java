/*
 * Runs the app's network work on background thread pools and builds the form parameters its
 * requests send. A lazily created singleton owns a three-thread pool that every submitPost,
 * submitGet and submitDown call feeds, and that pool is rebuilt whenever it has been shut down. A
 * one-thread pool at lower priority is created alongside it. Each submit call wraps its arguments
 * in a new HttpRunnable, which performs the work and reports back through the given callback. The
 * static makePostParams overloads turn a method name, JSON params and optional images into
 * name/value pairs, each starting with a single "request" field that holds a JSON string.
 */
package com.meldano.app.http;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meldano.app.Config;
import com.meldano.app.control.imageselector.ImageItem;
import com.meldano.app.utils.FileUtils;
import com.meldano.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求线程池
 */
public class HttpPool {

    private final static String TAG = "HttpPool";
    private static HttpPool mInstance = null;
    /**
     * Incremented once per submitPost call; nothing in this class reads or resets it.
     */
    public static int postIndex = 0;
    private static final int mPostThreadPoolSize = 3;
    private static final int mLogThreadPoolSize = 1;
    /**
     * Thread.MAX_PRIORITY is 10, so request threads run at priority 9, above the priority 4 used
     * for the log pool.
     */
    private final int mMaxPriority = Thread.MAX_PRIORITY - 1;
    private final int mNormPriority = 4;
    /**
     * Only FIFO is used, so createExecutor always builds a plain LinkedBlockingQueue here; the
     * LIFO deque is reached only by changing this value.
     */
    private final QueueProcessingType mTasksProcessingType = QueueProcessingType.FIFO;

    private Context mContext;
    private Executor mPostExecutor;
    private Executor mLogExecutor;
    private HttpDownloader mHttpDownloader;

    private HttpPool(Context context) {
        // Keeps only the application context so the process-long singleton does not hold on to an
        // Activity passed in.
        mContext = context.getApplicationContext();

        if (mPostExecutor == null)
            this.mPostExecutor = createExecutor("post", mPostThreadPoolSize, mMaxPriority, mTasksProcessingType);
        if (mLogExecutor == null)
            this.mLogExecutor = createExecutor("log", mLogThreadPoolSize, mNormPriority, mTasksProcessingType);
    }

    /**
     * Synchronized so two threads calling at once cannot create two pools; the context matters
     * only on the first call, and later calls ignore it.
     */
    public static synchronized HttpPool getInstance(Context context) {
        if (mInstance == null)
            mInstance = new HttpPool(context.getApplicationContext());
        return mInstance;
    }

    public void destroyPool() {
        // shutdownNow interrupts running tasks and discards queued ones. Only the post pool is
        // stopped, and the next submit call builds a fresh one, so destroying is not permanent.
        if (mPostExecutor != null && !((ExecutorService) mPostExecutor).isShutdown()) {
            ((ExecutorService) mPostExecutor).shutdownNow();
        }
    }

    private static Executor createExecutor(String name, int threadPoolSize, int threadPriority,
                                           QueueProcessingType tasksProcessingType) {
        // With FIFO, queued tasks run in submission order; with LIFO, the newest submitted task is
        // taken first.
        BlockingQueue<Runnable> taskQueue = tasksProcessingType == QueueProcessingType.FIFO
                ? new LinkedBlockingQueue<Runnable>()
                : new LIFOLinkedBlockingDeque<Runnable>();
        // Core and maximum size are equal and the queue is unbounded, so the pool keeps at most
        // threadPoolSize threads. Extra tasks wait in the queue rather than spawning threads or
        // being rejected, and the zero keep-alive has no effect because no thread exceeds core
        // size.
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
                new HttpThreadFactory(name, threadPriority));
    }

    public void submitPost(String url, ArrayList<NameValuePair> params, HttpCallback callback) {
        // Rebuilds the pool if destroyPool shut it down, so a submit after destroy still runs.
        if (mPostExecutor == null || ((ExecutorService) mPostExecutor).isShutdown())
            mPostExecutor = createExecutor("post", mPostThreadPoolSize, mMaxPriority, mTasksProcessingType);
        postIndex++;
        if (Config.DEBUG) {
            String printString = "";
            for (NameValuePair nv : params)
                printString += nv.getValue();
        }
        // A fresh runnable is made per request. makePostRunnable creates its Handler on this
        // calling thread, so the callback later runs on this thread's Looper, and the caller must
        // be on a thread that has one, such as the main thread.
        HttpRunnable httpRunnable = new HttpRunnable(mContext);
        httpRunnable.makePostRunnable(url, params, callback);
        mPostExecutor.execute(httpRunnable);
    }

    public void submitGet(String url, HttpCallback callback) {
        // Shares the same pool as posts and downloads; the name "get" appears in thread names only
        // if this call is the one that rebuilds the pool.
        if (mPostExecutor == null || ((ExecutorService) mPostExecutor).isShutdown())
            mPostExecutor = createExecutor("get", mPostThreadPoolSize, mMaxPriority, mTasksProcessingType);
        HttpRunnable httpRunnable = new HttpRunnable(mContext);
        // Passing null params makes HttpRunnable call the URL-only SendAndWaitResponse instead of
        // the form-posting one.
        httpRunnable.makePostRunnable(url, null, callback);
        mPostExecutor.execute(httpRunnable);
    }

    public void submitDown(String url, String folder, String filename, DownCallback callback) {
        if (mPostExecutor == null || ((ExecutorService) mPostExecutor).isShutdown())
            mPostExecutor = createExecutor("down", mPostThreadPoolSize, mMaxPriority, mTasksProcessingType);
        HttpRunnable _HttpRunnable = new HttpRunnable(mContext);
        // One downloader is created lazily and reused by every later download, and it is the
        // object cancelDownload reaches.
        if (mHttpDownloader == null) {
            mHttpDownloader = new HttpDownloader(mContext);
        }
        _HttpRunnable.makeDownRunnable(url, folder, filename, callback, mHttpDownloader);
        mPostExecutor.execute(_HttpRunnable);
    }

    public void cancelDownload() {
        // Does nothing if no download has ever been submitted, since the downloader is first
        // created by submitDown.
        if (mHttpDownloader != null)
            mHttpDownloader.cancel();
    }

    private enum QueueProcessingType {
        FIFO, LIFO
    }

    /**
     * Builds pool threads with readable names and a fixed priority.
     */
    private static class HttpThreadFactory implements ThreadFactory {

        /**
         * Static, so every factory ever created shares one counter. The first HttpPool gets
         * "post-pool-1-thread-N" and "log-pool-2-thread-N", and a pool rebuilt after destroyPool
         * continues at 3.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        public HttpThreadFactory(String name, int threadPriority) {
            this.threadPriority = threadPriority;
            SecurityManager s = System.getSecurityManager();
            // With no security manager installed, the threads join the group of whichever thread
            // constructs the factory.
            group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = name + "-" + "pool" + "-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the platform choose its default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status from the thread that creates it, so this forces
            // workers to be non-daemon whatever triggered their creation.
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(threadPriority);
            return t;
        }
    }

    @SuppressLint("NewApi")
    private static class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

        private static final long serialVersionUID = -4114786347960826192L;

        @Override
        public boolean offer(T e) {
            return super.offerFirst(e);
        }

        @Override
        public T remove() {
            return super.removeFirst();
        }
    }

    public static ArrayList<NameValuePair> makePostParams(String method) {
        return makePostParams(method, null);
    }

    /**
     * Builds the standard request holding os, version, channel, token, method and params; only
     * this overload adds channel. For example, method "login" with null params gives a single pair
     * whose JSON has "method":"login" and "params":"", with null turned into an empty string
     * rather than JSON null.
     */
    public static ArrayList<NameValuePair> makePostParams(String method, JSONObject params) {
        ArrayList<NameValuePair> info = new ArrayList<NameValuePair>();
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("os", "android");
            sendJson.put("version", Config.VERSION_NAME());
            sendJson.put("channel", Config.CHANNEL());
            sendJson.put("token", Config.USER_TOKEN());
            sendJson.put("method", method);
            sendJson.put("params", params == null ? "" : params);
            info.add(new BasicNameValuePair("request", sendJson.toString()));
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }
        return info;
    }

    /**
     * 图片上传
     */
    public static ArrayList<NameValuePair> makePostParams(String method, JSONObject params, List<ImageItem> images) {
        // Builds the same request field as the two-argument form but without channel, followed by
        // one field per image.
        ArrayList<NameValuePair> info = new ArrayList<NameValuePair>();

        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("os", "android");
            sendJson.put("version", Config.VERSION_NAME());
            sendJson.put("token", Config.USER_TOKEN());
            sendJson.put("method", method);
            sendJson.put("params", params == null ? "" : params);
            info.add(new BasicNameValuePair("request", sendJson.toString()));

            if (images != null && images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    // Names start at image1 because of i + 1, in list order, and each value is the
                    // string FileUtils.bitmap2Bytes returns for the image path. With two images
                    // the list holds request, image1 and image2, so the logged size is 3.
                    info.add(new BasicNameValuePair("image" + (i + 1), FileUtils.bitmap2Bytes(images.get(i).imagePath)));
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }
        // the request carries the user token, so only the size is logged
        LogUtil.d(TAG, "Picture Params:" + info.size());
        return info;
    }

    public static ArrayList<NameValuePair> makePostParams(String method, JSONObject params, ImageItem image) {
        ArrayList<NameValuePair> info = new ArrayList<NameValuePair>();

        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("os", "android");
            sendJson.put("version", Config.VERSION_NAME());
            sendJson.put("token", Config.USER_TOKEN());
            sendJson.put("method", method);
            sendJson.put("params", params == null ? "" : params);
            info.add(new BasicNameValuePair("request", sendJson.toString()));

            if (image != null) {
                // A single image always goes under the fixed field name "avatar".
                info.add(new BasicNameValuePair("avatar", FileUtils.bitmap2Bytes(image.imagePath)));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }
        LogUtil.d(TAG, "Picture Params:" + info.size());
        return info;
    }

    public static ArrayList<NameValuePair> makePostParams(String method, JSONObject params, ImageItem image, String imageName) {
        ArrayList<NameValuePair> info = new ArrayList<NameValuePair>();

        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("os", "android");
            sendJson.put("version", Config.VERSION_NAME());
            sendJson.put("token", Config.USER_TOKEN());
            sendJson.put("method", method);
            sendJson.put("params", params == null ? "" : params);
            info.add(new BasicNameValuePair("request", sendJson.toString()));

            if (image != null) {
                // Unlike the avatar overload, the field name comes from the caller, so each call
                // picks the server-side field.
                info.add(new BasicNameValuePair(imageName, FileUtils.bitmap2Bytes(image.imagePath)));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }
        // Also logs the image path, printing "null" when no image was given.
        LogUtil.d(TAG, "Picture Params:" + info.size() + "\n" + (image != null ? image.imagePath : null));
        return info;
    }

    /**
     * Builds the request JSON from the map alone, with none of the os, version or token fields the
     * other overloads add. Each key becomes a top-level field and a null value becomes "", so an
     * empty map yields request={}.
     */
    public static ArrayList<NameValuePair> makePostParams(HashMap<String, JSONObject> maps) {
        ArrayList<NameValuePair> info = new ArrayList<NameValuePair>();

        try {
            JSONObject sendJson = new JSONObject();
            Iterator<Map.Entry<String, JSONObject>> iter = maps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, JSONObject> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                val = val == null ? "" : val;
                sendJson.put(key, val);
            }
            info.add(new BasicNameValuePair("request", sendJson.toString()));
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }
        return info;
    }
}
