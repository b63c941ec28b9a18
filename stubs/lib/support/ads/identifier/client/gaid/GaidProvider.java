/*
 * Stand-in for the device's advertising id service (Google Play services), an ad service that
 * cannot be had here. The id is a random UUID that lasts as long as the process.
 */
package lib.support.ads.identifier.client.gaid;

import android.content.Context;

import java.util.UUID;

public final class GaidProvider {

    private static final String deviceId = UUID.randomUUID().toString();

    private GaidProvider() {
    }

    public static GaidProvider of(Context context) {
        return new GaidProvider();
    }

    /**
     * Call it off the main thread, as the real service needs.
     */
    public String fetch() {
        return deviceId;
    }
}
