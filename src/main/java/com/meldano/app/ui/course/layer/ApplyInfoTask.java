/*
 * Copies one progress report held by an UpdateInfoTask onto the matching download row.
 */
package com.meldano.app.ui.course.layer;

import com.meldano.app.cldownload.DownloadItem;

class ApplyInfoTask implements Runnable {
    final UpdateInfoTask task;

    ApplyInfoTask(UpdateInfoTask task){
        this.task = task;
    }

    @Override
    public void run() {
        // Scans for the first item whose id matches; notifyItemChanged rebinds only that row, and
        // an unknown id changes nothing.
        for (int i = 0; i < task.listener.layer.downloads.size(); i++) {
            DownloadItem item = task.listener.layer.downloads.get(i);
            if (item.id == task.id) {
                item.progress = task.progress;
                item.speedText = task.speedText;
                item.downloadedSize = task.downloadedSize;
                task.listener.layer.adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
