package com.meldano.app.bean;

/**
 * Gson base of the response beans: code and msg of the {code, msg, data} envelope. Subclasses add
 * their own data field.
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
