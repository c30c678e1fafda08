/*
 * Displays the download manager's tasks as rows with title, size, progress and speed, and lets the
 * user open, resume, stop or pause them. bindDownload takes a SveDownload, copies its current
 * tasks into downloads and shows them. registerListener then subscribes a DownloadListener, whose
 * callbacks post task objects to handler that edit downloads and notify adapter. Tapping a row
 * opens a finished course or toggles the download, and long-pressing asks for confirmation before
 * calling pauseDownload; bindDownload must come before registerListener, which does nothing while
 * manager is null.
 */
package com.meldano.app.ui.course.layer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.meldano.app.R;
import com.meldano.app.cldownload.DownloadItem;
import com.meldano.app.cldownload.DownloadTask;
import com.meldano.app.cldownload.SveDownload;
import com.meldano.app.ui.course.AcyCoursePlay;

import java.util.ArrayList;

public class DownloadLayer {
    public FrameLayout container;
    public RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Package-visible, like downloads, handler and emptyView, so the posted update tasks can
     * change the rows directly.
     */
    DownloadAdapter adapter;
    private Context context;
    private SveDownload manager;
    /**
     * Null until bindDownload; the update tasks find items here by id and change them in place.
     */
    ArrayList<DownloadItem> downloads;
    /**
     * Uses the Looper of the thread that constructs the layer, so posted updates run on that
     * thread one after another.
     */
    Handler handler = new Handler();
    View emptyView;
    private SveDownload.DownloadListener downloadListener = new DownloadListener(this);

    public DownloadLayer(Context context){
        this.context = context;

        this.container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.course_viewpage_download, null);
        this.recyclerView = (RecyclerView) this.container.findViewById(R.id.course_recyclerview);
        this.emptyView = this.container.findViewById(R.id.course_empty);
        RecyclerView.ItemAnimator animator = this.recyclerView.getItemAnimator();
        // Change animations are turned off so the frequent notifyItemChanged calls from progress
        // updates redraw rows in place instead of cross-fading them.
        if(animator != null && animator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }

        this.layoutManager = new LinearLayoutManager(this.context);
        this.adapter = new DownloadAdapter();

        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void registerListener(){
        // Does nothing before bindDownload has set manager.
        if(this.manager != null){
            this.manager.addListener(this.downloadListener);
        }
    }

    public void bindDownload(SveDownload downloadManger){
        this.manager = downloadManger;
        // A new list replaces any previous one; it is separate from the list getTaskList returns,
        // though the items are shared.
        this.downloads = new ArrayList<DownloadItem>();
        ArrayList<DownloadItem> taskList = this.manager.getTaskList();
        if(taskList != null && !taskList.isEmpty()){
            this.downloads.addAll(taskList);
        }

        // Only shows the placeholder; AddItemTask hides it again when a download arrives.
        if(this.downloads.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Paired with registerListener; updates already posted to handler still run after removal.
     */
    public void unregisterListener(){
        if(this.manager != null){
            this.manager.removeListener(this.downloadListener);
        }
    }


    class DownloadAdapter extends RecyclerView.Adapter<DownloadHolder>{

        /**
         * Every row uses the same layout, so viewType is ignored.
         */
        private DownloadHolder createHolder(ViewGroup parent){
            View holderView = LayoutInflater.from(context).inflate(R.layout.holder_download, parent, false);
            return new DownloadHolder(holderView);
        }

        @Override
        public void onBindViewHolder(DownloadHolder holder, int position) {
            holder.bind(downloads.get(position));
        }

        @Override
        public DownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent);
        }

        @Override
        public int getItemCount() {
            if (downloads == null) {
                return 0;
            }

            return downloads.size();
        }
    }


    private class DownloadHolder extends RecyclerView.ViewHolder{
        private LinearLayout container;
        private TextView titleView;
        private TextView capacityView;
        private TextView speedView;
        private ImageView actionIcon;
        private ProgressBar progressBar;
        /**
         * Set by bind and read by the click handlers, which do nothing while it is null.
         */
        private DownloadItem item;

        public DownloadHolder(View view){
            super(view);

            this.container = (LinearLayout)view.findViewById(R.id.download_container);
            this.titleView = (TextView)view.findViewById(R.id.download_title);
            this.capacityView = (TextView)view.findViewById(R.id.download_capacity);
            this.speedView = (TextView)view.findViewById(R.id.download_speed);
            this.actionIcon = (ImageView)view.findViewById(R.id.download_download);
            this.progressBar = (ProgressBar)view.findViewById(R.id.download_progress);

            // Listeners are attached once per holder and read item at click time, so a recycled
            // holder acts on whatever it was last bound to.
            this.container.setOnLongClickListener(this.longClickListener);
            this.container.setOnClickListener(this.clickListener);
        }

        private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(item == null){
                    return true;
                }

                // A cancelable dialog; the negative button only closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                builder.setTitle("提示");
                builder.setMessage("确认删除吗？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Asks the manager to pause this item's download; the row only changes
                        // through the manager's later callbacks.
                        manager.pauseDownload(item.id);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

                // The window is available once show has run; assigning flags replaces the window's
                // other flag bits with FLAG_DIM_BEHIND alone, dimming behind the dialog at 0.6.
                Window win = dialog.getWindow();
                WindowManager.LayoutParams params = win.getAttributes();
                params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.6f;
                win.setAttributes(params);

                return true;
            }
        };

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item == null){
                    return;
                }

                // A finished download opens its course, an idle one resumes, and any other state,
                // running included, stops.
                if(v == container){
                    if(item.complete){
                        openCourse();
                    }
                    else if(item.state == DownloadTask.STATE_IDLE){
                        manager.resumeDownload(item.id);
                    }
                    else{
                        manager.stopDownload(item.id);
                    }
                }
            }
        };

        private void openCourse(){
            if(item == null){
                return;
            }

            // The play activity receives the course id, title and chapter id taken from the
            // download item.
            Intent intent = new Intent(DownloadLayer.this.context, AcyCoursePlay.class);
            intent.putExtra("id", item.courseId);
            intent.putExtra("title", item.courseTitle);
            intent.putExtra("chapter_id", item.courseId2);
            DownloadLayer.this.context.startActivity(intent);
        }

        public void bind(DownloadItem item){
            this.item = item;

            this.titleView.setText(this.item.courseTitle);

            // Finished rows show only the total size and a play icon; unfinished rows show
            // downloaded over total size, the progress bar, and either a download icon when idle
            // or a pause icon with the speed.
            if(this.item.complete){
                this.capacityView.setText(this.item.sizeText);
                this.progressBar.setVisibility(View.INVISIBLE);
                this.speedView.setVisibility(View.GONE);
                this.actionIcon.setImageResource(R.drawable.download_play);
            }
            else{
                this.capacityView.setText(this.item.downloadedSize + "/" + this.item.sizeText);
                this.progressBar.setVisibility(View.VISIBLE);
                // progress is scaled by 10000 and truncated, so 0.25 becomes 2500.
                this.progressBar.setProgress((int)(this.item.progress * 10000));
                if(this.item.state == DownloadTask.STATE_IDLE){
                    this.actionIcon.setImageResource(R.drawable.download_download);
                    this.speedView.setVisibility(View.GONE);
                }
                else{
                    this.actionIcon.setImageResource(R.drawable.download_pause);
                    this.speedView.setVisibility(View.VISIBLE);
                    this.speedView.setText(this.item.speedText);
                }
            }
        }
    }
}
