/*
 * Builds request query strings. addCommonParams fills a caller's parameter map in place with
 * identity values from SdkData, and buildUrl or encodeParams turns a map into UTF-8 form-encoded
 * text. Calling addCommonParams before buildUrl is what puts those values into the query, and
 * caller-set keys survive because existing entries are never overwritten.
 */
package app.http.table;

import android.content.Context;

import com.zenletia.internal.sdk.base.SdkData;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * With include, adds the app's identity from SdkData. A param the caller set, and a value that
     * is not known yet, are left alone.
     */
    public static void addCommonParams(Context context, boolean include, Map<String, String> params) {
        if (!include) {
            return;
        }
        SdkData data = SdkData.getInstance();
        // A null context gives a null value, so package is skipped rather than failing.
        putIfAbsent(params, "package", context == null ? null : context.getPackageName());
        putIfAbsent(params, "version", data.getApiVersion());
        putIfAbsent(params, "g_version", data.getVersionName());
        // String.valueOf always yields non-null text, so g_code is added unless the caller already
        // set it.
        putIfAbsent(params, "g_code", String.valueOf(data.getVersionCode()));
        putIfAbsent(params, "gaid", data.getGaid());
        putIfAbsent(params, "ip", data.getPublicIp());
    }

    private static void putIfAbsent(Map<String, String> params, String key, String value) {
        if (value != null && !params.containsKey(key)) {
            params.put(key, value);
        }
    }

    /**
     * Appends the params as a URL-encoded query. A malformed url throws.
     */
    public static String buildUrl(String url, Map<String, String> params) throws MalformedURLException {
        // The URL is built only to validate the text and throw on a malformed address; the object
        // is discarded.
        new URL(url);
        if (params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + encodeParams(params);
    }

    /**
     * application/x-www-form-urlencoded text, UTF-8.
     */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            // Pairs come out in the map's iteration order, so a LinkedHashMap keeps insertion
            // order in the query.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
