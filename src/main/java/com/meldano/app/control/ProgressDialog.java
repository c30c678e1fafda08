package com.meldano.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.meldano.app.R;

/**
 * Frameless progress dialog shown while a list or a page loads. Touches outside do not close it.
 */
public class ProgressDialog extends Dialog {
    private Context context;

    public ProgressDialog(Context context) {
        super(context, R.style.Loading_Dialog_No_Frame);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.comm_pop_loading);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // A finishing activity can no longer add a window.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
    }

    @Override
    public void dismiss() {
        if (!isShowing()) return;
        super.dismiss();
    }
}
