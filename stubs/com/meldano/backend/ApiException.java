// Stand-in for the app's backend server (not served): an error answer, sent as {code, msg, data:{}}.
package com.meldano.backend;

public class ApiException extends RuntimeException {

    /** Answered when a call needs a signed-in user and the token is unknown. */
    public static final int NOT_LOGGED_IN = 40001;

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
