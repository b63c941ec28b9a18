/*
 * Process-wide singleton holding app and SDK values that SdkManager.init fills in: app name,
 * versions, SDK key, API version, server config, public IP and gaid. It also holds the
 * SharedPreferences store opened there, with Gson helpers for storing objects as JSON. The read
 * and write helpers all go through prefs, so they need init to have run first. The gaid is fetched
 * on a one-thread executor and handed back on SdkManager's handler, where waiting listeners are
 * drained; at most five fetches are started. Broadcasts are fanned out by creating a fresh
 * instance of each class in receiverClasses.
 */
package com.zenletia.internal.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import lib.support.ads.identifier.client.gaid.GaidProvider;
import app.http.table.JsonNode;
import L.Q.m.x.table.Logger;

import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SdkData {

    public abstract static class DataValue {
    }

    public interface GaidListener {
        void onGaidLoaded(String gaid);
    }

    /* package */ Logger logger = new Logger("SdkData");

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SdkData instance;

    /* package */ Context appContext;

    /* package */ Map<String, DataValue> values;
    /* package */ String apiVersion;                  // api版本
    /* package */ String appName;                     // 应用名
    /* package */ int versionCode;                    // 应用版本号
    /* package */ String versionName;                 // 应用版本
    /* package */ String gaid;
    /* package */ String sdkKey;                      // app的sdk key
    /* package */ JsonNode sdkConfig = new JsonNode(null);
    /* package */ String publicIp;                    // 公网IP
    /* package */ SharedPreferences prefs;

    /**
     * Set when a fetch starts and cleared in notifyGaidListeners, so a second fetchGaid call
     * during a fetch returns at once.
     */
    private boolean gaidLoading = false;
    private int retryCount = 0;
    private LinkedList<GaidListener> gaidListeners;
    /**
     * Created on the first fetch that passes both guards, and reused for later fetches.
     */
    private ThreadPoolExecutor executor;

    private List<Class<? extends BroadcastReceiver>> receiverClasses;

    public static class DefaultDataValue extends DataValue {
    }

    // 私有构造
    private SdkData() {
        new DefaultDataValue();
        idCounter = 0;
        // nextId therefore starts at 2000.
        idBase = 2000;
    }
    // 单例模式
    public static SdkData getInstance() {
        // Checked once without the lock for speed and again inside it, so two racing threads
        // create only one instance.
        if (instance == null) {
            synchronized (SdkData.class) {
                if (instance == null) {
                    instance = new SdkData();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the result and clears the loading flag before calling listeners. Listeners are
     * removed as they are called, first added first, so each one hears a result once.
     */
    private void notifyGaidListeners(String gaid) {
        this.gaid = gaid;
        this.gaidLoading = false;
        if (gaidListeners != null) {
            while (gaidListeners.size() > 0) {
                gaidListeners.removeFirst().onGaidLoaded(gaid);
            }
        }
    }
    // 获取公网IP
    public String getPublicIp() {
        return publicIp;
    }

    private int idBase, idCounter;
    // 生成递增的id
    public int nextId() {
        // Post-increment returns the current sum and then advances: the first call gives 2000, the
        // next 2001, and so on.
        return idBase + idCounter++;
    }

    private Gson jsonParser = new Gson();

    /**
     * Returns null when the key is missing; otherwise the text stored by writeObject is turned
     * back into type by Gson.
     */
    public <T> T readObject(String key, Class<T> type) {
        String text = prefs.getString(key, null);
        if (text == null) return null;
        return jsonParser.fromJson(text, type);
    }

    /**
     * Ignored while a fetch runs. Each started fetch counts toward a limit of 5, successful or
     * not. After that, listeners get the stored gaid, possibly null, without a new attempt.
     */
    final void fetchGaid(final Context context) {
        if (gaidLoading) return;
        if (retryCount >= 5) {
            notifyGaidListeners(gaid);
            return;
        }

        // One core and one maximum thread with an unbounded queue, so fetches run one after
        // another.
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }

        gaidLoading = true;
        // Counted at start, so five failed fetches use up all attempts. For example, on the sixth
        // call retryCount is 5 and listeners get the stored gaid instead.
        retryCount += 1;

        executor.execute(new Runnable() {
            @Override public final void run() {
                String gaid = null;

                try {
                    GaidProvider provider = GaidProvider.of(context);
                    gaid = provider.fetch();
                    // A null gaid removes the "gaid" key through writeString.
                    writeString("gaid", gaid);
                } catch (Exception e) {
                    gaid = null;
                }

                final String result = gaid;
                // The result goes back through SdkManager's handler, so listener calls and the
                // gaid/gaidLoading updates happen on that handler's thread, not on the executor
                // thread.
                SdkManager.getHandler().post(new Runnable() {
                    @Override public final void run() {
                        notifyGaidListeners(result);
                    }
                });
            }
        });
    }

    public void dispatchBroadcast(Context context, Intent intent) {
        if (receiverClasses != null) {
            for (Class<? extends BroadcastReceiver> clazzReceiver : receiverClasses) {
                try {
                    // Each dispatch builds a new receiver through its no-argument constructor. A
                    // failing class is printed and skipped, and the rest still receive the intent.
                    BroadcastReceiver receiver = clazzReceiver.newInstance();
                    receiver.onReceive(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 注册值 */
    public void registerValue(String key, DataValue value) {
        // values is created in SdkManager.init; a repeated key replaces the earlier value.
        this.values.put(key, value);
    }

    public void writeObject(String key, Object object) {
        // A null object is stored as null, which removes the key instead of writing JSON.
        String text = object == null ? null : jsonParser.toJson(object);
        writeString(key, text);
    }

    final void writeString(String key, String value) {
        if (value == null) {
            // apply() writes to disk in the background; the in-memory prefs reflect the change
            // right away.
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void writeBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean readBoolean(String key) {
        // A key that was never written reads as false; SdkManager.showPolicyIfNeeded depends on
        // this default.
        return prefs.getBoolean(key, false);
    }
    public String getApiVersion() {
        return apiVersion;
    }

    public String readString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Public wrapper for writeString, which is package-private.
     */
    public void saveString(String key, String value) {
        writeString(key, value);
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getGaid() {
        return gaid;
    }

    public String getAppName() {
        return appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public JsonNode getSdkConfig() {
        return sdkConfig;
    }
}
