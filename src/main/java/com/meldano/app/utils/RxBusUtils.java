/*
 * Thin static wrappers over the default RxBus. post and postSticky send an object under a string
 * tag, the subscribe methods register a callback for a tag under a subscriber object, and
 * unregister ends that object's subscriptions. The typed variants wrap a ValueAction in an
 * RxBus.Callback of Boolean, Integer or String, so callers see no RxBus callback type.
 */
package com.meldano.app.utils;

import com.blankj.rxbus.RxBus;
import com.meldano.app.evvelio.recycler.ValueAction;

@Deprecated
    public final class RxBusUtils {

        public static void post(Object obj, String tag) {
            RxBus.getDefault().post(obj, tag);
        }

        /**
         * RxBus keeps a sticky post, so a later subscribeSticky under the same tag still receives
         * it.
         */
        public static void postSticky(Object obj, String tag) {
            RxBus.getDefault().postSticky(obj, tag);
        }

        /**
         * Subscriptions are keyed by the subscriber object; unregister drops all of them at once.
         */
        public static <T> void subscribe(Object subscriber, String tag, final RxBus.Callback<T> next) {
            RxBus.getDefault().subscribe(subscriber, tag, next);


        }

        /**
         * The anonymous callback holds next until unregister is called with the same subscriber.
         */
        public static void subscribeBoolean(Object subscriber, String tag, final ValueAction<Boolean> next) {
            RxBus.getDefault().subscribe(subscriber, tag, new RxBus.Callback<Boolean>() {
                @Override
                public void onEvent(Boolean value) {
                    next.invoke(value);
                }
            });
        }

        public static void subscribeInteger(Object subscriber, String tag, final ValueAction<Integer> next) {
            RxBus.getDefault().subscribe(subscriber, tag, new RxBus.Callback<Integer>() {
                @Override
                public void onEvent(Integer integer) {
                    next.invoke(integer);
                }
            });
        }

        public static void subscribeString(Object subscriber, String tag, final ValueAction<String> next) {
            RxBus.getDefault().subscribe(subscriber, tag, new RxBus.Callback<String>() {
                @Override
                public void onEvent(String o) {
                    next.invoke(o);
                }
            });
        }

        /**
         * Unlike subscribeInteger, this also delivers an Integer already posted with postSticky
         * under the tag.
         */
        public static  void subscribeStickyInteger(Object subscriber, String tag, final ValueAction<Integer> next) {
            RxBus.getDefault().subscribeSticky(subscriber, tag, new RxBus.Callback<Integer>() {
                @Override
                public void onEvent(Integer integer) {
                    next.invoke(integer);
                }
            });
        }

        public static void unregister(Object subscriber) {
            RxBus.getDefault().unregister(subscriber);
        }


    }
