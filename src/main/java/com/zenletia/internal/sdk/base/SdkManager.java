/*
 * Drives SDK start-up. init loads the library classes listed in sdkLibClassNames by reflection and
 * checks that each declared dependency is present and new enough. It then sorts the libraries so
 * dependencies come first, fills SdkData, opens the databases and calls every library's onPreInit.
 * Next it sends a signed GET for the server config and settles the attempt from the response, from
 * the cached result when the request fails, or from the cached result when initTimeout passes
 * first; each path acts only while the attempt is pending. Success calls each library's onInit.
 * The outcome is kept in initState and delivered to the caller's listener and to listeners queued
 * meanwhile.
 */
package com.zenletia.internal.sdk.base;

import lib.sdk.core.common.InitListener;
import lib.sdk.core.common.SdkEntry;
import L.Q.m.x.database.LogDb;
import L.Q.m.x.database.MainDb;
import app.http.table.JsonNode;
import L.Q.m.x.table.LogUploader;
import L.Q.m.x.table.Logger;
import lib.sdk.core.common.table.ModuleInitializer;
import lib.sdk.core.common.table.TextFileReader;
import L.Q.m.x.table.UrlBuilder;
import app.dialog.PolicyDialog;
import app.http.api.ApiManager;
import app.http.api.ApiRequest;
import app.http.api.ErrorResponse;
import app.http.api.RequestInfo;
import app.http.api.ResponseListener;
import app.http.api.SuccessResponse;
import app.window.ActivityHolder;
import app.window.ActivityTracker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenletia.common.sdk.ZenletiaSdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SdkManager extends SdkEntry {
    /**
     * Classes that fail to load or instantiate are logged and skipped. This order is only the load
     * order; init re-sorts the list by dependencies.
     */
    private static final String[] sdkLibClassNames = {
            "com.zenletia.internal.sdk.base.BaseSdkLib",

            "com.zenletia.internal.sdk.ads.AdsSdkLib",

            "com.zenletia.internal.sdk.admob.AdmobSdkLib",

            "com.zenletia.internal.sdk.facebook.FacebookSdkLib",
            "com.zenletia.internal.sdk.mopub.MopubSdkLib",
            "com.zenletia.internal.sdk.kochava.KochavaSdkLib",
            "com.zenletia.internal.sdk.wel.WelSdkLib",
            "com.zenletia.internal.sdk.api.ApiSdkLib",
            "com.zenletia.internal.sdk.login.LoginSdkLib",
            "com.zenletia.internal.sdk.pay.PaySdkLib",
            "com.zenletia.internal.sdk.appwalls.AppWallsLib",
            "com.zenletia.internal.sdk.oppo.OppoSdkLib",
            "com.zenletia.internal.sdk.ggpay.GgpaySdkLib",
            "com.zenletia.internal.sdk.hwpay.HwpaySdkLib",
            "com.zenletia.internal.sdk.vivopay.VivopaySdkLib",
    };
    private boolean initialized = false;

    private Logger logger = new Logger();
    private Handler handler;
    private Context appContext;
    /* package */ List<SdkLib> sdkLibs;

    private String[] libNames;
    // -1: failure, 0: none, 1: pending, 2: success
    private int initState;
    private Throwable initError;
    private String initErrorMessage;
    private boolean configReady;
    /**
     * Listeners added while an attempt is pending (state 1); they are emptied on success or
     * failure.
     */
    private LinkedList<InitListener> pendingListeners;
    /**
     * Kept so that a retry after failure can remove the previous attempt's timeout from the
     * handler.
     */
    private Runnable initTimeoutTask;

    /**
     * Returns null for any request that is not an SdkSession.
     */
    public static RequestInfo getRequestInfo(ApiRequest request) {
        if (request instanceof SdkSession) {
            return ((SdkSession) request).getRequestInfo();
        }
        return null;
    }

    /**
     * The error and message are stored so that addInitListener can hand the same failure to later
     * callers. The caller's listener is called first, then queued ones in the order they were
     * added, each once.
     */
    private void onInitFailure(InitListener listener, Throwable error, String message) {
        initState = -1;
        initError = error;
        initErrorMessage = message;
        configReady = false;

        if (listener != null) listener.onFailure(error, message);
        if (pendingListeners != null) {
            while (pendingListeners.size() > 0) {
                pendingListeners.removeFirst().onFailure(error, message);
            }
        }
    }

    /**
     * The config is saved to SdkData before any onInit so libraries can read it there. Libraries
     * run in the dependency-sorted order. readyForService is false only when a server response
     * carried an error, and that flag is passed to all listeners.
     */
    private void onInitSuccess(Context context, InitListener listener, JsonNode config, boolean readyForService) {
        initState = 2;
        initError = null;
        initErrorMessage = null;
        configReady = readyForService;
        // 保存一下广告配置文件
        SdkData.getInstance().sdkConfig = config;
        // 初始化库
        if (sdkLibs != null) {
            logger.log("preInit: start init sdk libs...");
            for (SdkLib lib : sdkLibs) {
                logger.log("preInit: sdkLib." + lib.getName() + ".onSdkInit");
                lib.onInit(context);
            }
        }

        if (listener != null) listener.onSuccess(readyForService);
        if (pendingListeners != null) {
            while (pendingListeners.size() > 0) {
                pendingListeners.removeFirst().onSuccess(readyForService);
            }
        }
    }

    /**
     * Runs at once when init has succeeded. Otherwise the task waits for success and then runs
     * only if the activity's holder is not STOPPED, DESTROYED or NONE; on failure it is dropped.
     * Before any init call addInitListener throws.
     */
    private void runWhenInitialized(final Activity context, final Runnable task) {
        if (initState == 2) {
            task.run();
        } else {
            SdkEntry.getInstance().addInitListener(new InitListener() {
                @Override public final void onSuccess(boolean readyForService) {
                    ActivityHolder holder = ActivityTracker.getInstance().getHolder(context);
                    switch (holder.getState()) {
                        case STOPPED:
                        case DESTROYED:
                        case NONE:
                            break;
                        default:
                            task.run();
                            break;
                    }
                }

                @Override
                public void onFailure(Throwable e, String message) {
                }
            });
        }
    }

    /**
     * Returns the handler created in init on the thread that called it; before init this field is
     * null.
     */
    public static Handler getHandler() {
        return ((SdkManager) SdkEntry.getInstance()).handler;
    }

    /**
     * State 1 queues the listener. States 2 and -1 call it immediately with the stored outcome.
     * State 0 and any other value throw, and other values are also reported.
     */
    @Override public void addInitListener(InitListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null.");
        }

        switch (initState) {
            case 0:
                throw new IllegalArgumentException("call before init.");

            case 1:
                if (pendingListeners == null) {
                    pendingListeners = new LinkedList<InitListener>();
                }

                pendingListeners.add(listener);
                break;

            case 2:
                listener.onSuccess(configReady);
                break;

            case -1:
                listener.onFailure(initError, initErrorMessage);
                break;

            default: {
                IllegalArgumentException exception = new IllegalArgumentException("Unknown initialState: " + initState);
                LogUploader.getInstance().report(501, 500, "sdk_exception", exception);
                throw exception;
            }
        }
    }

    @Override public void showTipsDialog(Activity context) {
        new PolicyDialog(context, false).show();
    }

    @Override
    public void runOnMainThread(final Activity context, final Runnable task) {
        // Compares thread ids so that a call from the main thread runs synchronously, while other
        // threads hand off through runOnUiThread.
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            runWhenInitialized(context, task);
        } else {
            context.runOnUiThread(new Runnable() {
                @Override public void run() {
                    runWhenInitialized(context, task);
                }
            });
        }
    }

    // sdk初始化监听处理
    @Override
    public void init(final Context context, final InitListener listener) {
        // A failed attempt may be retried. A pending or successful one makes init return without
        // doing anything, and the listener passed here is then never called.
        if (initState == -1) {
            logger.log("Reinitialize sdk ...");
            // The failed attempt's timeout must not end this one.
            handler.removeCallbacks(initTimeoutTask);
        } else if (initState != 0) {
            return;
        }

        // Set before any work, so a second init call during this attempt returns early.
        initState = 1;

        // The one-time setup below runs only until it completes. A retry after a failed config
        // request skips it and only re-sends the request.
        if (!initialized) {
            // 初始化sdk
            if (!initialized) {
                // new Handler() binds to the calling thread's Looper, so init must be called from
                // a thread that has one. getHandler and every later post run there.
                handler = new Handler();

                appContext = context.getApplicationContext();

                // 读sdk配置信息
                // 获取文档目录
                File documentsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                // 是否有sdk的配置文档
                File zenletiaConfigFile = new File(documentsDir, "zenletia-sdk.json");
                // Stays null when the file is missing, is not a regular file, or fails to read or
                // parse.
                JsonNode sdkConfig = null;
                // 配置文档存在
                if (zenletiaConfigFile.exists() && zenletiaConfigFile.isFile()) {
                    try {
                        // 读出文档里的数据
                        TextFileReader reader = new TextFileReader();
                        String text = reader.read(zenletiaConfigFile);
                        sdkConfig = JsonNode.parse(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 没读到配置，设置默认日志模式
                if (sdkConfig == null) {
                    Logger.setEnabled(true);
                    Logger.setLevel(1);
                } else { // 否则就用读到的配置设置日志模式
                    final int loggerMode = sdkConfig.get("loggerMode").optInt(1);
                    final boolean enable = sdkConfig.get("loggerEnable").optBoolean(false);
                    Logger.setEnabled(enable);
                    Logger.setLevel(loggerMode);
                }

                // 加载库
                sdkLibs = new ArrayList<>();
                Map<String, SdkLib> libMap = new HashMap<>();
                // Each library is keyed by getName() for the dependency check. A second library
                // with the same name replaces the first in libMap but stays in sdkLibs.
                for (String libName : sdkLibClassNames) {
                    try {
                        Class<?> libClass = getClass().getClassLoader().loadClass(libName);
                        SdkLib lib = (SdkLib)libClass.newInstance();
                        sdkLibs.add(lib);
                        libMap.put(lib.getName(), lib);
                    } catch (Exception e) {
                        logger.error("preInit: ignore lib:" + libName, null);
                    }
                }

                logger.log("preInit: start pre init sdk libs...");
                // Every dependency must be loaded and at least minVersion, or the error is
                // reported, fails init and is thrown out of init. After this check the list is
                // sorted so dependencies come first.
                for (SdkLib lib : sdkLibs) {
                    if (lib.getDependencyCount() > 0) {
                        for (int i = 0; i < lib.getDependencyCount(); ++i) {
                            SdkLib.LibDependency dependency = lib.getDependency(i);
                            SdkLib baseLib = libMap.get(dependency.libName);
                            if (baseLib == null) {
                                String error = String.format("preInit: [%s] base lib [%s] not found",
                                        lib.getName(),
                                        dependency.libName);
                                logger.error(error);
                                IllegalStateException exception = new IllegalStateException(error);
                                LogUploader.getInstance().report(501, 401, "system_exception", exception);
                                // Listeners hear the failure before the exception leaves init.
                                // initialized stays false, so a later retry rebuilds everything.
                                onInitFailure(listener, exception, error);
                                throw exception;
                            } else if (baseLib.getVersion().compareTo(dependency.minVersion) < 0) {
                                String error = String.format("preInit: [%s] base lib [%s] version < %s",
                                        lib.getName(),
                                        dependency.libName,
                                        dependency.minVersion);
                                logger.error(error);
                                IllegalStateException exception = new IllegalStateException(error);
                                LogUploader.getInstance().report(501, 401, "system_exception", exception);
                                onInitFailure(listener, exception, error);
                                throw exception;
                            }
                        }
                    }
                }

                // 按照依赖关系进行排序
                Collections.sort(sdkLibs, new LibDependencyComparator(this));

                // 初始化
                ActivityTracker.getInstance().init(context);
                // These shared components are set up before the libraries' onPreInit calls below
                // can use them.
                ModuleInitializer.getInstance().init(context);
                // 打开库
                MainDb.getInstance().open(context);
                // The databases are opened before onPreInit, where BaseSdkLib migrates them.
                LogDb.getInstance().open(context);
                ApiManager.getInstance().init(context);

                // SdkData is filled only here; its prefs-based helpers and values map are unusable
                // until this block has run.
                SdkData data = SdkData.getInstance();
                data.appContext = context.getApplicationContext();
                data.values = new HashMap<>();

                data.apiVersion = ZenletiaSdk.getMetaData(context, "com.zenletia.sdk.api_version");        // api版本
                PackageManager pm = context.getPackageManager();
                // If the package lookup fails, versionCode, versionName and appName keep their
                // defaults (0 or null).
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    data.versionCode = packageInfo.versionCode;                                        // 应用版本号
                    data.versionName = packageInfo.versionName;                                        // 应用版本
                    data.appName = String.valueOf(pm.getApplicationLabel(packageInfo.applicationInfo));// 应用名
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                data.sdkKey = ZenletiaSdk.getMetaData(context, "com.zenletia.sdk.key");                    // 应用sdk key
                // The key itself is never logged, only whether it is present.
                data.logger.log("sdkKey: " + (data.sdkKey == null ? null : "******"));
                // 保存键值对配置在本地
                data.prefs = context.getSharedPreferences("com_zenletia_storage", Context.MODE_PRIVATE);
                // The stored IP is loaded first; BaseSdkLib.onPreInit may replace it once its
                // request returns.
                data.publicIp = data.prefs.getString("publicIp", null);
                // 读取gaid，如果读不到就再去获取
                data.gaid = data.prefs.getString("gaid", null);
                // The gaid is fetched only when none is stored. This needs prefs and the handler,
                // both set above.
                if (TextUtils.isEmpty(data.gaid)) {
                    data.fetchGaid(context);
                }

                // 给日志上传器传个上下文
                LogUploader.getInstance().init(context);

                // 对每个库调用它的预初始化方法
                for (SdkLib lib : sdkLibs) {
                    // Runs in sorted order, so a library's dependencies have finished onPreInit
                    // before its own runs.
                    logger.log("preInit: sdkLib." + lib.getName() + ".onPreInit");
                    lib.onPreInit(context);
                }

                // Set last, so an exception anywhere above leaves the setup to be redone on the
                // next init.
                initialized = true;
            }
        }

        // Holds milliseconds from System.currentTimeMillis(). The same value goes into the
        // signature text and the "time" parameter, so both carry one number.
        long nowSeconds = System.currentTimeMillis();
        // The parts are joined with no separator; a package "a.b", time 1000 and key "k" give
        // "a.b1000k". A null sdkKey appends the text "null".
        String signText = context.getPackageName() + nowSeconds + SdkData.getInstance().getSdkKey();
        String signature = UrlBuilder.digest(signText);

        // The path "api" is appended to the base URL after ensureSlash has processed it.
        String url = UrlBuilder.ensureSlash(SdkConstants.getBaseUrl());
        url += "api";

        logger.log("init: load sdk config from http api ...");

        final String  baseAsset = ZenletiaSdk.getMetaData(context, "com.zenletia.sdk.api_asset.base");
        final ApiRequest request = ApiManager.getInstance().newRequest();
        request.addParam("sign", signature);                   // 签名
        request.addParam("package", context.getPackageName());   // 包名
        request.addParam("time", nowSeconds);                          // 当前时间
        request.addParam("version", SdkData.getInstance().getApiVersion()); // api版本
        request.addParam("g_version", SdkData.getInstance().getVersionName());// 应用的版本
        request.setIncludeCommon(false);
        request.useGet();                       // 用get方式，post是使用请求体来传递数据的，get是用url
        request.setUrl(url);                    // 请求地址
        // The fallback paths below take their config from request.getCachedResult().
        request.setCacheEnabled(true);          // 是否启用缓存
        // ApiVersionReader reads data.version from the reply.
        request.setParser(new ApiVersionReader());
        request.setAssetName(baseAsset);
        request.setListener(new ResponseListener() {
            // 请求成功
            @Override public void onSuccess(ApiRequest request, SuccessResponse response) {
                logger.log("init: httpApiSdkConfig: " + response.data);
                // A response that arrives after the timeout has settled the attempt finds
                // initState no longer 1 and is only logged.
                if (initState == 1) {
                    final boolean readyForService = (response.error == null);
                    onInitSuccess(context, listener, response.data, readyForService);
                }
            }

            // 请求失败
            @Override public void onFailure(ApiRequest request, ErrorResponse errorResponse) {
                logger.log("init: httpApiSdkConfig: " + errorResponse.message, errorResponse.exception);

                // A failure without an exception is reported with its raw body, and a non-IO
                // exception is reported with the exception. IOExceptions are only logged.
                if (errorResponse.exception == null) {
                    LogUploader.getInstance().report(2, 402, "api_exception", errorResponse.message, errorResponse.rawBody);
                } else if (!(errorResponse.exception instanceof IOException)) {
                    LogUploader.getInstance().report(2, 402, "api_exception", errorResponse.message, errorResponse.exception);
                }

                // With no cached result the attempt fails with the request's error. With one, init
                // succeeds and readyForService is true.
                if (initState == 1) {
                    // 加载本地配置
                    SuccessResponse response = request.getCachedResult();
                    if (response == null) {
                        // 本地配置也失败了
                        onInitFailure(listener, errorResponse.exception, errorResponse.message);
                    } else { // 本地配置成功
                        onInitSuccess(context, listener, response.data, true);
                    }
                }
            }
        });

        // 发送请求
        request.send();
        // 加载sdk配置的最长时间
        handler.postDelayed(initTimeoutTask = new Runnable() {
            @Override public void run() {
                // Acts only while the attempt is still pending, so a response that already settled
                // it wins. After it fires, a late response is ignored.
                if (initState == 1) {
                    logger.error("init: load sdk config timeout, start loading local config ...");
                    String error = String.format(Locale.getDefault(), "load sdk server config timeout[%.2fs]", initTimeout / 1000f);
                    LogUploader.getInstance().report(600, 500, "sdk_exception", "load sdk server config timeout", error);

                    SuccessResponse response = request.getCachedResult();
                    if (response == null) {
                        LogUploader.getInstance().report(505, 402, "sdk_exception", "api request timeout and not local config.", "invalid assets/zenletia/ads file.not config?");
                        logger.error("init: " +  "api request timeout and not local config.");
                        onInitFailure(listener, null, "api request timeout and not local config.");
                    } else {
                        logger.log("init: load local config success.");
                        onInitSuccess(context, listener, response.data, true);
                    }
                }
            }
        }, initTimeout);
    }

    public String[] getLibNames() {
        return libNames;
    }

    @Override public void setLibNames(String[] libNames) {
        this.libNames = libNames;
    }

    public void showPolicyDialog(Activity context) {
        new PolicyDialog(context, true).show();
    }

    @Override public boolean showPolicyIfNeeded(Activity context) {
        SdkData data = SdkData.getInstance();
        // The key includes the version code, so each new version code starts unset; a versionCode
        // of 12 gives "policy_12". An unset key reads false and shows the dialog.
        String versionSaveKey = "policy_" + data.getVersionCode();
        if (!data.readBoolean(versionSaveKey)) {
            showPolicyDialog(context);
            return true;
        } else {
            return false;
        }
    }
}
