/*
 * Lists a course's chapters and tracks which one is selected. setCourse supplies the chapter list,
 * which is used directly rather than copied, and redraws it; until then the list has no rows.
 * Every chapter holder reports clicks to selectListener, which moves the selection to the clicked
 * chapter, redraws and passes the chapter to the ChapterSelectListener given at construction.
 */
package com.meldano.app.ui.course.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.R;
import com.meldano.app.ui.course.holder.BaseStyleHolder;
import com.meldano.app.ui.course.holder.CourseChoiceHolder;
import com.meldano.app.ui.course.mode.CoursePlayData;

import java.util.ArrayList;

public class CoursePlayDirLayer {
    public CoursePlayData course;
    /**
     * Same list object as course.chapters, so selection flags set here are visible on the course
     * data too.
     */
    public ArrayList<CoursePlayData.ChapterStyle> chapters;
    public FrameLayout container;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ChapterAdapter adapter;
    private Context context;
    public ChapterSelectListener listener;
    private CourseChoiceHolder.ChoiceListener selectListener = new CourseChoiceHolder.ChoiceListener() {
        @Override
        public void onChoiceClick(CoursePlayData.ChapterStyle chapter) {
            // Clearing every flag before setting the clicked one leaves the clicked chapter as the
            // only selected one.
            for(int i = 0; i < CoursePlayDirLayer.this.chapters.size(); i++){
                CoursePlayDirLayer.this.chapters.get(i).selected = false;
            }

            chapter.selected = true;
            // A full redraw is needed because the previously selected row, wherever it is, must
            // repaint as well.
            adapter.notifyDataSetChanged();

            // The listener may be null; the selection still updates without it.
            if(CoursePlayDirLayer.this.listener != null){
                CoursePlayDirLayer.this.listener.onChapterSelected(chapter);
            }
        }
    };

    public CoursePlayDirLayer(Context context, ChapterSelectListener listener){
        this.context = context;
        this.listener = listener;

        this.container = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.course_play_dir, null);
        this.recyclerView = (RecyclerView) this.container.findViewById(R.id.course_recyclerview);

        this.layoutManager = new LinearLayoutManager(this.context);
        this.adapter = new ChapterAdapter();

        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void setCourse(CoursePlayData course){
        this.course = course;
        this.chapters = this.course.chapters;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private class ChapterAdapter extends RecyclerView.Adapter<BaseStyleHolder>{

        @Override
        public void onBindViewHolder(BaseStyleHolder holder, int position) {
            holder.bind(chapters.get(position));
        }

        @Override
        public BaseStyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only TYPE_CHAPTER rows are built, each wired to selectListener so every chapter row
            // reports its clicks here.
            if(viewType == BaseStyleHolder.TYPE_CHAPTER){
                View holderView = LayoutInflater.from(CoursePlayDirLayer.this.context).inflate(R.layout.course_play_chapter_holder, parent, false);
                CourseChoiceHolder holder = new CourseChoiceHolder(holderView);
                holder.setListener(CoursePlayDirLayer.this.selectListener);
                return holder;
            }

            return null;
        }

        @Override
        public int getItemCount() {
            int total = 0;
            // Before setCourse is called chapters is null and the list shows no rows.
            if(chapters == null){
                return total;
            }

            return total + chapters.size();
        }

        @Override
        public int getItemViewType(int position) {
            return chapters.get(position).styleIndex;
        }
    }

    /**
     * Receives the chapter the user picked, after the selection flags and the display have been
     * updated.
     */
    public interface ChapterSelectListener{
        void onChapterSelected(CoursePlayData.ChapterStyle chapter);
    }
}
