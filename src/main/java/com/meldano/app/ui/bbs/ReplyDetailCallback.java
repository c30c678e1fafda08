package com.meldano.app.ui.bbs;

/**
 * An action ReplyDetailInvoker runs as a Kotlin Function0.
 */
public interface ReplyDetailCallback {
    void run();
}
