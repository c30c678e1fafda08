/*
 * Adapts a Kotlin one-argument callback to ACChat: invoke casts its argument to Category, passes
 * it to onReportChosen and returns null.
 */
package com.meldano.app.ui.msg;

import com.meldano.app.bean.Category;

import kotlin.jvm.functions.Function1;

public final class ACChatCategoryCallback implements Function1 {
    public final ACChat chat;

    public ACChatCategoryCallback(ACChat chat) {
        this.chat = chat;
    }

    @Override
    public final Object invoke(Object category) {
        this.chat.onReportChosen((Category) category);
        return null;
    }
}
