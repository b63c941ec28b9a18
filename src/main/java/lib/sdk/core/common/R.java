package lib.sdk.core.common;

/**
 * The resources of the SDK core, handed on from the generated R.
 */
public final class R {
    public static final int zenletia_restart = com.zenletia.common.R.string.zenletia_restart;

    private R() {
    }
}
