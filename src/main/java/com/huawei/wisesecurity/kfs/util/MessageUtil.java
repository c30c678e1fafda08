package com.huawei.wisesecurity.kfs.util;

import com.huawei.wisesecurity.kfs.validation.constraint.Nullable;

/**
 * 校验失败时的提示语. An annotation's own message wins; an empty one falls back to the default text.
 */
public final class MessageUtil {

    public static String messageOrDefault(String message, String defaultMessage) {
        if (message == null || message.isEmpty()) {
            return defaultMessage;
        }
        return message;
    }

    /**
     * Like messageOrDefault, but "%s" in the annotation's message stands for the default text.
     */
    public static String format(String message, String defaultMessage) {
        if (message == null || message.isEmpty()) {
            return defaultMessage;
        }
        return message.replace("%s", defaultMessage);
    }

    /**
     * Nullable lets a value be null, but not empty, so its default text is "<field> can't be empty".
     */
    public static String nullableMessage(Nullable annotation, String fieldName) {
        return messageOrDefault(annotation.message(), fieldName + " can't be empty");
    }
}
