package com.meldano.app.ui.course.holder;

import android.view.View;

/**
 * Footer row of the course lists while another page can load. It binds nothing; both holder
 * families (BaseHolder and BaseStyleHolder lists) use it.
 */
public class LoadMoreHolder extends BaseHolder {

    public LoadMoreHolder(View itemView) {
        super(itemView);
    }
}
