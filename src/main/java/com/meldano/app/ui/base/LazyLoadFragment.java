/*
 * Base fragment that calls the subclass's lazyLoadData once per instance. With setIsLazy() true it
 * runs on the first onResume, and with false it runs right after onCreateView builds the view.
 * Both paths share isFirstLoad, which is cleared before each load is scheduled. The fragment also
 * saves its hidden flag in onSaveInstanceState and replays it in onCreate with a hide or show
 * transaction, and it reports resume and pause to AnalyticsUtil.
 */
package com.meldano.app.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.bean.User;
import com.meldano.app.im.DatabaseManager;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.RxBusUtils;

/**
 * 懒加载fragment基类
 */
@Deprecated
public abstract class LazyLoadFragment
        extends Fragment
        implements View.OnClickListener {

    /**
     * Bundle key for the isHidden() value written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    public DatabaseManager mDBUtil;
    public User mUser;
    protected Context mContext;
    protected View mContentView;
    /**
     * Cleared before the load is scheduled, so a later resume or view rebuild on the same instance
     * does not load again, while a new instance starts at true.
     */
    private boolean isFirstLoad = true;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onCreate runs, which uses it to get the database manager and user.
        mContext = context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBUtil = DatabaseManager.getInstance(mContext);
        mUser = User.getInstance(mContext);


        // restore the saved hidden state after recreation
        FragmentManager fragmentManager = getFragmentManager();
        if (null == fragmentManager) {
            return;
        }
        // Runs only when state was saved. The saved flag decides whether a hide or a show
        // transaction is committed for this fragment.
        if (savedInstanceState != null) {
            final boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);

            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = onCreateFragmentView(inflater, container, savedInstanceState);
        if (!setIsLazy()) {
            if (isFirstLoad) {
                isFirstLoad = false;
                // Posting runs the load on the main thread after onCreateView returns, and when
                // there is no view it runs at once.
                if (mContentView != null)
                    mContentView.post(this::lazyLoadData);
                else
                    lazyLoadData();
            }
        }
        // When the subclass returns null, the framework's default view from super is used instead.
        if (mContentView == null)
            return super.onCreateView(inflater, container, savedInstanceState);
        else
            return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusUtils.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.recordEventDisabled(getClass().getSimpleName(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        /*在resume方法中控制视图的懒加载*/
        if (setIsLazy() && isFirstLoad) {
            isFirstLoad = false;
            if (mContentView != null)
                mContentView.post(this::lazyLoadData);
            else
                lazyLoadData();
        }
        AnalyticsUtil.recordEventDisabled(getClass().getSimpleName(), true);
    }

    /**
     * Override to return false to load as soon as the view exists instead of on first resume.
     */
    protected boolean setIsLazy() {
        return true;
    }

    /**
     * 获取界面
     */
    protected abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                                 Bundle savedInstanceState);


    /**
     * 懒加载数据
     */
    abstract protected void lazyLoadData();

    protected void onUserInvisible() {
    }

    public void onForceRefresh() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onClick(View v) {

    }


    public void showToast(Object text) {
        ToastUtils.show("" + text);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
