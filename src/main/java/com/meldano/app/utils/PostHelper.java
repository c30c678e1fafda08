package com.meldano.app.utils;

import com.blankj.rxbus.RxBus;

/**
 * Posts on the default RxBus by tag, and drops a subscriber's subscriptions.
 */
public class PostHelper {

    public static void post(Object event, String tag) {
        RxBus.getDefault().post(event, tag);
    }

    public static void unregister(Object subscriber) {
        RxBus.getDefault().unregister(subscriber);
    }
}
