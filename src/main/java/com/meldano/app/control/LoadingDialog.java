/*
 * A frameless loading dialog whose hint text can be set before or after the dialog is created.
 * Before onCreate, setMessage only stores the text, and onCreate shows it. Afterwards it updates
 * the hint view directly, hiding it for an empty message.
 */
package com.meldano.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meldano.app.R;

public class LoadingDialog extends Dialog {
    private int layoutRes = R.layout.comm_pop_loading;
    private Context context;
    private TextView hintView;
    private String message;

    public LoadingDialog(Context context) {
        super(context, R.style.Loading_Dialog_No_Frame);
        this.context = context;
    }

    public void setMessage(String msg) {
        // hintView is null until onCreate has run, so the text is kept for onCreate to apply.
        if (hintView == null) {
            this.message = msg;
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            hintView.setVisibility(View.GONE);
        } else {
            if (hintView.getVisibility() != View.VISIBLE)
                hintView.setVisibility(View.VISIBLE);
            hintView.setText(msg);
        }
    }

    @Override
    public void dismiss() {
        // Skips the dismiss while the owning activity is finishing. This cast requires context to
        // be an Activity.
        if (context != null && !((Activity) context).isFinishing()) super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(layoutRes);
        hintView = (TextView) this.findViewById(R.id.loading_ptv);
        if (!TextUtils.isEmpty(message)) { // 若在set数据时dialog还未show，此处就可以显示出来
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(message);
        }

        this.setCanceledOnTouchOutside(false);
    }
}
