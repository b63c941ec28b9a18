package com.zenletia.sdk.base.bean;

/**
 * The version last applied for a migration name.
 */
public class PluginInfo {
    public long id;
    public String name;
    public int version;
    public long modTime;
    public long creTime;
}
