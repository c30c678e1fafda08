/*
 * A Kotlin one-argument callback that casts its argument to Integer, hands it to
 * ACChat.onOptionChosen and returns null.
 */
package com.meldano.app.ui.msg;

import kotlin.jvm.functions.Function1;

public final class ACChatIntegerCallback implements Function1 {
    public final ACChat chat;

    public ACChatIntegerCallback(ACChat chat) {
        this.chat = chat;
    }

    @Override
    public final Object invoke(Object index) {
        this.chat.onOptionChosen((Integer) index);
        return null;
    }
}
