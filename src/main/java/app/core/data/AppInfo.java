/*
 * Declares a type whose methods, including those of the nested Encoder, all throw a
 * NullPointerException when called, since `throw null` throws that exception; none returns a
 * value.
 */
package app.core.data;

import java.util.Map;

public class AppInfo {

    public static class Encoder {
        public Map<String, String> buildParams(int code, String first, String second, String third) {
            throw null;
        }

        public byte[] encode(int code, String first, String second, String third) {
            throw null;
        }
    }

    public boolean isEnabled() {
        throw null;
    }

    public long getTime() {
        throw null;
    }

    public String getId() {
        throw null;
    }

    public boolean isValid() {
        throw null;
    }

    public Class<?> getType() {
        throw null;
    }

    public int getCode() {
        throw null;
    }

    public boolean isOnline() {
        throw null;
    }

    public String getName() {
        throw null;
    }
}
