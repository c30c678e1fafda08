/*
 * Gives a LazyLoadFragment subclass a presenter chosen by a PresenterBinding annotation on its
 * concrete class. The presenter is built by reflection in onCreate, or lazily by getMvpPresenter,
 * and is attached to mContext and to the fragment as its view. onCreate rejects an annotated
 * subclass that declares no BaseView interface. onDestroy detaches the presenter and clears the
 * field.
 */
package com.meldano.app.ui.base.mvp;

import android.os.Bundle;

import com.meldano.app.ui.base.LazyLoadFragment;

@Deprecated
public abstract class BaseMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends LazyLoadFragment  {

    private P presenter;

    /**
     * 获取注解中的泛型P
     */
    private void initPresenter() {
        // PresenterBinding is inherited, so a binding declared on a superclass is found here too.
        // newInstance needs an accessible no-argument constructor; if it fails, presenter stays
        // null, and both attachment and the interface check are skipped.
        PresenterBinding annotation = BaseMvpActivity.this.getClass().getAnnotation(PresenterBinding.class);
        if (annotation != null) {
            Class presenterClass = annotation.value();
            if (presenterClass != null)
                try {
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

    /**
     * 提供给子类调用
     *
     * @return presenter
     */
    public P getMvpPresenter() {
        if (presenter == null) {
            initPresenter();
            if (presenter != null) presenter.attachView(mContext, (V) this);
        }
        return presenter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) initPresenter();    // 获取注解的值
        // 判断fragment继承关系，如果 P 不为null ，并且使用注解，就必须实现 BaseView 接口，否则抛出异常
        if (presenter != null) {
            // Only interfaces that the runtime class declares itself are checked: implementing an
            // interface that extends BaseView passes, but one inherited from a superclass does
            // not.
            Class<?>[]   fragmentInterfaces = BaseMvpActivity.this.getClass().getInterfaces();
            boolean      haveIView          = false;
            Class<?>[]   interfaces         = fragmentInterfaces;
            int          length             = fragmentInterfaces.length;
            for (int index = 0; index < length; ++index) {
                Class<?> anInterface = interfaces[index];
                haveIView = BaseView.class.isAssignableFrom(anInterface);
                if (haveIView) break;
            }
            if (!haveIView)     // 使用了注解表示使用MVP模式，必须实现 BaseView 接口
                throw new IllegalArgumentException("如果使用了注解@MvpPreImpl表明使用MVP架构，就必须完整的标明");
            presenter.attachView(mContext, (V) this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getMvpPresenter() != null) {
            getMvpPresenter().detachView();
            presenter = null;
            System.gc();
        }
    }
}
