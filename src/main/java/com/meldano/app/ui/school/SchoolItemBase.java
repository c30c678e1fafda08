/*
 * Base for school list items that create their own view and receive data, with a listener for
 * events. Subclasses supply createView, bind and bindCourses. release and onClick do nothing
 * unless a subclass overrides them.
 */
package com.meldano.app.ui.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.listener.BaseListener;

import java.util.ArrayList;

public abstract class SchoolItemBase implements View.OnClickListener {

    public LayoutInflater inflater;
    public Context context;
    public View rootView;
    public BaseListener listener;

    /**
     * Kept for subclasses to use; the base class itself never calls it.
     */
    public void setListener(BaseListener listener) {
        this.listener = listener;
    }

    public abstract View createView(Context context, LayoutInflater inflater);

    public void release() {
    }

    public abstract void bind(BaseData data, int position);

    public abstract void bindCourses(String title, ArrayList<ExamData.ExamCourses> examCourses);

    @Override public void onClick(View view) {

    }

}
