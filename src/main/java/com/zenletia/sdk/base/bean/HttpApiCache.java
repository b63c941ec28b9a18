package com.zenletia.sdk.base.bean;

/**
 * A stored API reply, found by its method and url (mainKey), headers (extKey) and asset.
 */
public class HttpApiCache {
    public long id;
    public String mainKey;
    public String extKey;
    public String assetName;
    // the app's version code when the row was written
    public int version;
    public String data;
    public long modTime;
    public long creTime;
}
