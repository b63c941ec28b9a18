/*
 * Stand-in for the Facebook sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the current access token in memory; no network is used.
 */
package com.facebook.login;

import com.facebook.C_2;
import com.facebook.D;
import com.facebook.m_2;

/**
 * Signs the user in and out.
 */
public final class F {

    private static final F instance = new F();

    private m_2<?> callback;

    private F() {
    }

    public static F N() {
        return instance;
    }

    /**
     * Signs out: the current token is dropped.
     */
    public void B() {
        C_2.setCurrent(null);
    }

    public void B(D callbackManager, m_2<?> callback) {
        this.callback = callback;
    }
}
