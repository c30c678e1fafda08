/*
 * Adapts the download manager's callbacks to the layer by posting one Runnable per event to the
 * layer's handler, so downloads and adapter are only touched on that handler's thread, in arrival
 * order. Errors are ignored.
 */
package com.meldano.app.ui.course.layer;

import com.meldano.app.cldownload.DownloadItem;
import com.meldano.app.cldownload.SveDownload;

class DownloadListener implements SveDownload.DownloadListener {
    final DownloadLayer layer;

    DownloadListener(DownloadLayer layer){
        this.layer = layer;
    }

    @Override
    public void onStateChanged(int id, int size) {
        // The size given here becomes the item's length, reaching UpdateSizeTask after a second
        // post.
        this.layer.handler.post(new UpdateProgressTask(this, id, size));
    }

    @Override
    public void onModeChanged(int id, int mode) {
        // The mode value is stored as the item's state.
        this.layer.handler.post(new UpdateStateTask(this, id, mode));
    }

    @Override
    public void onTaskRemoved(int id) {
        this.layer.handler.post(new RemoveItemTask(this, id));
    }

    @Override
    public void onTaskAdded(DownloadItem item) {
        this.layer.handler.post(new AddItemTask(this, item));
    }

    @Override
    public void onProgress(int id, String downloadedSize, float progress, String speedText) {
        this.layer.handler.post(new UpdateInfoTask(this, id, progress, speedText, downloadedSize));
    }

    @Override
    public void onError(int id, int errorCode) {

    }
}
