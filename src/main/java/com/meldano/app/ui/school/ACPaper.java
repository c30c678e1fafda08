/*
 * Hosts one SchoolFragment in a screen whose toolbar title and fragment arguments come from the
 * launching intent's extras. onCreate sets the layout and title, logs an analytics event chosen by
 * the type extra, then adds the fragment. While the fragment reports its expand tab as showing,
 * the first back press is consumed.
 */
package com.meldano.app.ui.school;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;

import com.meldano.app.R;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.widget.WidgetHelper;

public class ACPaper extends BaseFragmentActivity {
    private SchoolFragment paperFragment;
    private String category = "", type;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes only the initial back key-down; repeats, key-up and other
            // keys fall through to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0
							&& paperFragment != null && paperFragment.isExpandTabShowing()) {
                // 按下的如果是BACK，同时没有重复
				return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_paper);
        // This fixed title is replaced below by the name extra when that is non-empty.
        WidgetHelper.createToolbarTitle((Toolbar)findViewById(R.id.toolbar),"艺考真题");
		
		String name = getIntent().getStringExtra("name");
		category = getIntent().getStringExtra("category");
        type = getIntent().getStringExtra("type");
		if (!TextUtils.isEmpty(name))
            WidgetHelper.createToolbarTitle((Toolbar)findViewById(R.id.toolbar),name);
        // Only a type of exactly "2" selects the first event name; null or any other value logs
        // the second.
        AnalyticsUtil.onEvent(TextUtils.equals(type, "2") ? "mnt_index" : "zt_index");

        paperFragment = new SchoolFragment();
        Bundle args = new Bundle();
        // Arguments are copied straight from the intent, not from the fields above.
        args.putString("prefix", this.getIntent().getStringExtra("prefix"));
        args.putString("category", this.getIntent().getStringExtra("category"));
        args.putString("type", this.getIntent().getStringExtra("type"));
        paperFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().add(R.id.fm_container, paperFragment).show(paperFragment).commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
