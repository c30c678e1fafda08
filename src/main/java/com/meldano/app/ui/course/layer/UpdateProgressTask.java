package com.meldano.app.ui.course.layer;

/**
 * Carries the total length reported by onStateChanged. Because it posts again, the update applies
 * behind every task queued before it ran.
 */
class UpdateProgressTask implements Runnable {
    final DownloadListener listener;
    final int id;
    final int length;

    UpdateProgressTask(DownloadListener listener, int id, int length){
        this.listener = listener;
        this.id = id;
        this.length = length;
    }

    @Override
    public void run() {
        // The actual update is posted once more onto the same handler.
        this.listener.layer.handler.post(new UpdateSizeTask(this));
    }
}
