/*
 * Process-wide singleton that starts the third-party SDKs once and hands out one ActivityAdManager
 * per activity. init acts only on its first call: in a process whose name differs from the package
 * name it stores the config and marks itself initialized; in the main process it reserves a slot
 * key in ActivityTracker, registers a listener that forwards each activity's lifecycle events to
 * the manager kept in that slot, then starts TTAdSdk, SdkEntry, Umeng and Bugly in that order.
 * getAdManager requires init to have finished, creates managers lazily and catches each new one up
 * with its activity's current state. loadConfigFromAssets is the usual entry point: it parses the
 * JSON config with Gson and passes the result to init.
 */
package com.zenletia.common.sdk;

import app.window.ActivityHolder;
import app.window.ActivityTracker;
import app.window.WindowEventAdapter;
import lib.sdk.core.common.InitListener;
import lib.sdk.core.common.SdkEntry;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zenletia.internal.sdk.login.LoginManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.List;

public class ZenletiaSdk {

    /**
     * Created lazily and guarded by the class lock in getInstance.
     */
    private static ZenletiaSdk instance;

    private SdkConfig config;
    /**
     * Set at the end of either init branch; blocks repeat init calls and gates getAdManager.
     */
    private boolean initialized;
    /**
     * Slot key under which each activity's holder stores its ActivityAdManager; both getAdManager
     * and the lifecycle listener read it.
     */
    private int activityKey;
    /**
     * Held weakly so that it does not keep a finished activity in memory; it is set when a holder
     * that already has a manager receives onCreate.
     */
    private WeakReference<Activity> currentActivity;

    private ZenletiaSdk() {
    }

    /**
     * Reads an application-level manifest meta-data entry and returns it through String.valueOf,
     * so a numeric value comes back as text (5 becomes "5"); the result is null when there is no
     * meta-data bundle, no such key, or the package lookup fails.
     */
    public static String getMetaData(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                Object value = ai.metaData.get(key);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ZenletiaSdk getInstance() {
        synchronized (ZenletiaSdk.class) {
            if (instance == null) {
                instance = new ZenletiaSdk();
            }
            return instance;
        }
    }

    /**
     * Finds this process's name by matching the current pid in the running-process list; returns
     * null if the service, the list or the name is unavailable.
     */
    private String getProcessName(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo pi : processInfos) {
            if (pi.pid == android.os.Process.myPid()) {
                String name = pi.processName;
                if (name != null) {
                    return name;
                }
            }
        }
        return null;
    }

    private void initOtherProcess(String processName, Context ctx, final SdkConfig config) {

    }

    /**
     * Null until init has stored a config.
     */
    SdkConfig getConfig() {
        return config;
    }

    /**
     * 这里可以创建和管理一个广告的生命周期
     */
    public ActivityAdManager getAdManager(Activity activity) {
        // Throws until init has completed, so managers never run before TTAdSdk has been started.
        if (!this.initialized) {
            throw new IllegalStateException("Not initialed");
        }
        // A null holder means ActivityTracker has no record of this activity.
        ActivityHolder holder = ActivityTracker.getInstance().getHolder(activity);
        if (holder == null) {
            throw new IllegalStateException("Call initActivity in a invalid state activity");
        }
        // Reuses the manager already in the slot, so repeated calls for one activity return the
        // same instance without reloading ads.
        ActivityAdManager adManager = holder.getExtra(this.activityKey);
        if (adManager == null) {
            adManager = new ActivityAdManager(activity);
            holder.setExtra(this.activityKey, adManager);
            // A newly created manager replays the events it missed in lifecycle order; for
            // example, an activity already RESUMED gets loadAds, onStart and then onResume, while
            // any other state throws.
            switch (holder.getState()) {
                case CREATED:
                    adManager.loadAds();
                    break;
                case STARTED:
                    adManager.loadAds();
                    adManager.onStart();
                    break;
                case RESUMED:
                    adManager.loadAds();
                    adManager.onStart();
                    adManager.onResume();
                    break;
                default:
                    throw new IllegalStateException("Call initActivity in a invalid state activity");

            }
        }
        return adManager;
    }

    /**
     * Opens zenletia/sdk.json from assets, parses it into a new SdkConfig with Gson and passes
     * that to init. The reader is closed on both paths, and a close failure during an error is
     * attached to that error as suppressed. An IOException, such as a missing asset, is rethrown
     * unchecked and propagates out of MainApp.onCreate.
     */
    public void loadConfigFromAssets(Context ctx) {
        try {
            InputStreamReader isr = new InputStreamReader(ctx.getAssets().open("zenletia/sdk.json"));
            try {
                SdkConfig config = new Gson().fromJson(isr, SdkConfig.class);
                this.init(ctx, config);
            } catch (Throwable e) {
                try {
                    isr.close();
                } catch (Throwable ex) {
                    e.addSuppressed(ex);
                }
                throw e;
            }
            isr.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void onPreInit(Context ctx, SdkConfig config) {
    }

    private void onAfterInit(Context ctx, SdkConfig config) {
    }

    public void init(Context ctx, SdkConfig config) {
        // Later calls are ignored entirely, including the config they pass in.
        if (this.initialized) {
            return;
        }
        // Resolves bannerTypeStr before the config becomes visible through getConfig.
        config.init(ctx);
        this.config = config;

        String processName = getProcessName(ctx);
        // Only the process named after the package gets the full setup; any other process,
        // including one whose name cannot be found (null never equals the package name), skips the
        // tracker, the SDKs and analytics.
        if (!TextUtils.equals(ctx.getPackageName(), processName)) {
            initOtherProcess(processName, ctx, config);
            this.initialized = true;
            return;
        }
        // Reserved before the listener is registered, because every callback reads this key.
        this.activityKey = ActivityTracker.getInstance().newExtraKey();
        // True for debuggable builds. It controls the ad SDK's and the crash reporter's debug flags
        // and Umeng logging.
        boolean debug = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
        // The tracker is initialized before the listener is added and before any holder can exist
        // for getAdManager.
        ActivityTracker.getInstance().init(ctx);

        // Each callback acts only on activities whose holder already holds a manager, that is,
        // activities passed to getAdManager; the rest are ignored.
        ActivityTracker.getInstance().addListener(new WindowEventAdapter() {
            @Override
            public void onCreate(ActivityHolder holder) {
                // On a new onCreate for an activity that has a manager, ads are loaded again and
                // currentActivity is updated.
                ActivityAdManager adManager = holder.getExtra(activityKey);
                if (adManager != null) {
                    currentActivity = new WeakReference<>(holder.getActivity());
                    adManager.loadAds();
                }
            }

            @Override
            public void onResume(ActivityHolder holder) {
                ActivityAdManager adManager = holder.getExtra(activityKey);
                if (adManager != null) {
                    adManager.onResume();
                }
            }

            @Override
            public void onStart(ActivityHolder holder) {
                ActivityAdManager adManager = holder.getExtra(activityKey);
                if (adManager != null) {
                    adManager.onStart();
                }
            }

            @Override
            public void onStop(ActivityHolder holder) {
                ActivityAdManager adManager = holder.getExtra(activityKey);
                if (adManager != null) {
                    adManager.onStop();
                }
            }

            @Override
            public void onDestroy(ActivityHolder holder) {
                ActivityAdManager adManager = holder.getExtra(activityKey);
                if (adManager != null) {
                    adManager.onDestroy();
                }
            }

            @Override
            public void onPause(ActivityHolder holder) {
                ActivityAdManager adManager = holder.getExtra(activityKey);
                if (adManager != null) {
                    adManager.onPause();
                }
            }

            @Override
            public void onSaveInstanceState(ActivityHolder holder) {
            }
        });

        onPreInit(ctx, config);

        // Started before initialized is set, so any manager built by getAdManager finds the ad SDK
        // ready when loadAds calls TTAdSdk.getAdManager.
        TTAdSdk.init(ctx, new TTAdConfig.Builder()
                .appId(config.getTtsdkAppId())
                .useTextureView(false) // 使用TextureView控件播放视频,默认为SurfaceView
                .appName(ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo()).toString())
                .titleBarTheme(1)
                .allowShowNotify(true) // 是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) // 是否在锁屏场景支持展示广告落地页
                .debug(debug)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(true)
                .build());

        // Policy pages are passed on only when at least one flag is set; the array always keeps
        // two slots with null for a disabled page, so enabling only policy2 gives {null,
        // "zenletia/policy2.html"}.
        if (config.isZenletiaPolicy1() || config.isZenletiaPolicy2()) {
            SdkEntry.getInstance().setLibNames(new String[]{
                    config.isZenletiaPolicy1() ? "zenletia/policy.html" : null,
                    config.isZenletiaPolicy2() ? "zenletia/policy2.html" : null
            });
        }
        SdkEntry.getInstance().init(ctx, new InitListener() {
            @Override
            public void onSuccess(boolean allow) {
                Log.d("SdkApi", "ZenletiaSdk.onInitSuccess: " + allow);
                // The allow flag is only logged; silent login depends on config.isSilentLogin
                // alone, and a failed init is ignored.
                if (config.isSilentLogin()) {
                    LoginManager.getInstance().login();
                }
            }

            @Override
            public void onFailure(Throwable error, String message) {
            }
        });

        // 初始化友盟
        UMConfigure.setLogEnabled(debug);
        // Uses the key and channel from the config, then sets automatic page collection so page
        // views are recorded without manual calls.
        UMConfigure.init(ctx, config.getUmengAppKey(), config.getUmengChannelId(), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // 初始化Bugly
        CrashReport.initCrashReport(ctx.getApplicationContext(), config.getBuglyAppId(), debug);

        // Set only after every SDK call has returned, so an exception above leaves the singleton
        // uninitialized and getAdManager keeps throwing.
        this.initialized = true;

        onAfterInit(ctx, config);
    }
}
