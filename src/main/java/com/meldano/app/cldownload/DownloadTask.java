/*
 * Downloads one DownloadItem's URL to its path on a background thread, resuming from the bytes
 * already in the file through an HTTP Range header. start launches a DownloadThread only from the
 * idle state. pause clears the running flag so the copy and retry loops stop. cancel also marks
 * the task cancelled, so the file is deleted and the task removed through SveDownload. The thread
 * first reads the content length, then appends ranged responses, stopping after three failures in
 * a row, and reports progress, errors and state through SveDownload's static notify methods.
 */
package com.meldano.app.cldownload;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    public static int STATE_IDLE = 0;
    public static int STATE_RUNNING = 1;
    public static int STATE_DONE = 2;

    public static int ERROR_NO_PATH = 100;
    public static int ERROR_NETWORK = 101;
    public static int ERROR_NO_SPACE = 102;

    /**
     * Set to RUNNING by start, and back to IDLE or to DONE by the download thread when it ends.
     */
    private int state = DownloadTask.STATE_IDLE;

    /**
     * volatile so the download thread sees pause and cancel made on other threads; it is checked
     * before each buffer read.
     */
    private volatile boolean running = false;
    private volatile boolean cancelled = false;

    /**
     * startTime and sessionBytes cover only the current start, so speed ignores bytes saved in
     * earlier sessions; downloadedBytes is the file length at each attempt plus the bytes written
     * since.
     */
    private long startTime, lastReportTime, downloadedBytes;
    private float progress;
    private int speed, sessionBytes;

    private DownloadItem item;

    /**
     * Links the item back to this task through its task field.
     */
    public DownloadTask(DownloadItem item) {
        this.item = item;

        this.item.task = this;
    }

    /**
     * When idle or done, the file is deleted and the task removed here. While running, only the
     * flags change, and the thread does the deletion and removal when it ends.
     */
    public synchronized void cancel() {
        running = false;
        cancelled = true;

        if (state == DownloadTask.STATE_IDLE
                || state == DownloadTask.STATE_DONE) {
            File file = new File(item.path);
            if (file.exists()) {
                file.delete();
            }
            SveDownload.removeTask(item);
        }
    }

    /**
     * Ignored after cancel and unless idle, so a second start while running launches no second
     * thread; the speed counters restart for this session.
     */
    public synchronized void start() {
        if (cancelled) return;

        if (state == DownloadTask.STATE_IDLE) {
            state = DownloadTask.STATE_RUNNING;
            SveDownload.notifyModeChanged(item, DownloadTask.STATE_RUNNING);

            running = true;
            progress = 0;
            speed = 0;
            startTime = lastReportTime = System.currentTimeMillis();
            sessionBytes = 0;
            new DownloadThread().start();
        }

    }

    /**
     * Only clears running: the thread finishes its current read, leaves its loops and returns to
     * idle, keeping the partial file for a later resume.
     */
    public synchronized void pause() {
        if (cancelled) return;

        running = false;
    }

    private class DownloadThread extends Thread {
        private int retryCount = 0;

        @Override
        public void run() {
            // With no path there is nowhere to write, so the task reports ERROR_NO_PATH and
            // returns to idle.
            if (TextUtils.isEmpty(item.path)) {
                SveDownload.notifyError(item, DownloadTask.ERROR_NO_PATH);

                state = DownloadTask.STATE_IDLE;
                running = false;
                SveDownload.notifyModeChanged(item, state);
                return;
            }

            try {
                Request.Builder builder = new Request.Builder();
                builder.url(item.courseUrl);
                Call call = SveDownload.getHttpClient().newCall(builder.build());
                // This first request is used only for its content-length header; a missing header
                // makes parseInt throw, which is reported as ERROR_NETWORK.
                Response response = call.execute();
                String lengthHeader = response.header("content-length");
                response.close();
                int contentLength = Integer.parseInt(lengthHeader);
                // A new positive length replaces the stored one and refreshes sizeText; zero or an
                // unchanged length leaves the item alone.
                if (contentLength > 0 && contentLength != item.length) {
                    item.length = contentLength;
                    item.sizeText = SveDownload.formatSize(item.length);
                    SveDownload.notifyStateChanged(item, contentLength);
                }
            } catch (Exception e) {
                SveDownload.notifyError(item, DownloadTask.ERROR_NETWORK);

                state = DownloadTask.STATE_IDLE;
                running = false;
                SveDownload.notifyModeChanged(item, state);
                return;
            }

            File file = new File(item.path);
            // Each pass opens the file for appending and makes one ranged request. retryCount
            // returns to 0 after a body is read through and rises on each exception, so three
            // failures in a row end the loop.
            while (running && retryCount < 3) {
                Response response = null;
                try (FileOutputStream fos = new FileOutputStream(file, true)) {

                    // Resume from the bytes already on disk
                    downloadedBytes = file.length();
                    // A file at least as long as the expected length counts as finished, and no
                    // request is made.
                    if (item.length - downloadedBytes <= 0) {
                        state = DownloadTask.STATE_DONE;
                        item.complete = true;
                        SveDownload.notifyModeChanged(item, state);
                        return;
                    }

                    // The immediate report is skipped on retries. Example: 2,500,000 bytes on disk
                    // of 10,000,000 gives progress 0.25.
                    if (retryCount == 0) {
                        progress = (float) (((double) downloadedBytes) / item.length);
                        item.progress = progress;
                        item.downloadedSize = SveDownload
                                .formatSize(downloadedBytes);
                        SveDownload.notifyProgress(item, item.downloadedSize,
                                progress, "...");
                    }

                    Request.Builder builder = new Request.Builder();
                    // Example: with 4096 bytes on disk the header is bytes=4096-, which asks for
                    // the rest of the file.
                    builder.header("Range", "bytes=" + downloadedBytes + "-");
                    builder.url(item.courseUrl);
                    Call call = SveDownload.getHttpClient().newCall(builder.build());
                    response = call.execute();
                    // An error page is not appended; a full body (no range support) replaces what is on disk.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected response " + response.code());
                    }
                    // A 206 response means the server honoured the range. Any other success code
                    // carries the whole file, so the file is emptied and counting restarts at
                    // zero.
                    if (downloadedBytes > 0 && response.code() != 206) {
                        fos.getChannel().truncate(0);
                        downloadedBytes = 0;
                    }
                    InputStream is = response.body().byteStream();
                    byte[] buffer = new byte[8 * 1024];
                    int len;
                    // Checking running before each read lets pause or cancel stop the copy within
                    // one 8 KB buffer.
                    while (running && (len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);

                        sessionBytes += len;
                        downloadedBytes += len;
                        long currentTime = System.currentTimeMillis();
                        long time = currentTime - startTime;
                        float timeSeconds = time / 1000.0f;
                        // Average bytes per second since start: 3,000,000 bytes over 1.5 s gives
                        // 2,000,000.
                        speed = (int) (sessionBytes / timeSeconds);
                        // Progress is reported at most once per second, while speed is recomputed
                        // on every buffer.
                        if (currentTime - lastReportTime >= 1000) {
                            lastReportTime = currentTime;
                            progress = (float) (((double) downloadedBytes) / item.length);
                            item.progress = progress;
                            item.downloadedSize = SveDownload
                                    .formatSize(downloadedBytes);
                            item.speedText = SveDownload.formatSize(speed)
                                    + "/S";
                            SveDownload.notifyProgress(item,
                                    item.downloadedSize, progress,
                                    item.speedText);
                        }
                    }
                    response.close();

                    // Reached after the body ends or after a pause; if still running, the next
                    // pass finds the file full and finishes there.
                    retryCount = 0;
                } catch (Exception e) {
                    if (response != null) {
                        response.close();
                    }
                    retryCount++;

                    // A cancel ends retrying at once, without checking free space.
                    if (cancelled) {
                        break;
                    }

                    // Stop retrying when less than 2 MB of disk space is left
                    if (file.getFreeSpace() < 1024 * 1024 * 2) {
                        SveDownload.notifyError(item, DownloadTask.ERROR_NO_SPACE);
                        break;
                    }
                }
            }
            // A byte count equal to the expected length marks the item complete with a final 100%
            // report. Any shortfall, such as a pause or three failed attempts, returns to idle and
            // keeps the partial file.
            if (!cancelled) {
                if (downloadedBytes == item.length) {
                    state = DownloadTask.STATE_DONE;
                    SveDownload.notifyProgress(item,
                            SveDownload.formatSize(item.length), 1.0f, "...");

                    item.complete = true;
                    SveDownload.notifyModeChanged(item, DownloadTask.STATE_DONE);
                } else {
                    state = DownloadTask.STATE_IDLE;
                    SveDownload.notifyModeChanged(item, state);
                }
            } else {
                // A cancel made during the run is finished here: the partial file is deleted and
                // the task removed.
                state = DownloadTask.STATE_IDLE;
                if (file.exists()) {
                    file.delete();
                }
                SveDownload.removeTask(item);
            }
        }
    }
}
