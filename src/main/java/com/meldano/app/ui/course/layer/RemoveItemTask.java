/*
 * Removes the first download whose id matches a removal event, redraws the list and shows the
 * empty placeholder once nothing is left; an unknown id leaves everything unchanged.
 */
package com.meldano.app.ui.course.layer;

import android.view.View;

class RemoveItemTask implements Runnable {
    final DownloadListener listener;
    final int id;

    RemoveItemTask(DownloadListener listener, int id){
        this.listener = listener;
        this.id = id;
    }

    @Override
    public void run() {
        for (int i = 0; i < listener.layer.downloads.size(); i++) {
            if (listener.layer.downloads.get(i).id == this.id) {
                listener.layer.downloads.remove(i);
                listener.layer.adapter.notifyDataSetChanged();
                if(listener.layer.downloads.isEmpty()){
                    listener.layer.emptyView.setVisibility(View.VISIBLE);
                }
                // Stops after the first match, since removing shifts the later indices.
                break;
            }
        }
    }
}
