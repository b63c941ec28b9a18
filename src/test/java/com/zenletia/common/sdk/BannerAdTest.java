/*
 * Drives banners on plain activities. A show for "main" puts one banner at the bottom centre of
 * the content frame. Repeated shows and an unknown location add nothing. The banner's button
 * removes it at once, and afterwards one show loads a new banner and a second show displays it.
 * The last part switches the shared config to top banners and expects the banner on an activity
 * created after the change to sit at the top centre.
 */
package com.zenletia.common.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @BeforeClass
    public static void startServer() throws IOException {
        new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void oneBannerPerCodeIdAtTheConfiguredEdgeUntilDisliked() {
        Host.awaitInit();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAdManager ads = ZenletiaSdk.getInstance().getAdManager(game);
        Host.idle();
        ViewGroup content = game.findViewById(android.R.id.content);

        ads.showBannerAd("main");
        Host.idle();
        // One show plus an idle is enough for the first banner to load and appear.
        assertEquals(1, content.getChildCount());
        ViewGroup banner = (ViewGroup) content.getChildAt(0);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        ads.showBannerAd("main");
        // A second "main" show while its banner is up, and a location with no banner ad, both
        // leave the count at one.
        ads.showBannerAd("nowhere");
        Host.idle();
        assertEquals(1, content.getChildCount());

        // The first Button found in the banner is treated as its close control; clicking it
        // removes the banner without any idle.
        hideButton(banner).performClick();
        assertEquals(0, content.getChildCount());
        // the code id is free again: a new banner loads, then shows
        ads.showBannerAd("main");
        Host.idle();
        ads.showBannerAd("main");
        Host.idle();
        assertEquals(1, content.getChildCount());

        // The config belongs to the SDK singleton, so this change also reaches the ad manager of
        // the next activity.
        ZenletiaSdk.getInstance().getConfig().setBannerType(SdkConfig.BANNER_TYPE_TOP);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAdManager nextAds = ZenletiaSdk.getInstance().getAdManager(next);
        Host.idle();
        nextAds.showBannerAd("main");
        Host.idle();
        ViewGroup nextContent = next.findViewById(android.R.id.content);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                ((FrameLayout.LayoutParams) nextContent.getChildAt(0).getLayoutParams()).gravity);
    }

    /**
     * Depth-first search that returns the first Button in the tree, or null when there is none.
     */
    private static Button hideButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = hideButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
