package com.huawei.wisesecurity.kfs.exception;

/**
 * Thrown by an Encoder or Decoder whose input can't be turned into the other form.
 */
public class CodecException extends Exception {

    public CodecException(String message) {
        super(message);
    }
}
