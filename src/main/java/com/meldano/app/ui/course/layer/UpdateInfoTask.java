/*
 * Holds one progress report, the id, progress, speed text and downloaded size, which ApplyInfoTask
 * later copies onto the matching row.
 */
package com.meldano.app.ui.course.layer;

class UpdateInfoTask implements Runnable {
    final DownloadListener listener;
    final int id;
    final float progress;
    final String speedText;
    final String downloadedSize;

    /**
     * Values are kept exactly as the listener passed them; nothing is formatted here.
     */
    UpdateInfoTask(DownloadListener listener, int id, float progress, String speed, String downloadedSize){
        this.listener = listener;
        this.id = id;
        this.progress = progress;
        this.speedText = speed;
        this.downloadedSize = downloadedSize;
    }

    @Override
    public void run() {
        // The actual update is posted once more onto the same handler.
        this.listener.layer.handler.post(new ApplyInfoTask(this));
    }
}
