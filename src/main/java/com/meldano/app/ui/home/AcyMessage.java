/*
 * Shows the acy_message layout; no data loading or event handling is set up here.
 */
package com.meldano.app.ui.home;

import android.os.Bundle;

import com.meldano.app.R;
import com.meldano.app.ui.base.BaseFragmentActivity;

public class AcyMessage extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_message);
    }
}
