package app.sdk.kit.login;

/**
 * The SDK's account module. The module built last (by ModuleInitializer) is the one getInstance
 * returns.
 */
public abstract class SdkModule {

    private static SdkModule instance;

    protected SdkModule() {
        instance = this;
    }

    /**
     * Returns null until ModuleInitializer has built the module.
     */
    public static SdkModule getInstance() {
        return instance;
    }

    /**
     * Signs in without a dialog.
     */
    public abstract void login();
}
