/*
 * Base fragment that, in onCreate, takes the host activity as context and gets the shared database
 * manager and user. It reports resume and pause to AnalyticsUtil under the concrete class name and
 * plays a right-to-left slide whenever it starts an activity.
 */
package com.meldano.app.ui.base;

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

@Deprecated
public abstract class BaseFragment extends Fragment implements View.OnClickListener{

    public DatabaseManager dbUtil;
    public User user;
    public Context context;
    public volatile boolean loadingFinished = false;
    public volatile boolean requestPending = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        dbUtil = DatabaseManager.getInstance(context);
        user = User.getInstance(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusUtils.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause passes false and resume passes true under the same class name, so each visible
        // period is bracketed by a matching pair.
        AnalyticsUtil.recordEventDisabled(getClass().getSimpleName(), false);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsUtil.recordEventDisabled(getClass().getSimpleName(), true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is applied to the host after the launch. getActivity() is null once the
        // fragment is detached, so call this only while attached.
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
