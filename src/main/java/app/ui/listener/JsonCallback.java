/*
 * Callback that receives an int code, a message, an extra string and a JSONObject.
 */
package app.ui.listener;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(int code, String msg, String extra, JSONObject json);
}
