/*
 * A centered loading popup on a transparent background. setMessage shows a given message at once.
 * With an empty message it hides the message view and starts an ITimer whose tick makes that view
 * visible again. Dismissing the popup cancels that timer.
 */
package com.meldano.app.ui.cus;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.utils.EmptyUtils;
import com.evvelio.alibx.ITimer;

import kotlin.Unit;

import razerdp.basepopup.BasePopupWindow;

public class LoadingPop extends BasePopupWindow {
    public LoadingPop(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.comm_pop_loading));

        setBackgroundColor(Color.TRANSPARENT);
        setPopupGravity(Gravity.CENTER);
        // The back key does not close this popup.
        setBackPressEnable(false);

        messageView = (TextView) findViewById(R.id.loading_ptv);
    }

    private TextView messageView;

    public LoadingPop setMessage(CharSequence message) {
        if (EmptyUtils.isNotEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            startAutoDismiss();
        }

        return this;
    }

    public Unit onTimerTick(ITimer timer) {
        showMessage(timer);
        return null;
    }

    private Unit showMessage(ITimer timer) {
        if (messageView!=null) {
            messageView.setVisibility(View.VISIBLE);
        }
        return null;
    }

    private ITimer autoDismissTimer;

    // shows the message view after a delay; the timer is cancelled when the popup is dismissed
    private void startAutoDismiss() {
        // A timer from an earlier call is cancelled before a new one starts.
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
        ITimer timer = new ITimer(this::onTimerTick,1000L,0L).start(null, 0);
        autoDismissTimer = timer;

        // Each call replaces the dismiss listener with one bound to the newest timer.
        setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                timer.cancel();
            }
        });
    }
}
