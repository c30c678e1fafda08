// Stand-in for RxBus (com.blankj.rxbus, not served): an event bus keyed by tag and event type.
// Events reach each matching callback on the main thread, posted after the current message; sticky
// events are kept per tag and type and also go to later subscribeSticky callers.
package com.blankj.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<Object, List<Subscription>> mSubscriptions = new IdentityHashMap<>();
    private final Map<String, Object> mStickyEvents = new LinkedHashMap<>();

    private RxBus() {
    }

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event, String tag) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription> list : mSubscriptions.values()) {
                for (Subscription subscription : list) {
                    if (subscription.accepts(event, tag)) {
                        targets.add(subscription);
                    }
                }
            }
        }
        for (Subscription subscription : targets) {
            deliver(subscription, event);
        }
    }

    /**
     * Replaces the sticky event of the same tag and class, then posts it like post().
     */
    public void postSticky(Object event, String tag) {
        synchronized (this) {
            mStickyEvents.put(stickyKey(event, tag), event);
        }
        post(event, tag);
    }

    public <T> void subscribe(Object subscriber, String tag, Callback<T> callback) {
        add(subscriber, tag, callback);
    }

    public <T> void subscribeSticky(Object subscriber, String tag, Callback<T> callback) {
        Subscription subscription = add(subscriber, tag, callback);
        List<Object> sticky = new ArrayList<>();
        synchronized (this) {
            for (Object event : mStickyEvents.values()) {
                if (subscription.accepts(event, tag)) {
                    sticky.add(event);
                }
            }
        }
        for (Object event : sticky) {
            deliver(subscription, event);
        }
    }

    /**
     * Drops every subscription of the subscriber, including events already posted to it but not
     * delivered yet.
     */
    public synchronized void unregister(Object subscriber) {
        List<Subscription> list = mSubscriptions.remove(subscriber);
        if (list != null) {
            for (Subscription subscription : list) {
                subscription.active = false;
            }
        }
    }

    private synchronized Subscription add(Object subscriber, String tag, Callback<?> callback) {
        Subscription subscription = new Subscription(tag, eventType(callback), callback);
        List<Subscription> list = mSubscriptions.get(subscriber);
        if (list == null) {
            list = new ArrayList<>();
            mSubscriptions.put(subscriber, list);
        }
        list.add(subscription);
        return subscription;
    }

    private void deliver(final Subscription subscription, final Object event) {
        mMainHandler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (subscription.active) {
                    ((Callback<Object>) subscription.callback).onEvent(event);
                }
            }
        });
    }

    private static String stickyKey(Object event, String tag) {
        return tag + '\u0000' + (event == null ? "" : event.getClass().getName());
    }

    /**
     * The T of the callback's class (e.g. Integer for new Callback&lt;Integer&gt;() {...}); Object
     * when it cannot be read.
     */
    private static Class<?> eventType(Callback<?> callback) {
        Class<?> cls = callback.getClass();
        while (cls != null && cls.getSuperclass() != Callback.class) {
            cls = cls.getSuperclass();
        }
        if (cls != null) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return Object.class;
    }

    private static final class Subscription {
        final String tag;
        final Class<?> type;
        final Callback<?> callback;
        volatile boolean active = true;

        Subscription(String tag, Class<?> type, Callback<?> callback) {
            this.tag = tag;
            this.type = type;
            this.callback = callback;
        }

        boolean accepts(Object event, String eventTag) {
            return tag.equals(eventTag) && type.isInstance(event);
        }
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);
    }
}
