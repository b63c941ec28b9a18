/*
 * Checks the minimum gap between interstitials, counted from when the last one closed. A show
 * inside the gap opens no dialog, so getLatestDialog still returns the earlier one, compared by
 * identity. It uses the 30 second default for "main" and a 1 second interval set for "level_end",
 * then sleeps past that second and expects a new dialog.
 */
package com.zenletia.common.sdk;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @BeforeClass
    public static void startServer() throws IOException {
        new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void aShowWithinTheIntervalAfterTheLastCloseIsSkipped() throws InterruptedException {
        Host.awaitInit();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAdManager ads = ZenletiaSdk.getInstance().getAdManager(game);
        Host.idle();

        Dialog first = show(ads, "main");
        assertTrue(first.isShowing());
        first.dismiss();
        Host.idle();
        // sdk.json gives every location 30 seconds
        assertSame(first, show(ads, "main"));

        // a location's own interval wins over the default
        ZenletiaSdk.getInstance().getConfig().addInterstitialAdAdPartTime("level_end", 1);
        Dialog level = show(ads, "level_end");
        // level_end has not closed an ad yet, so its first show is not held back by main's recent
        // close.
        assertNotSame(first, level);
        level.dismiss();
        Host.idle();
        assertSame(level, show(ads, "level_end"));
        // A real sleep of 1100 ms clears the 1 second interval with 100 ms to spare; the test
        // depends on that interval being timed by the wall clock.
        Thread.sleep(1100);
        assertNotSame(level, show(ads, "level_end"));
    }

    /**
     * Shows at one location, runs the looper, and returns the newest dialog, which is still the
     * previous one when the show was skipped.
     */
    private static Dialog show(ActivityAdManager ads, String location) {
        ads.showInterstitialAd(location);
        Host.idle();
        return ShadowDialog.getLatestDialog();
    }
}
