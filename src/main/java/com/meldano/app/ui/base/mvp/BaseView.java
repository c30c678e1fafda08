package com.meldano.app.ui.base.mvp;

/**
 * view 基类，让 activity 和 fragement 实现
 *
 */
public interface BaseView { }
