/*
 * Wraps a ReplyDetailCallback as a Kotlin no-argument function; invoking it runs the callback and
 * returns null.
 */
package com.meldano.app.ui.bbs;

import kotlin.jvm.functions.Function0;

public final class ReplyDetailInvoker implements Function0 {
    public final ReplyDetailCallback target;

    public ReplyDetailInvoker(ReplyDetailCallback replyDetailCallback) {
        this.target = replyDetailCallback;
    }

    @Override
    public final Object invoke() {
        this.target.run();
        return null;
    }
}
