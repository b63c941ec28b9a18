/*
 * Boots the real MainApp from the manifest with VendorServer running, then checks that SDK
 * start-up read its config asset and applied it. The SDK entry is an SdkManager, init reports
 * "success", both policy pages are registered, the ad library has a manager, and the config that
 * reached SdkData carries version 2. The crash-report library's handler must also be installed as
 * the default. Last, the SDK gets a context whose assets lack the config file, and
 * loadConfigFromAssets must fail.
 */
package com.zenletia.common.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenletia.common.sdk.ZenletiaSdk;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.base.SdkManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import lib.sdk.core.common.SdkEntry;
import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // Started before MainApp is created, because the app begins SDK init on creation and its
        // requests need the server to be up.
        new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void mainAppStartsTheSdkFromItsConfigAsset() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        assertTrue(SdkEntry.getInstance() instanceof SdkManager);
        // Waits for init to finish; "success" is the outcome expected while the server answers.
        assertEquals("success", Host.awaitInit());

        // sdk.json turned on both policies and the ads; the server's config reached SdkData
        assertArrayEquals(new String[]{"zenletia/policy.html", "zenletia/policy2.html"},
                ((SdkManager) SdkEntry.getInstance()).getLibNames());
        assertNotNull(TTAdSdk.getAdManager());
        assertEquals(2, SdkData.getInstance().getSdkConfig().get("version").asInt());
        // The default handler is identified by the package prefix of the crash-report library
        // rather than by its type.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.tencent.bugly"));

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(ZenletiaSdk.getInstance().getAdManager(game));

        // Keeps the app's context but serves the system's assets, which do not hold the app's
        // config file, so loading from them must throw.
        ContextWrapper withoutConfig = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertThrows(RuntimeException.class, () -> ZenletiaSdk.getInstance().loadConfigFromAssets(withoutConfig));
    }
}
