/*
 * Upload task that loads up to limit high-level logs and posts them as a JSON string in a form
 * parameter named resource, next to a fixed version parameter, and returns what performRequest
 * returns.
 */
package L.Q.m.x.table;

import app.http.api.ApiManager;
import app.http.api.ApiRequest;

import com.zenletia.internal.sdk.base.LogDatabase;
import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.sdk.base.bean.LogData;

import java.util.List;

final class LogUploadTask extends LogUploader.UploadTask {

    final LogUploader uploader;

    final int limit;

    LogUploadTask(LogUploader uploader, int limit) {
        // UploadTask is an inner class of LogUploader, so its constructor must be bound to an
        // enclosing LogUploader instance.
        uploader.super();
        this.uploader = uploader;
        this.limit = limit;
    }

    @Override
    Object send(List<LogData> logs) {
        String resource = uploader.buildJsonLog(logs);
        String url = UrlBuilder.build(SdkConstants.getUploadLogUrl());
        ApiRequest request = ApiManager.getInstance().newRequest();
        request.setUrl(url);
        request.usePost();
        request.addParam("version", "1.0.2");
        request.addParam("resource", resource);
        return request.performRequest();
    }

    @Override
    List<LogData> loadPending() {
        return LogDatabase.getInstance().loadHighLevelLogs(limit);
    }
}
