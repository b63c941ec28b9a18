package app.http.table;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Read-only view of a parsed JSON value. get never returns null: a missing key, or a key asked of
 * a value that is not an object, gives an empty node whose readers return null or the default.
 */
public class JsonNode {

    private final Object value;
    private final JSONObject parent;
    private final String key;

    /**
     * Wraps a JSONObject, JSONArray, String, Number or Boolean; null gives an empty node.
     */
    public JsonNode(Object value) {
        this(value, null, null);
    }

    private JsonNode(Object value, JSONObject parent, String key) {
        this.value = value == JSONObject.NULL ? null : value;
        this.parent = parent;
        this.key = key;
    }

    /**
     * Throws IllegalArgumentException for text that is not JSON.
     */
    public static JsonNode parse(String text) {
        try {
            return new JsonNode(new JSONTokener(text).nextValue());
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("Invalid json", e);
        }
    }

    public JsonNode get(String key) {
        if (value instanceof JSONObject) {
            return new JsonNode(((JSONObject) value).opt(key), (JSONObject) value, key);
        }
        return new JsonNode(null);
    }

    /**
     * Null when the value is missing; other kinds come back as their JSON text.
     */
    public String asString() {
        return value == null ? null : value.toString();
    }

    public int asInt() {
        return asInt(0);
    }

    public int asInt(int defaultValue) {
        Integer number = asInteger();
        return number == null ? defaultValue : number;
    }

    /**
     * Null when the value is missing or not a number; numeric text counts as a number.
     */
    public Integer asInteger() {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignore) {
            }
        }
        return null;
    }

    public int optInt(int defaultValue) {
        return asInt(defaultValue);
    }

    public long optLong(long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException ignore) {
            }
        }
        return defaultValue;
    }

    public boolean optBoolean(boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equalsIgnoreCase(String.valueOf(value))) {
            return true;
        }
        if ("false".equalsIgnoreCase(String.valueOf(value))) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Writes the value into the object this node was read from, under the same key.
     */
    public void setInt(int newValue) {
        if (parent != null) {
            try {
                parent.put(key, newValue);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
