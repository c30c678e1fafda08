package com.huawei.wisesecurity.kfs.exception;

/**
 * Thrown when a bean breaks its constraints, or when a class's constraints can't be checked. The
 * message says what was broken.
 */
public class KfsValidationException extends Exception {

    public KfsValidationException(String message) {
        super(message);
    }
}
