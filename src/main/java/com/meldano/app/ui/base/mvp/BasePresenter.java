package com.meldano.app.ui.base.mvp;

import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.EmptyUtils;

import java.lang.ref.WeakReference;

/**
 * Holds the context and the view weakly, so the presenter never keeps them alive. Either getter
 * may return null once they are collected.
 */
public abstract class BasePresenter<V> {

    private WeakReference<Context> contextRef; // activity 的弱引用（防止内存溢出）
    private WeakReference<V> viewRef; // view 接口类型弱引用（防止内存溢出）

    /**
     * 建立关联
     *
     * @param context 建立 context 的弱引用 （防止内存溢出）
     * @param view 建立 view 的弱引用 （防止内存溢出）
     */
    public void attachView(Context context, V view) {
        this.contextRef = new WeakReference<>(context);
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * 切断关联，解决 内存泄漏的关键步骤
     */
    public void detachView() {
        // Only the view link is cut here; the context reference stays until the next attachView.
        if (viewRef != null) viewRef.clear();
        viewRef = null;
        System.gc();
    }

    /**
     * 获取 activity
     *
     * @return context 为 BaseActivity 时返回它，否则为 null
     */
    public BaseActivity getActivity() {
        if (EmptyUtils.isBlank(getContext())) return null;
        return getContext() instanceof BaseActivity ? (BaseActivity) getContext() : null;
    }

    /**
     * attachView must run first, because contextRef is null until then.
     */
    public Context getContext() {
        return contextRef.get();
    }

    /**
     * 获取view
     *
     * @return view，已解除关联时为 null
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public BasePresenter() {}

    public void dismissLoading() {
        if (getActivity() != null) getActivity().dismissLoading();
    }

    public void showLoading() {
        if (getActivity() != null) getActivity().showLoading();
    }

    public void showToast(Object msg) {
            ToastUtils.show(msg + "");
    }
}
