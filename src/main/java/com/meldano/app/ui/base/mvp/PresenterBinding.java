/*
 * Runtime-visible, inherited annotation naming the presenter class that MvpActivity and
 * BaseMvpActivity instantiate by reflection.
 */
package com.meldano.app.ui.base.mvp;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface PresenterBinding {

    // 要创建并绑定的 Presenter 类
    Class<? extends BasePresenter> value();
}
