package lib.sdk.core.common;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK as the app sees it. AppLoader.install registers the implementation before the app's
 * onCreate configures and starts it.
 */
public abstract class SdkEntry {

    private static SdkEntry instance;

    /**
     * Milliseconds that init waits for the server config before it takes the cached one.
     */
    protected long initTimeout = 5000;

    /**
     * Returns null until an entry is registered.
     */
    public static SdkEntry getInstance() {
        return instance;
    }

    public static void setInstance(SdkEntry entry) {
        instance = entry;
    }

    public abstract void init(Context context, InitListener listener);

    public abstract void addInitListener(InitListener listener);

    public abstract void showTipsDialog(Activity context);

    public abstract void runOnMainThread(Activity context, Runnable task);

    /**
     * The policy assets; index 0 is the consent page and index 1 the tips page.
     */
    public abstract void setLibNames(String[] libNames);

    public abstract boolean showPolicyIfNeeded(Activity context);
}
