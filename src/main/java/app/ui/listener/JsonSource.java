/*
 * Implemented by anything that can render itself as a JSONObject.
 */
package app.ui.listener;

import org.json.JSONObject;

public interface JsonSource {
    JSONObject toJson();
}
