/*
 * Runs under a bare Application so the SDK is started only by the test. The first test makes the
 * current pid look like the app's ":push" process. It checks that init then keeps the config but
 * starts no ads, so asking for an ad manager throws IllegalStateException. The second test parses
 * SdkConfig from JSON with Gson and checks how bannerTypeStr and bannerType combine after init.
 */
package com.zenletia.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkConfigTest {

    @Test
    public void anotherProcessOnlyStoresTheConfig() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo push =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(push));

        SdkConfig config = new SdkConfig();
        ZenletiaSdk.getInstance().init(app, config);

        assertSame(config, ZenletiaSdk.getInstance().getConfig());
        // No ad manager exists, so the ad library was not started in this process.
        assertNull(TTAdSdk.getAdManager());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(IllegalStateException.class, () -> ZenletiaSdk.getInstance().getAdManager(activity));
    }

    @Test
    public void bannerTypeStrSetsTheBannerTypeCaseSensitively() {
        // bannerTypeStr wins when it is exactly "top", "bottom" or "none", even over bannerType 1.
        // "Bottom" with a capital is not matched, so bannerType 1 applies and gives TOP. With no
        // string, bannerType 2 gives BOTTOM.
        assertEquals(SdkConfig.BANNER_TYPE_TOP, banner("{\"bannerTypeStr\":\"top\"}"));
        assertEquals(SdkConfig.BANNER_TYPE_BOTTOM, banner("{\"bannerTypeStr\":\"bottom\"}"));
        assertEquals(SdkConfig.BANNER_TYPE_NONE, banner("{\"bannerTypeStr\":\"none\",\"bannerType\":1}"));
        assertEquals(SdkConfig.BANNER_TYPE_TOP, banner("{\"bannerTypeStr\":\"Bottom\",\"bannerType\":1}"));
        assertEquals(SdkConfig.BANNER_TYPE_BOTTOM, banner("{\"bannerType\":2}"));
    }

    /**
     * init(null) is what applies bannerTypeStr to the parsed fields; here it runs without a
     * context.
     */
    private static int banner(String json) {
        SdkConfig config = new Gson().fromJson(json, SdkConfig.class);
        config.init(null);
        return config.getBannerType();
    }
}
