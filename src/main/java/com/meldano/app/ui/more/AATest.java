/*
 * Exercises a TestPopupWindow from five text views. ok1, ok3 and ok5 go through showPopupAt, which
 * dismisses an open popup and shows it again at the tapped view, while ok2 and ok4 go through
 * togglePopupAt, which dismisses or shows depending on isDelayPassed. The popup's dismiss listener
 * clears that flag 100 ms after dismissal, and its touch interceptor dismisses it on a move
 * gesture. onCreate must call initViews before any click arrives, since every click handler uses
 * optionPopup.
 */
package com.meldano.app.ui.more;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.control.TestPopupWindow;
import com.meldano.app.ui.base.BaseActivity;
import com.evvelio.alibx.Logger2;

/**
 * 测试页
 *
 */
public class AATest extends BaseActivity {
    private TestPopupWindow optionPopup;
    private TextView option1View, option2View, option3View, option4View, option5View;

    private void initViews() {
        option1View = (TextView) findViewById(R.id.ok1);
        option2View = (TextView) findViewById(R.id.ok2);
        option3View = (TextView) findViewById(R.id.ok3);
        option4View = (TextView) findViewById(R.id.ok4);
        option5View = (TextView) findViewById(R.id.ok5);

        option1View.setOnClickListener(this);
        option2View.setOnClickListener(this);
        option3View.setOnClickListener(this);
        option4View.setOnClickListener(this);
        option5View.setOnClickListener(this);

        // One popup instance serves all five anchors.
        optionPopup = new TestPopupWindow(context);
        optionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger2.log("onDismiss:" + optionPopup.isShowing());
                // The flag keeps its value for 100 ms after dismissal, so a click handled in that
                // time, such as in togglePopupAt, still reads the old value.
                option5View.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        optionPopup.setDelayPassed(false);
                    }
                }, 100);
            }
        });
        optionPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Logger2.log("onTouch:" + motionEvent.getAction());
                // Only ACTION_MOVE dismisses; down and up events pass through unchanged.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (optionPopup.isShowing()) {
                        Logger2.log("onTouch down:show");
                        optionPopup.dismiss();
                    }
                }
                // Returning false never consumes the event, so the popup still handles it after
                // this check.
                return false;
            }
        });
    }

    private void showPopupAt(View anchorView) {
        Logger2.log("showPopup:" + optionPopup.isDelayPassed() + ":" + optionPopup.isShowing());
        // Closing first means showAt always starts from a closed popup, so tapping the same view
        // again shows it anew.
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
        }
        optionPopup.showAt(anchorView);
    }

    private void togglePopupAt(View anchorView) {
        Logger2.log("showPopup:" + optionPopup.isDelayPassed() + ":" + optionPopup.isShowing());
        // Chooses by isDelayPassed rather than isShowing, so within 100 ms of a dismissal the
        // not-yet-cleared flag decides whether this tap closes or reopens.
        if (optionPopup != null && optionPopup.isDelayPassed()) {
            optionPopup.dismiss();
        } else {
            optionPopup.showAt(anchorView);
        }
    }

    @Override
    public void onClick(View v) {
        Logger2.log("SHow:" + optionPopup.isShowing());
        switch (v.getId()) {
            case R.id.ok1:
                showPopupAt(option1View);
                break;
            case R.id.ok2:
                togglePopupAt(option2View);
                break;
            case R.id.ok3:
                showPopupAt(option3View);
                break;
            case R.id.ok4:
                togglePopupAt(option4View);
                break;
            case R.id.ok5:
                showPopupAt(option5View);
                break;
        }
        // Every click, matched by the switch or not, also goes to the base class handler.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aa_test);

        initViews();

        // Logs the "test" extra under the cllog tag; a missing extra prints as null.
        Log.i("cllog", "AATest : " + getIntent().getStringExtra("test"));
    }

}
