/*
 * Parser built on DefaultParser that reads data.version from the JSON reply as its size value,
 * defaulting to 0.
 */
package com.zenletia.internal.sdk.base;

import app.http.table.JsonNode;
import app.http.api.DefaultParser;

public class ApiVersionReader extends DefaultParser {
    public ApiVersionReader() {
        super(true);
    }
    @Override public long measureSize(JsonNode data) {
        return data.get("data").get("version").optLong(0);
    }
}
