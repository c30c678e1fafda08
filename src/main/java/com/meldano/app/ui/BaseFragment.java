package com.meldano.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meldano.app.R;
import com.meldano.app.bean.User;
import com.meldano.app.im.DatabaseManager;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.RxBusUtils;

/**
 * Base of the old main tab pages. The host calls render(force) when the page is shown; force asks
 * for fresh data instead of what is cached.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    public DatabaseManager mDBUtil;
    public User mUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBUtil = DatabaseManager.getInstance(mContext);
        mUser = User.getInstance(mContext);
    }

    /**
     * Shows the page's data; force reloads it from the server.
     */
    public abstract void render(boolean isForce);

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.recordEventDisabled(getClass().getSimpleName(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.recordEventDisabled(getClass().getSimpleName(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusUtils.unregister(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
