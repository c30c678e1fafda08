/*
 * Inserts a download the manager reports as newly added at the top of the layer's list, redraws
 * every row and hides the empty placeholder, running on the layer's handler.
 */
package com.meldano.app.ui.course.layer;

import android.view.View;

import com.meldano.app.cldownload.DownloadItem;

class AddItemTask implements Runnable {
    final DownloadListener listener;
    final DownloadItem item;

    AddItemTask(DownloadListener listener, DownloadItem item){
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void run() {
        listener.layer.downloads.add(0, this.item);
        listener.layer.adapter.notifyDataSetChanged();
        listener.layer.emptyView.setVisibility(View.GONE);
    }
}
