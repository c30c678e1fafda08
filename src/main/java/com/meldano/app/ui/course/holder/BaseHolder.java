/*
 * Base holder for course lists, holding the int view-type constants that adapters return from
 * getItemViewType and compare in onCreateViewHolder, plus no-op bind, attach and detach hooks that
 * subclasses override.
 */
package com.meldano.app.ui.course.holder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.meldano.app.bean.BaseStyle;

public class BaseHolder extends BaseStyleHolder {

    /**
     * These are non-final statics, so they cannot be switch case labels; adapters compare them
     * with ==.
     */
    public static int STYLE_HEAD = 1;
    public static int STYLE_CONTENT = 2;
    public static int STYLE_COMMENT_TITLE = 3;
    public static int STYLE_COMMENT_LIST = 4;
    public static int STYLE_COMMENT_FOOTER = 5;
    public static int STYLE_MY_COURSE = 6;
    public static int SYTLE_MY_HOMEWORK = 7;
    public static int STYLE_CHAPTER = 8;
    public static int STYLE_INPUT = 9;
    public static int STYLE_OPTION = 10;
    public static int STYLE_WORK = 11;
    public static int STYLE_REVIEW = 12;
    public static int STYLE_ITEM = 13;
    public static int STYLE_TITLE = 14;

    public static int STYLE_LOAD_MORE = 100;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Subclasses cast the argument to their own style type, so each type must be bound only to its
     * matching holder.
     */
    public void bind(BaseStyle t) {}

    public void onAttached() {}

    public void onDetached() {}
}
