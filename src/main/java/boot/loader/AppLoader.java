package boot.loader;

import android.app.Application;

import com.zenletia.internal.sdk.base.SdkManager;

import lib.sdk.core.common.SdkEntry;

/**
 * The boot step run from MainApp.attachBaseContext: registers the SDK entry that ZenletiaSdk
 * configures and starts in onCreate.
 */
public final class AppLoader {

    private AppLoader() {
    }

    /**
     * Registers once per process; a later call keeps the entry already there.
     */
    public static void install(Application application) {
        if (SdkEntry.getInstance() == null) {
            SdkEntry.setInstance(new SdkManager());
        }
    }
}
