/*
 * Keeps one process-wide cache of audio files under an "audiodownload" folder in the app's
 * external files directory, each named by CipherUtils.hash of its URL. On construction, leftover
 * ".temp" files are deleted and every other file is indexed by name. download skips URLs already
 * on disk or in flight, streams the body through OkHttp into a ".temp" file, and renames it to its
 * final name when done. getCachedPath answers only from that index. One lock on downloadingPaths
 * guards both the in-flight set and the index.
 */
package com.meldano.app.ui.exercise;

import android.content.Context;
import android.text.TextUtils;

import com.meldano.app.cldownload.SveDownload;
import com.meldano.app.utils.CipherUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class AudioCache {
    private File cacheDir;

    private Context context;

    /**
     * Hash key to finished file; read by getCachedPath and written from OkHttp callback threads,
     * always under the downloadingPaths lock.
     */
    private HashMap<String, File> cacheFiles = new HashMap<>();

    /**
     * Absolute ".temp" paths of downloads in flight; an entry blocks a second request for the same
     * URL until the first one ends.
     */
    private HashSet<String> downloadingPaths = new HashSet<>();

    private static AudioCache instance;

    /**
     * The first caller's context is kept for the instance's lifetime, and later contexts are
     * ignored.
     */
    public static AudioCache getInstance(Context context) {
        if (instance == null) {
            instance = new AudioCache(context);
        }
        return instance;
    }

    private AudioCache(Context context) {
        this.context = context;
        cacheDir = new File(this.context.getExternalFilesDir(null), "audiodownload");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        // Runs once per process, so a ".temp" that outlives the process is discarded here rather
        // than resumed.
        File[] files = cacheDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File nowFile = files[i];
            if (nowFile.getName().endsWith(".temp")) {
                nowFile.delete();
            } else {
                cacheFiles.put(nowFile.getName(), nowFile);
            }
        }

    }

    public void download(String url) {
        // The same hash names the final file and the index key, so getCachedPath must hash URLs
        // the same way; an empty hash makes the call a no-op.
        String key = CipherUtils.hash(url);
        if (TextUtils.isEmpty(key)) return;
        File targetFile = new File(cacheDir, key);
        if (targetFile.exists()) {
            return;
        }
        File tempFile = new File(cacheDir, key + ".temp");

        // The check and the add happen under one lock, so two calls racing for one URL start only
        // one request.
        synchronized (downloadingPaths) {
            String tempPath = tempFile.getAbsolutePath();
            if (downloadingPaths.contains(tempPath)) {
                return;
            } else {
                downloadingPaths.add(tempPath);
            }
        }

        try {
            // Append mode creates the file when it is missing, so the exists check below always
            // passes and length alone decides the offset.
            final FileOutputStream out = new FileOutputStream(tempFile, true);
            long beginPosition = 0;
            if (tempFile.exists()) {
                beginPosition = tempFile.length();
            }
            Request.Builder b = new Request.Builder();
            // 断点续传
            if (beginPosition > 0) {
                // A ".temp" left by an earlier failed call in this process is resumed, e.g. 40000
                // bytes already written send "Range: bytes=40000-".
                b.header("Range", "bytes=" + beginPosition + "-");
            }
            b.url(url);
            Request request = b.build();
            SveDownload.getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The partial ".temp" stays on disk, so the next download for this URL resumes
                    // from its length.
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                    synchronized (downloadingPaths) {
                        downloadingPaths.remove(tempFile.getAbsolutePath());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // True only after the whole body is written and the rename succeeds, so a
                    // failed or non-2xx response never reaches the index.
                    boolean renamed = false;
                    try {
                        if (response.isSuccessful()) {
                            InputStream in = response.body().byteStream();
                            byte[] bytes = new byte[8192];
                            int len;
                            while ((len = in.read(bytes)) != -1) {
                                out.write(bytes, 0, len);
                            }
                            out.close();
                            renamed = tempFile.renameTo(targetFile);
                        }
                    } finally {
                        // Runs on every outcome, so the in-flight mark is always cleared and a
                        // later download can retry.
                        response.close();
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                        synchronized (downloadingPaths) {
                            downloadingPaths.remove(tempFile.getAbsolutePath());
                            if (renamed) cacheFiles.put(key, targetFile);
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Failure to open the stream or build the request lands here; clearing the mark lets a
            // later call try again.
            synchronized (downloadingPaths) {
                downloadingPaths.remove(tempFile.getAbsolutePath());
            }
        }
    }

    /**
     * Returns null for an empty URL or for a file that is not yet finished and indexed, so callers
     * fall back to the network URL.
     */
    public String getCachedPath(String url) {
        if (TextUtils.isEmpty(url)) return null;
        synchronized (downloadingPaths) {
            String key = CipherUtils.hash(url);
            if (cacheFiles.containsKey(key)) {
                return cacheFiles.get(key).getAbsolutePath();
            }
        }
        return null;
    }
}
