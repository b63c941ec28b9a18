/*
 * Shows the rewarded video three times and collects the callback values. A video left open for
 * VIDEO_MILLIS and then closed gives true, and one closed at once gives false. The unknown
 * location "nowhere" makes no call at all, so the list ends as [true, false].
 */
package com.zenletia.common.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {

    @BeforeClass
    public static void startServer() throws IOException {
        new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void theCallbackTellsWhetherTheVideoWasWatchedToTheEnd() {
        Host.awaitInit();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAdManager ads = ZenletiaSdk.getInstance().getAdManager(game);
        Host.idle();
        List<Boolean> results = new ArrayList<>();

        ads.showRewardVideoAd("main", results::add);
        Host.idle();
        // Advancing by the full video length before dismissing is what makes the first result
        // true.
        Host.idleFor(TTRewardVideoAd.VIDEO_MILLIS);
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle();

        ads.showRewardVideoAd("main", results::add);
        Host.idle();
        // Dismissed without advancing time, so the video is cut short and the callback gets false.
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle();

        ads.showRewardVideoAd("nowhere", results::add);
        Host.idle();
        assertEquals(Arrays.asList(true, false), results);
    }
}
