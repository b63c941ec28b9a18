/*
 * Calls AppLoader.install right after the base context is attached, then in onCreate has the
 * ZenletiaSdk singleton read its asset config and initialize every SDK.
 */
package com.zenletia.common.app;

import android.app.Application;
import android.content.Context;

import com.zenletia.common.sdk.ZenletiaSdk;

import boot.loader.AppLoader;

public class MainApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppLoader.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ZenletiaSdk.getInstance().loadConfigFromAssets(this);
    }
}
