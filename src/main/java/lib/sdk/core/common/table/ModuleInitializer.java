package lib.sdk.core.common.table;

import android.content.Context;

/**
 * Builds the SDK's modules, which register themselves as they are built. A module whose class is
 * absent from the build is skipped.
 */
public class ModuleInitializer {

    private static final String[] moduleClassNames = {
            "com.zenletia.internal.sdk.login.LoginManager",
    };

    private static ModuleInitializer instance;

    public static synchronized ModuleInitializer getInstance() {
        if (instance == null) {
            instance = new ModuleInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        for (String name : moduleClassNames) {
            try {
                getClass().getClassLoader().loadClass(name).newInstance();
            } catch (Exception e) {
                // the module is not part of this build
            }
        }
    }
}
