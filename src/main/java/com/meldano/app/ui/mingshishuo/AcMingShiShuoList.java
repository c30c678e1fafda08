/*
 * Shows a list screen whose content comes from the LayerMingShiShuo view in the layout: onCreate
 * sets the layout and hands that view the intent's "id" and "type" extras through
 * reloadWithParams.
 */
package com.meldano.app.ui.mingshishuo;

import android.os.Bundle;

import com.meldano.app.R;
import com.meldano.app.ui.base.mvp.MvpActivity;
import com.meldano.app.ui.reference.LayerMingShiShuo;

public class AcMingShiShuoList extends MvpActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_mingshishuo_list);

        LayerMingShiShuo layerMingShiShuo = findViewById(R.id.cus_msh);
        layerMingShiShuo.reloadWithParams(getIntent().getStringExtra("id"), getIntent().getStringExtra("type"));
    }

}
