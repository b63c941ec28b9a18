package L.Q.m.x.table;

import android.content.Context;
import android.util.Log;

import app.http.api.ErrorResponse;
import app.http.api.RequestInfo;
import app.http.api.SuccessResponse;

import com.zenletia.internal.sdk.base.LogDatabase;
import com.zenletia.sdk.base.bean.LogData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores reports as LogData rows and sends them to the vendor: rows below level 500 go as urgent
 * JSON, the others as the form field "resource". A row is deleted once its send succeeds.
 */
public class LogUploader {

    private static LogUploader instance;

    private final Logger logger = new Logger("LogUploader");
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Set while this thread stores a report, so a report raised by that store is dropped
    private final ThreadLocal<Boolean> reporting = new ThreadLocal<>();

    Context context;
    private volatile boolean started;
    private final UploadTask urgentTask = new UrgentLogUploadTask(this);
    private final UploadTask logTask = new LogUploadTask(this, 100);

    public static synchronized LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void report(int level, int code, String type, Throwable throwable) {
        report(level, code, type, String.valueOf(throwable), Log.getStackTraceString(throwable));
    }

    public void report(int level, int code, String type, String message, Throwable throwable) {
        report(level, code, type, message, Log.getStackTraceString(throwable));
    }

    /**
     * The detail holds the request and the reply.
     */
    public void report(int level, int code, RequestInfo request, ErrorResponse response) {
        JSONObject detail = new JSONObject();
        try {
            detail.put("method", request.method);
            detail.put("url", request.url);
            detail.put("contentType", request.contentType);
            detail.put("params", request.paramsText);
            detail.put("body", request.base64Body);
            detail.put("status", response.statusCode);
            detail.put("response", response.rawBody);
            detail.put("exception", Log.getStackTraceString(response.exception));
        } catch (JSONException ignore) {
        }
        report(level, code, "api_exception", response.message, detail.toString());
    }

    /**
     * Stores the report and never throws; before LogDatabase is attached the report is lost.
     * After start, a report below level 500 is sent at once.
     */
    public void report(int level, int code, String type, String message, String detail) {
        if (reporting.get() != null) {
            return;
        }
        reporting.set(Boolean.TRUE);
        try {
            LogData log = new LogData();
            log.level = level;
            log.code = code;
            log.type = type;
            log.msg = message;
            log.detail = detail;
            log.creTime = System.currentTimeMillis();
            LogDatabase.getInstance().insert(log);
            if (started && level < 500) {
                executor.execute(urgentTask);
            }
        } catch (Throwable e) {
            logger.warn("report not stored", e);
        } finally {
            reporting.remove();
        }
    }

    /**
     * From now on urgent reports are sent as they come; the ones already stored go now.
     */
    public void start() {
        started = true;
        executor.execute(urgentTask);
    }

    /**
     * Sends every pending row, off the main thread.
     */
    public void upload() {
        executor.execute(urgentTask);
        executor.execute(logTask);
    }

    public String buildJsonLog(List<LogData> logs) {
        JSONArray array = new JSONArray();
        try {
            for (LogData log : logs) {
                JSONObject item = new JSONObject();
                item.put("id", log.id);
                item.put("level", log.level);
                item.put("code", log.code);
                item.put("type", log.type);
                item.put("msg", log.msg);
                item.put("detail", log.detail);
                item.put("time", log.creTime);
                array.put(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    /**
     * One send: the pending rows, the request built from them, and the deletion of the rows sent.
     */
    abstract class UploadTask implements Runnable {

        /**
         * Sends the rows; returns what ApiRequest.performRequest returned.
         */
        abstract Object send(List<LogData> logs);

        abstract List<LogData> loadPending();

        @Override
        public void run() {
            try {
                List<LogData> logs = loadPending();
                if (logs == null || logs.isEmpty()) {
                    return;
                }
                if (send(logs) instanceof SuccessResponse) {
                    long[] ids = new long[logs.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = logs.get(i).id;
                    }
                    LogDatabase.getInstance().deleteByIds(ids);
                }
            } catch (Exception e) {
                logger.warn("upload failed", e);
            }
        }
    }
}
