/*
 * Checks AssetCache against the database opened here. A request with an asset name first answers
 * from the bundled asset (version 1) and stores that reply tagged with the app's versionCode. A
 * reply saved afterwards wins until versionCode rises, and then the asset is read again. A reply
 * saved without an asset name survives a version rise, and an unknown request with no asset gives
 * null.
 */
package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.http.api.AssetCache;
import app.http.api.DefaultParser;
import app.http.api.ParsedResponse;
import app.http.table.JsonNode;
import L.Q.m.x.database.MainDb;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssetCacheTest {

    private static final String ASSET = "zenletia/api_base.json";

    @Test
    public void aStoredReplyWinsUntilTheAppsVersionCodeIsHigher() {
        Application app = RuntimeEnvironment.getApplication();
        // MainDb is opened and BaseDatabase migrated on it before any cache call; findCache below
        // reads that database.
        MainDb.getInstance().open(app);
        MainDb.getInstance().migrate(BaseDatabase.getInstance());
        SdkData.getInstance().versionCode = 3;
        AssetCache cache = new AssetCache(app);
        DefaultParser parser = new DefaultParser(false);

        assertEquals(1, version(cache.loadWithCache("GET a", null, ASSET, parser)));
        // The stored entry's version is the versionCode current at the time it was stored, 3, not
        // the version inside the asset.
        assertEquals(3, BaseDatabase.getInstance().findCache("GET a", null, ASSET).version);

        cache.saveCache("GET a", null, ASSET, parser.parse("{\"status\":200,\"data\":{\"version\":9}}"));
        assertEquals(9, version(cache.loadWithCache("GET a", null, ASSET, parser)));

        SdkData.getInstance().versionCode = 4;
        // versionCode 4 is above the stored 3, so the saved reply with version 9 is passed over
        // and the asset's version 1 comes back.
        assertEquals(1, version(cache.loadWithCache("GET a", null, ASSET, parser)));

        // a reply with no asset name stays after an upgrade
        cache.saveCache("GET c", null, null, parser.parse("{\"status\":200,\"data\":{\"version\":5}}"));
        SdkData.getInstance().versionCode = 5;
        assertEquals(5, version(cache.loadWithCache("GET c", null, null, parser)));

        // With neither a stored reply nor an asset, the result is null rather than an exception.
        assertNull(cache.loadWithCache("GET b", null, null, parser));
    }

    /**
     * Pulls data.version out of the parsed JSON tree; it assumes the parser produced a JsonNode.
     */
    private static int version(ParsedResponse response) {
        return ((JsonNode) response.parsed).get("data").get("version").asInt();
    }
}
