/*
 * Hosts ToutiaoListFragment under an "文章" toolbar, passing the member id extra through with an
 * empty category to list that member's articles.
 */
package com.meldano.app.ui.home;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.meldano.app.R;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.widget.WidgetHelper;

/**
 * 某用户 (机构/老师) 发布的文章列表: extra "member_id" (meldano://news/main, 主页"文章"的更多)
 */
public class ACHomeUserToutiao extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.ac_home_user_toutiao);
        Toolbar toolbar = findViewById(R.id.ac_title_view);
        WidgetHelper.createToolbarTitle(toolbar, "文章");

        // The fragment is added only on first creation. After a restore, the fragment manager
        // brings it back by itself, and adding it again would stack a second list in the
        // container.
        if (state == null) {
            Bundle args = new Bundle();
            args.putString("category", "");
            args.putString("member_id", getIntent().getStringExtra("member_id"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ac_home_user_toutiao_container, ToutiaoListFragment.newInstance(args))
                    .commit();
        }
    }
}
