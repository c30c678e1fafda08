/*
 * Sets the toolbar title, keeps the send button in a public field for the list fragment and adds
 * that fragment into fl_bbs_dynamic.
 */
package com.meldano.app.ui.bbs;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.meldano.app.R;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.widget.WidgetHelper;

/**
 * 动态: hosts FgBbsDynamicList, which takes over the send button below the list.
 */
public class ACBbsDynamicList extends BaseFragmentActivity {

    public View sendView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bbs_dynamic_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        WidgetHelper.createToolbarTitle(toolbar, getString(R.string.bbs_dynamic_title));
        sendView = findViewById(R.id.ac_bbs_detail_send);
        // On re-creation the fragment manager brings back the fragment it already held, so adding
        // one only when there is no saved state keeps a single list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_bbs_dynamic, new FgBbsDynamicList())
                    .commit();
        }
    }
}
