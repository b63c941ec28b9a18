/*
 * Upload task that loads up to 50 low-level logs and posts them as the JSON body to the urgent
 * upload URL, where LogUploadTask sends them as a form parameter.
 */
package L.Q.m.x.table;

import app.http.api.ApiManager;
import app.http.api.ApiRequest;

import com.zenletia.internal.sdk.base.LogDatabase;
import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.sdk.base.bean.LogData;

import java.util.List;

final class UrgentLogUploadTask extends LogUploader.UploadTask {

    final LogUploader uploader;

    UrgentLogUploadTask(LogUploader uploader) {
        // Binds the inner UploadTask superclass to this LogUploader.
        uploader.super();
        this.uploader = uploader;
    }

    @Override
    Object send(List<LogData> logs) {
        String url = UrlBuilder.build(SdkConstants.getUploadUrgentUrl());
        ApiRequest request = ApiManager.getInstance().newRequest();
        request.setUrl(url);
        request.usePost();
        request.setJsonBody(uploader.buildJsonLog(logs));
        return request.performRequest();
    }

    @Override
    List<LogData> loadPending() {
        return LogDatabase.getInstance().loadLowLevelLogs(50);
    }
}
