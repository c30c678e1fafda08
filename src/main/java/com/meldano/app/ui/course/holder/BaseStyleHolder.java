/*
 * Base RecyclerView view holder for course list rows. It holds the integer view-type codes that
 * style objects store in styleIndex. It also gives no-op bind, onDetach and onRecycle hooks that
 * subclasses override to fill or release a row.
 */
package com.meldano.app.ui.course.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.bean.BaseStyle;

public class BaseStyleHolder extends RecyclerView.ViewHolder {
    /**
     * View-type codes that the style classes in CoursePlayData copy into styleIndex, so each code
     * must stay distinct from the others.
     */
    public static int TYPE_HEAD = 1;
    public static int TYPE_CONTENT = 2;
    public static int TYPE_COMMENT_TITLE = 3;
    public static int TYPE_COMMENT_LIST = 4;
    public static int TYPE_COMMENT_FOOTER = 5;
    public static int TYPE_MY_COURSE = 6;
    public static int TYPE_MY_HOMEWORK = 7;
    public static int TYPE_CHAPTER = 8;
    public static int TYPE_INPUT = 9;
    public static int TYPE_OPTION = 10;
    public static int TYPE_WORK = 11;
    public static int TYPE_REVIEW = 12;
    public static int TYPE_COURSE_TITLE = 15;
    public static int TYPE_IMAGE = 16;
    public static int TYPE_DIVIDER = 90;
    public static int TYPE_LOAD_MORE = 100;

    public BaseStyleHolder(View view) {
        super(view);
    }

    public void bind(BaseStyle style) {

    }

    public void onDetach() {

    }

    public void onRecycle() {

    }
}
