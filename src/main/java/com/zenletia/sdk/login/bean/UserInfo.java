/*
 * Holds one signed-in player's account fields, filled through setters; only username, pid, plat
 * and password have getters. clone gives a field-by-field copy, and since every field is a String,
 * int or boolean, setting a field on the copy leaves the original unchanged.
 */
package com.zenletia.sdk.login.bean;

/**
 * A signed-in player. plat is the account type: 1 guest, 2 Google, 3 Facebook, 4 Twitter.
 */
public class UserInfo implements Cloneable {
    private String username;
    private String pid;
    private String uid;
    private String nickname;
    private int plat;
    private String email;
    private String token;
    private boolean noAds;
    private String password;
    private String picture;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNoAds(boolean noAds) {
        this.noAds = noAds;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public UserInfo clone() {
        try {
            // Object.clone copies each field as it is; the class implements Cloneable, so this
            // exception cannot arise, and the catch only turns it into an unchecked one so callers
            // need no try.
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
