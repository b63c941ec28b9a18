package L.Q.m.x.table;

import app.http.table.HttpUtils;

import com.zenletia.internal.sdk.base.SdkData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String ensureSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The address with the app's signed query: package, time and sign, where sign is the digest of
     * package + time + sdk key, as SdkManager signs its config request. Needs LogUploader.init.
     */
    public static String build(String url) {
        String packageName = LogUploader.getInstance().context.getPackageName();
        long time = System.currentTimeMillis();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("package", packageName);
        params.put("time", String.valueOf(time));
        params.put("sign", digest(packageName + time + SdkData.getInstance().getSdkKey()));
        return url + (url.indexOf('?') < 0 ? '?' : '&') + HttpUtils.encodeParams(params);
    }

    /**
     * Escapes every character outside ASCII as \\uXXXX. In JSON text such characters stand only
     * inside strings, so the result reads as the same JSON.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }
}
