/*
 * Screen that sets the category list layout and keeps its title view in a public field, logging
 * both creation and the view it finds.
 */
package com.meldano.app.ui.bbs;

import android.os.Bundle;

import com.meldano.app.R;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.evvelio.alibx.Logger2;

public class ACBbsCategoryList extends BaseFragmentActivity {

    /**
     * Public so that other code can reach the title view; it stays null until onCreate has set the
     * layout.
     */
    public TitleViewNormal titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("onCreate");
        setContentView(R.layout.ac_bbs_category_list);
        titleView = findViewById(R.id.ac_bbs_category_list_title);
        Logger2.log("onCreate:" + titleView);
    }

}
