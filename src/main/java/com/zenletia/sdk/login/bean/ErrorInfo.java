/*
 * Holds why a login failed: a numeric code and a message, both readable, plus a throwable and a
 * raw string that can only be set, since no getter reads them back.
 */
package com.zenletia.sdk.login.bean;

/**
 * Why a login failed: code 1 network, 2 server status, 3 service removed, 0 anything else.
 */
public class ErrorInfo {
    private int code;
    private String msg;
    private Throwable throwable;
    private String raw;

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

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }
}
