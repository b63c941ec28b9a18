/*
 * Caches replies in database rows keyed by main key, extra key and asset name, and can seed them
 * from bundled asset files. Each row stores the raw reply text and the app version code it was
 * written under. loadWithCache reparses that text with the caller's parser and reseeds from the
 * asset after a version upgrade; saveCache inserts or updates the row after a live success.
 */
package app.http.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zenletia.internal.sdk.base.BaseDatabase;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.base.bean.HttpApiCache;

import java.io.InputStream;

import app.http.table.StreamUtils;

/**
 * Asset 缓存读取
 */
public class AssetCache {
        private AssetManager assetManager;

        public AssetCache(Context context) {
                assetManager = context.getAssets();
        }

        /**
         * Reads the whole asset as a string and parses it; a missing asset or a parser failure
         * prints the stack trace and returns null.
         */
        private ParsedResponse parseAsset(String assetName, ResponseParser parser) {
                InputStream in = null;
                try {
                        in = assetManager.open(assetName);
                        String jsonString = new StreamUtils().readString(in);
                        return parser.parse(jsonString);
                } catch (Exception e) {
                        e.printStackTrace();
                } finally {
                        // stream close
                        StreamUtils.close(in);
                }
                return null;
        }

        /**
         * Only a successful parse is stored, as a new row stamped with the current version code
         * and equal creation and modification times. The parsed result is returned either way,
         * null included.
         */
        private ParsedResponse parseAndCache(String assetName, String mainKey, String extKey, ResponseParser parser) {
                ParsedResponse parsedResponse = parseAsset(assetName, parser);
                if (parsedResponse != null) {
                        HttpApiCache cache = new HttpApiCache();
                        cache.mainKey = mainKey;
                        cache.extKey = extKey;
                        cache.assetName = assetName;
                        cache.version = SdkData.getInstance().getVersionCode();
                        cache.data = parsedResponse.rawText;
                        cache.modTime = cache.creTime = System.currentTimeMillis();
                        BaseDatabase.getInstance().saveCache(cache);
                }
                return parsedResponse;
        }

        /**
         * A stored row wins unless the app's version code is now higher than the row's and there is
         * an asset name, in which case the bundled asset is parsed and saved again. With no row and
         * no asset name, returns null.
         */
        public ParsedResponse loadWithCache(String mainKey, String extKey, String assetName, ResponseParser parser) {
                BaseDatabase db = BaseDatabase.getInstance();
                HttpApiCache cache = db.findCache(mainKey, extKey, assetName);
                if (cache == null) {
                        // asset文件
                        if (!TextUtils.isEmpty(assetName)) {
                                return parseAndCache(assetName, mainKey, extKey, parser);
                        }
                        return null;
                }
                // For example, app version 12 with a row at version 10 and an asset name reparses
                // the asset; a row at version 12, or no asset name, keeps the stored row.
                if (SdkData.getInstance().getVersionCode() > cache.version && !TextUtils.isEmpty(assetName)) {
                        return parseAndCache(assetName, mainKey, extKey, parser);
                }
                // The stored raw text is parsed on every load, so the caller's parser decides the
                // result type.
                return parser.parse(cache.data);
        }

        /**
         * parsedResponse must be non-null, because its rawText is read on both branches. An
         * existing row is updated by id with the current version code and the new text; otherwise
         * a new row is inserted.
         */
        public void saveCache(String mainKey, String extKey, String assetName, ParsedResponse parsedResponse) {
                BaseDatabase db = BaseDatabase.getInstance();
                HttpApiCache cache = db.findCache(mainKey, extKey, assetName);
                if (cache == null) {
                        cache = new HttpApiCache();
                        cache.mainKey = mainKey;
                        cache.extKey = extKey;
                        cache.assetName = assetName;
                        cache.version = SdkData.getInstance().getVersionCode();
                        cache.data = parsedResponse.rawText;
                        cache.modTime = cache.creTime = System.currentTimeMillis();
                        db.saveCache(cache);
                } else {
                        int version = SdkData.getInstance().getVersionCode();
                        db.updateCache(cache.id, version, parsedResponse.rawText);
                }
        }
}
