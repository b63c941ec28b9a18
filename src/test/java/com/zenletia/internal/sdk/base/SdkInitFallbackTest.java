/*
 * Tests the order in which SdkManager.init falls back when the server config cannot be fetched,
 * using a local VendorServer and Robolectric's paused main looper. The steps run in this order: a
 * failed request, then a timeout with nothing cached and no bundled asset, then a fetch that
 * succeeds and is cached. After that, one start has the server stopped and must read the cache,
 * and a last start has the asset meta-data put back. Each step only sees earlier steps through the
 * application's storage and the SdkData singleton, so the steps must stay in this order. The
 * server answers with version 7 and the asset has version 1, which lets the checks tell which
 * source supplied the config.
 */
package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.sdk.core.common.InitListener;
import lib.sdk.core.common.SdkEntry;
import standin.server.VendorServer;
import testkit.Host;

/**
 * SdkManager.init's branches, each "start" a new SdkManager over the same device storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkInitFallbackTest {

    /**
     * Shared by the whole class; the test changes its httpStatus and configDelayMillis between
     * steps, so each step depends on the settings left by the one before.
     */
    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new VendorServer("zenletia-dev-key").start();
        // Version 7 differs from the bundled asset's version 1, so later checks can tell a fetched
        // or cached config from the asset.
        server.config.addProperty("version", 7);
    }

    @Test
    public void initFallsBackToTheCacheThenTheAssetAndFailsWithNeither() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the mutable package info so the test can edit the application meta-data that init
        // reads.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String baseAsset = metaData.getString("com.zenletia.sdk.api_asset.base");
        // With the asset name removed, the timeout step has no local config to fall back on; the
        // name is put back before the last step.
        metaData.remove("com.zenletia.sdk.api_asset.base");

        SdkManager manager = new SdkManager();
        SdkEntry.setInstance(manager);
        List<String> results = new ArrayList<>();
        InitListener listener = recorder(results);
        // The test expects addInitListener to refuse both null and a real listener passed before
        // init has been called on this manager.
        assertThrows(IllegalArgumentException.class, () -> manager.addInitListener(null));
        assertThrows(IllegalArgumentException.class, () -> manager.addInitListener(listener));

        // a quick failure; its timeout does not end the next attempt
        List<String> first = new ArrayList<>();
        // Status 500 makes this attempt fail quickly, so its recorder should get exactly one
        // callback.
        server.httpStatus = 500;
        manager.init(app, recorder(first));
        Host.idleUntil(() -> first.size() == 1);
        server.httpStatus = 200;

        // no reply within initTimeout, nothing cached, no asset
        server.configDelayMillis = 1000;
        manager.init(app, listener);
        // idleFor advances the paused looper's clock by 5000 ms, past init's timeout, while the
        // server is still holding its reply for 1000 ms.
        Host.idleFor(5000);
        // Still one entry: the first attempt's listener was not called a second time when its
        // timeout came due.
        assertEquals(1, first.size());
        assertEquals("failure: api request timeout and not local config.", results.get(0));

        // init again after the failure; the server's reply is cached
        server.configDelayMillis = 0;
        manager.init(app, listener);
        Host.idleUntil(() -> results.size() == 2);
        assertEquals("success true", results.get(1));

        // the next start with the server down takes the cached reply
        server.stop();
        // Clearing the in-memory config means the next check can only pass if the new SdkManager
        // loaded the config from storage.
        SdkData.getInstance().sdkConfig = null;
        assertEquals("success", Host.awaitInit(start(app)));
        assertEquals(7, SdkData.getInstance().getSdkConfig().get("version").asInt());

        // with an asset named and nothing cached under it, the asset
        metaData.putString("com.zenletia.sdk.api_asset.base", baseAsset);
        assertEquals("success", Host.awaitInit(start(app)));
        // Version 1 comes from the bundled asset, not from the server's 7.
        assertEquals(1, SdkData.getInstance().getSdkConfig().get("version").asInt());
    }

    /**
     * The new manager is not registered with SdkEntry, so callers wait on the returned instance
     * directly.
     */
    private static SdkManager start(Application app) {
        SdkManager manager = new SdkManager();
        manager.init(app, recorder(new ArrayList<>()));
        return manager;
    }

    /**
     * Turns each callback into text, for example "success true" or "failure: <message>", so the
     * checks can compare strings.
     */
    private static InitListener recorder(List<String> results) {
        return new InitListener() {
            @Override
            public void onSuccess(boolean readyForService) {
                results.add("success " + readyForService);
            }

            @Override
            public void onFailure(Throwable error, String message) {
                results.add("failure: " + message);
            }
        };
    }
}
