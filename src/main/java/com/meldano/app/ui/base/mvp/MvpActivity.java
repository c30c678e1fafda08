/*
 * Binds a presenter named by PresenterBinding on the concrete activity, creating it by reflection
 * in onCreate or on the first getMvpPresenter call. The presenter is attached with the activity as
 * both its Context and its view. An annotated activity must declare an interface assignable to
 * BaseView, or onCreate throws IllegalArgumentException. onDestroy detaches the presenter after
 * the superclass teardown and nulls the field.
 */
package com.meldano.app.ui.base.mvp;

import android.os.Bundle;

import com.meldano.app.ui.base.BaseActivity;

public class MvpActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity   {

    private P presenter;

    /**
     * 获取注解中的泛型P
     */
    private void initPresenter() {
        PresenterBinding annotation = getClass().getAnnotation(PresenterBinding.class);
        if (annotation != null) {
            Class presenterClass = annotation.value();
            if (presenterClass != null)
                try {
                    // Requires an accessible no-argument constructor on the bound class. An
                    // instantiation failure only prints a stack trace and leaves presenter null,
                    // so the activity then runs without one.
                    presenter = (P) presenterClass.newInstance();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

        }
    }

    public P getPresenter() {
        return getMvpPresenter();
    }

    public P getMvpPresenter() {
        if (presenter == null) {
            initPresenter();
            // The activity serves as both the Context and the view, so the unchecked cast relies
            // on it implementing V.
            if (presenter != null) presenter.attachView(this, (V) this);
        }
        return presenter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) initPresenter();    // 获取注解的值
        // 判断继承关系，如果 P 不为null ，并且使用注解，就必须实现 BaseView 接口，否则抛出异常
        if (presenter != null) {
            Class<?>[]   fragmentInterfaces = getClass().getInterfaces();
            boolean      haveIView          = false;
            Class<?>[]   interfaces         = fragmentInterfaces;
            int          length             = fragmentInterfaces.length;
            for (int index = 0; index < length; ++index) {
                Class<?> anInterface = interfaces[index];
                haveIView = BaseView.class.isAssignableFrom(anInterface);
                if (haveIView) break;
            }
            if (!haveIView)     // 使用了注解表示使用MVP模式，必须实现 BaseView 接口
                throw new IllegalArgumentException("继承BaseMvpActivity的Activity未实现继承BaseView的IView");
            presenter.attachView(this, (V) this);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getMvpPresenter() != null) {
            getMvpPresenter().detachView();
            presenter = null;
            System.gc();
        }
    }
}
