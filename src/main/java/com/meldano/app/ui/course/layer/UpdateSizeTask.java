/*
 * Records the total size reported for a download and refreshes its row.
 */
package com.meldano.app.ui.course.layer;

import com.meldano.app.cldownload.DownloadItem;
import com.meldano.app.cldownload.SveDownload;

class UpdateSizeTask implements Runnable {
    final UpdateProgressTask task;

    UpdateSizeTask(UpdateProgressTask task){
        this.task = task;
    }

    @Override
    public void run() {
        for (int i = 0; i < task.listener.layer.downloads.size(); i++) {
            DownloadItem item = task.listener.layer.downloads.get(i);
            if (item.id == task.id) {
                // Both the raw length and its formatted sizeText are updated, since the holder
                // displays sizeText; only the first row with the id is rebound.
                item.length = task.length;
                item.sizeText = SveDownload.formatSize(item.length);
                task.listener.layer.adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
