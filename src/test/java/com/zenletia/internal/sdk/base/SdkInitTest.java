/*
 * Runs one successful init against a local VendorServer that answers with version 5. It checks
 * that the config request carried a sign parameter and that the returned config was stored. It
 * also checks that SdkData holds the app's version, name, API version and key, that the login
 * library's pre-init step ran, and that the main and log databases each hold one record at version
 * 1. Host.awaitInit waits on whichever SdkEntry instance the application started.
 */
package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenletia.sdk.base.bean.PluginInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import L.Q.m.x.database.DbManager;
import L.Q.m.x.database.LogDb;
import L.Q.m.x.database.MainDb;
import L.Q.m.x.table.BeanTable;
import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new VendorServer("zenletia-dev-key").start();
        server.config.addProperty("version", 5);
    }

    @Test
    public void initSetsUpTheLibrariesAndTakesTheSignedServerConfig() {
        assertEquals("success", Host.awaitInit());

        // the server checked the sign before it answered with its config
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET http://api.vendor.example/api?") && r.contains("sign=")));
        assertEquals(5, SdkData.getInstance().getSdkConfig().get("version").asInt());

        SdkData data = SdkData.getInstance();
        assertEquals(1, data.getVersionCode());
        assertEquals("1.0.3", data.getVersionName());
        assertEquals("Zenletia SDK", data.getAppName());
        assertEquals("1.0.2", data.getApiVersion());
        assertEquals("zenletia-dev-key", data.getSdkKey());
        // the login library's onPreInit ran
        assertTrue(data.values.containsKey("user.pid"));

        assertEquals("base", migrated(MainDb.getInstance()));
        assertEquals("log", migrated(LogDb.getInstance()));
    }

    /**
     * Reads every PluginInfo row in the given database and expects exactly one, at version 1; the
     * returned name identifies which database the row belongs to.
     */
    private static String migrated(DbManager db) {
        List<PluginInfo> rows = new BeanTable<>(PluginInfo.class, null).query(db.getHelper().getReadableDatabase(), 0, 0);
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).version);
        return rows.get(0).name;
    }
}
