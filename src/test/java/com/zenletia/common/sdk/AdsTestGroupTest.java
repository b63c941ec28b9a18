/*
 * Checks that the manifest's test_group meta-data, set to "main", makes the ad manager serve the
 * main location's ads for any location name, here the unknown "nowhere". The value is written into
 * the shadow package manager after init but before the activity and its ad manager are created, so
 * it is already in place when the ad manager is made.
 */
package com.zenletia.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class AdsTestGroupTest {

    @BeforeClass
    public static void startServer() throws IOException {
        new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void theManifestsTestGroupReplacesTheLocation() {
        Host.awaitInit();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.zenletia.sdk.ads.test_group", "main");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAdManager ads = ZenletiaSdk.getInstance().getAdManager(game);
        Host.idle();

        ads.showBannerAd("nowhere");
        Host.idle();
        // A plain Activity's content frame starts empty, so one child means a banner was shown for
        // "nowhere"; without the meta-data that location shows nothing (see BannerAdTest).
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());

        ads.showRewardVideoAd("nowhere", null);
        Host.idle();
        ViewGroup video = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The video's text names reward_main, the main location's ad, even though "nowhere" was
        // asked for.
        assertEquals("Rewarded video reward_main", text(video));
    }

    /**
     * Reads the first TextView inside the dialog's first layout; it depends on that exact nesting
     * and throws ClassCastException if the nesting differs.
     */
    private static String text(ViewGroup content) {
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        return ((android.widget.TextView) layout.getChildAt(0)).getText().toString();
    }
}
