/*
 * Stand-in for the Facebook sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the current access token in memory; no network is used.
 */
package com.facebook;

/**
 * Told the result of a sign-in.
 */
public interface FacebookCallback<T> {
}
