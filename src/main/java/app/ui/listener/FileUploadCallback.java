/*
 * Receives a key, token, File and JSON parameters; implementations may throw ApiException.
 */
package app.ui.listener;

import java.io.File;

import org.json.JSONObject;

import app.sdk.core.remote.api.error.ApiException;

public interface FileUploadCallback {
    void onUploaded(String key, String token, File file, JSONObject param) throws ApiException;
}
