/*
 * Applies a state change to the matching download and rebinds its row, deriving the completion
 * flag and speed text from the new state.
 */
package com.meldano.app.ui.course.layer;

import com.meldano.app.cldownload.DownloadItem;
import com.meldano.app.cldownload.DownloadTask;

class UpdateStateTask implements Runnable {
    final DownloadListener listener;
    final int id;
    final int state;

    UpdateStateTask(DownloadListener listener, int id, int state){
        this.listener = listener;
        this.id = id;
        this.state = state;
    }

    @Override
    public void run() {
        for (int i = 0; i < listener.layer.downloads.size(); i++) {
            DownloadItem item = listener.layer.downloads.get(i);
            if (item.id == this.id) {
                item.state = this.state;
                // STATE_DONE marks the item complete and nothing here sets it back; idle clears
                // the speed, running shows "..." until the next progress report, and any other
                // state keeps the old speed text.
                if(item.state == DownloadTask.STATE_DONE){
                    item.complete = true;
                }
                else if(item.state == DownloadTask.STATE_IDLE){
                    item.speedText = "";
                }
                else if(item.state == DownloadTask.STATE_RUNNING){
                    item.speedText = "...";
                }
                listener.layer.adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
