package com.zenletia.sdk.base.bean;

/**
 * One report kept until it is uploaded.
 */
public class LogData {
    public long id;
    public int level;
    public int code;
    public String type;
    public String msg;
    public String detail;
    public long creTime;
}
