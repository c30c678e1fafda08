/*
 * Base activity that puts every layout set by resource id inside a SwipeBackLayout. It fills the
 * shared context, DatabaseManager and User fields in onCreate, reports the class's simple name to
 * AnalyticsUtil with true on resume and false on pause, and drops itself from RxBusUtils when
 * destroyed.
 */
package com.meldano.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.meldano.app.bean.User;
import com.meldano.app.control.SwipeBackLayout;
import com.meldano.app.im.DatabaseManager;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.RxBusUtils;

/**
 * Activity whose page can be dragged away from the left edge to go back.
 */
public class BaseSwipeAC extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    public DatabaseManager mDBUtil;
    public User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content is set, so subclasses call
        // setContentView only after super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        mDBUtil = DatabaseManager.getInstance(this);
        mUser = User.getInstance(this);
        CommonUtils.initConfig(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this resource id overload wraps the page; a view passed to the other setContentView
        // overloads is not put inside the SwipeBackLayout.
        SwipeBackLayout swipeBack = new SwipeBackLayout(this);
        LayoutInflater.from(this).inflate(layoutResID, swipeBack, true);
        // The wrapper fills the window, and the inflated layout is already its child because
        // inflate was told to attach to it.
        super.setContentView(swipeBack, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.recordEventDisabled(getClass().getSimpleName(), true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.recordEventDisabled(getClass().getSimpleName(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusUtils.unregister(this);
    }

    @Override
    public void onClick(View v) {

    }
}
