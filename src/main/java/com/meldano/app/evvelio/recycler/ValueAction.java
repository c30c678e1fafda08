package com.meldano.app.evvelio.recycler;

/**
 * 接受一个参数
 * @param <T> 参数类型
 */
@FunctionalInterface
public interface ValueAction<T> {
    /**
     * Receives one value of type T and returns nothing.
     */
    void accept(T t);

    /**
     * Other names callers use for {@link #accept}.
     */
    default void call(T t) {
        accept(t);
    }

    default void onResult(T t) {
        accept(t);
    }

    default void onValue(T t) {
        accept(t);
    }

    default void invoke(T t) {
        accept(t);
    }
}
