package com.meldano.app.evvelio.recycler;

/**
 * 等待执行的函数Runnable
 */
@FunctionalInterface
public interface Action {
    /**
     * Takes no arguments and returns nothing, so it can be stored and run later.
     */
    void run();

    /**
     * Another name callers use for {@link #run}.
     */
    default void onAction() {
        run();
    }
}
