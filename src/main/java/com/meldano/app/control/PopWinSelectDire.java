/*
 * Shows a small non-focusable popup at the anchor view's on-screen position and keeps a flag that
 * turns true two seconds after showing. Only the single-argument constructor sets the context and
 * inflates the content. The flag is read with isShow and can be reset with setShow.
 */
package com.meldano.app.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meldano.app.R;
import com.meldano.app.utils.LogUtil;

public class PopWinSelectDire extends PopupWindow {

    private Context mContext;
    int[] mAnchorPosition;
    private boolean isShow;
    public PopWinSelectDire(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PopWinSelectDire(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopWinSelectDire(Context context) {
        super(context);
        isShow = false;
        mContext = context;
        initView();
    }

    private void initView(){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.aa_test_popup,null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Not focusable, so key input and focus stay with the window underneath while the popup is
        // up.
        setFocusable(false);
        setTouchable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("onClick");
            }
        });
        // A non-null background together with outside touchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    public void showPopWin(View view){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mAnchorPosition = location;
        // The anchor's screen coordinates put the popup's top-left corner on the anchor's
        // top-left.
        showAtLocation(view, Gravity.NO_GRAVITY,mAnchorPosition[0],mAnchorPosition[1]);
        // The flag is set after a 2000 ms delay posted on the anchor, not when the window appears.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                isShow = true;
            }
        },2000);
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void dismissPopWin(){
        if (isShowing()) {
            dismiss();
        }
    }
}
