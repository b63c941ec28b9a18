/*
 * Holds one lazily created shared instance that owns the executor, asset cache and application
 * context, and passes them to each new request. init must run before newRequest, or every request
 * gets null collaborators; calling init again affects only requests created afterwards.
 */
package app.http.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenletia.internal.sdk.base.SdkSession;

/**
 * API 管理类
 */
public class ApiManager {
    @SuppressLint("StaticFieldLeak")
    private static ApiManager instance;

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    private RequestExecutor executor;
    private AssetCache assetCache;
    private Context appContext;

    public ApiRequest newRequest() {
        return new SdkSession(appContext, executor, assetCache);
    }

    public void init(Context context) {
        executor = new RequestExecutor();
        assetCache = new AssetCache(context);
        appContext = context.getApplicationContext();
    }
}
