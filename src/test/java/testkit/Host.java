package testkit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lib.sdk.core.common.InitListener;
import lib.sdk.core.common.SdkEntry;

/**
 * The host's part around the app: runs the paused main looper while the SDK's threads work.
 */
public final class Host {

    private Host() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the started SDK's init; returns "success" or "failure: message".
     */
    public static String awaitInit() {
        return awaitInit(SdkEntry.getInstance());
    }

    public static String awaitInit(SdkEntry entry) {
        final String[] result = new String[1];
        entry.addInitListener(new InitListener() {
            @Override
            public void onSuccess(boolean readyForService) {
                result[0] = "success";
            }

            @Override
            public void onFailure(Throwable error, String message) {
                result[0] = "failure: " + message;
            }
        });
        idleUntil(() -> result[0] != null);
        return result[0];
    }
}
