package lib.sdk.core.common;

/**
 * Told once how SdkEntry.init ended.
 */
public interface InitListener {
    void onSuccess(boolean readyForService);

    void onFailure(Throwable error, String message);
}
