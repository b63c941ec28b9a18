/*
 * Subclasses ApiRequest only to give classes in this package access to its inherited requestInfo
 * through a package-private getter.
 */
package com.zenletia.internal.sdk.base;

import android.content.Context;

import app.http.api.ApiRequest;
import app.http.api.AssetCache;
import app.http.api.RequestExecutor;
import app.http.api.RequestInfo;

public class SdkSession extends ApiRequest {

    public SdkSession(Context context, RequestExecutor httpRequestExecutor, AssetCache assetCache) {
        super(context, httpRequestExecutor, assetCache);
    }

    final RequestInfo getRequestInfo() {
        return requestInfo;
    }
}
