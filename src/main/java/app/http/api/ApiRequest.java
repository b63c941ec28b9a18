/*
 * Builds one HTTP call through chained setters, runs it once on a pool thread via send, and
 * reports the outcome to the listener on the handler thread. performRequest validates the
 * settings, merges common parameters, sends the call with HttpURLConnection and hands the reply
 * text to the parser; JSON replies wrapped as status, data and msg become a success or a failure
 * depending on status. Every failure path goes through handleError, which returns the stored reply
 * as a success carrying the error when caching is on and a cached reply exists. When caching is
 * on, parsed successful replies are written to the AssetCache under the method, the url and the
 * joined headers.
 */
package app.http.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.http.table.HttpUtils;
import app.http.table.JsonNode;
import L.Q.m.x.table.Logger;
import app.http.table.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求
 */
public class ApiRequest {
        private String assetName;
        private String headers;
        private List<String> headerList;
        private String url;
        private boolean cacheEnabled;
        private String cacheKey;
        private String method;
        private byte[] body;
        private String contentType;
        private Map<String, String> params = new HashMap<>();
        private boolean includeCommon = true;
        private long readTimeout = 5000;
        private long connectTimeout = 5000;
        private ParsedResponse cachedResponse;
        private AssetCache assetCache;
        private boolean envelopeEnabled = true;
        private RequestExecutor executor;
        private ResponseParser parser;
        private Logger logger = new Logger("HttpApi");
        private Context context;
        /**
         * Set at the start of performRequest, before validation, so an instance can be performed
         * only once even if its first run failed early.
         */
        private boolean executed;

        protected RequestInfo requestInfo;

        public ApiRequest(Context context, RequestExecutor executor, AssetCache cache) {
                this.context = context;
                this.executor = executor;
                this.assetCache = cache;
        }

        /**
         * Keeps a non-null cached reply in cachedResponse under this lock; a null load is tried
         * again on the next call. Returns null when caching is off, url or method is empty, or the
         * cache has nothing.
         */
        private ParsedResponse getCachedResponse() {
                synchronized (this) {
                        if (cachedResponse == null && cacheEnabled) {
                                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(method)) {
                                        String mainKey = buildCacheKey();
                                        String extKey = joinHeaders();
                                        cachedResponse = assetCache.loadWithCache(mainKey, extKey, assetName, parser);
                                }
                        }
                        return cachedResponse;
                }
        }

        /**
         * Saves the reply only when caching is on and a fresh parsedResponse is given; handleError
         * passes null, so a cached fallback is never saved again. success is returned unchanged so
         * callers can return the result directly.
         */
        private Object handleSuccess(ParsedResponse parsedResponse, SuccessResponse success) {
                if (cacheEnabled && parsedResponse != null) {
                        String mainKey = buildCacheKey();
                        String extKey = joinHeaders();
                        assetCache.saveCache(mainKey, extKey, assetName, parsedResponse);
                }
                logger.log("RequestSuccess:" + success.parsed);
                return success;
        }

        /**
         * When a cached result exists, the failure is attached to it as error and the cached
         * SuccessResponse is returned, so the listener gets onSuccess; otherwise the error itself
         * is returned and later goes to onFailure.
         */
        private Object handleError(ErrorResponse error) {
                SuccessResponse cached = getCachedResult();
                if (cached != null) {
                        cached.error = error;
                        handleSuccess(null, cached);
                        return cached;
                }
                logger.log("RequestFailed:" + error.rawBody, error.exception);
                return error;
        }

        /**
         * Wraps a thrown exception as an ErrorResponse with no status code, then applies the same
         * cache fallback.
         */
        private Object handleException(Throwable e) {
                ErrorResponse error = new ErrorResponse();
                error.exception = e;
                return handleError(error);
        }

        /**
         * Computed once and kept: method GET with url /items gives the key "GET /items", and a
         * later setUrl or setMethod does not change it.
         */
        private String buildCacheKey() {
                if (cacheKey == null) {
                        cacheKey = method + " " + url;
                }
                return cacheKey;
        }

        /**
         * Joins the non-empty header entries, each followed by a space, and keeps the result in
         * headers, so ["a", "", "b"] gives "a b ". Returns null when headers is unset and
         * headerList is null or empty.
         */
        private String joinHeaders() {
                if (headers == null && headerList != null && headerList.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (String str : headerList) {
                                if (!TextUtils.isEmpty(str)) {
                                        sb.append(str);
                                        sb.append(" ");
                                }
                        }
                        headers = sb.toString();
                }
                return headers;
        }

        /**
         * The listener is read when the notifier runs on the handler thread, not here. The cast
         * below relies on performRequest returning either a SuccessResponse or an ErrorResponse
         * when it returns normally.
         */
        public ApiRequest send() {
                executor.enqueue(new Runnable() {
                        @Override
                        public final void run() {
                                Object result = performRequest();
                                if (result instanceof SuccessResponse) {
                                        executor.postToMain(new SuccessNotifier(ApiRequest.this, (SuccessResponse) result));
                                } else {
                                        executor.postToMain(new FailureNotifier(ApiRequest.this, (ErrorResponse) result));
                                }
                        }
                });
                return this;
        }

        /**
         * Package-private so SuccessNotifier and FailureNotifier can read it; when it is null,
         * results are dropped.
         */
        ResponseListener listener;

        public ApiRequest setListener(ResponseListener listener) {
                this.listener = listener;
                return this;
        }

        public ApiRequest setParser(ResponseParser parser) {
                this.parser = parser;
                return this;
        }

        /**
         * asset离线数据
         */
        public ApiRequest setAssetName(String assetName) {
                this.assetName = assetName;
                return this;
        }

        public ApiRequest addParam(String key, long value) {
                addParam(key, String.valueOf(value));
                return this;
        }

        /**
         * A null value is stored as an empty string; a repeated key replaces the earlier value.
         */
        public ApiRequest addParam(String key, Object value) {
                if (value == null) {
                        params.put(key, "");
                } else {
                        params.put(key, value.toString());
                }
                return this;
        }

        public ApiRequest setCacheEnabled(boolean enabled) {
                this.cacheEnabled = enabled;
                return this;
        }

        /**
         * Setting a body turns off common parameters for non-GET methods. On those methods params
         * from addParam are not sent either, because they go neither into the url nor into the
         * body.
         */
        public ApiRequest setBody(byte[] body, String contentType) {
                this.body = body;
                this.contentType = contentType;
                return this;
        }

        public ApiRequest useGet() {
                setMethod("GET");
                return this;
        }

        public ApiRequest setJsonBody(String json) {
                // A null json becomes an empty but non-null body, so it still counts as a body for
                // the rules in performRequest.
                setBody(json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
                return this;
        }

        public ApiRequest setIncludeCommon(boolean include) {
                this.includeCommon = include;
                return this;
        }

        /**
         * Request failures are returned as an ErrorResponse, or as a cached success, not thrown;
         * only a second call on the same instance throws IllegalStateException.
         */
        public Object performRequest() {
                if (executed) {
                        throw new IllegalStateException("Request repeat");
                }
                // The snapshot first records the settings as given and is updated below with the
                // final url and content type, so it still describes the request when validation
                // fails.
                RequestInfo info = requestInfo = new RequestInfo();
                info.url = url;
                info.contentType = contentType;
                info.method = method;
                executed = true;
                if (TextUtils.isEmpty(url)) {
                        return handleException(new IllegalArgumentException("Empty url"));
                }
                if (TextUtils.isEmpty(method)) {
                        return handleException(new IllegalArgumentException("Empty request method"));
                }
                if (body != null && TextUtils.isEmpty(contentType)) {
                        return handleException(new IllegalArgumentException("Empty content type"));
                }
                if (parser == null) {
                        parser = new DefaultParser(false);
                }
                boolean isGetMethod = "GET".equalsIgnoreCase(method);
                // Common parameters join params for GET, and for other methods only when no
                // explicit body was set.
                if (body == null || isGetMethod) {
                        HttpUtils.addCommonParams(context, includeCommon, params);
                }
                String reqUrl = null;
                String paramsText = null;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                HttpURLConnection conn = null;
                try {
                        // GET puts params in the query string. Other methods use the bare url, and
                        // when there is no body, a non-empty params map is form-encoded as the
                        // body and replaces contentType.
                        if (isGetMethod) {
                                reqUrl = HttpUtils.buildUrl(url, params);
                        } else {
                                reqUrl = HttpUtils.buildUrl(url, null);
                                if (body == null && !params.isEmpty()) {
                                        paramsText = HttpUtils.encodeParams(params);
                                        contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                                        body = paramsText.getBytes(StandardCharsets.UTF_8);
                                }
                        }
                } catch (Exception e) {
                        // Any failure while building the url or encoding params is reported as an
                        // invalid url, with the cause kept.
                        return handleException(new IllegalArgumentException("Invalid url:" + url, e));
                }
                info.contentType = contentType;
                info.method = method;
                info.url = reqUrl;
                // When the form-encoding branch did not run, an explicit body is recorded in
                // Base64; with no body, neither field is set.
                if (paramsText == null) {
                        if (body != null) {
                                // Base64.NO_WRAP keeps the text free of line breaks. Form
                                // bodies are recorded in paramsText instead.
                                info.base64Body = Base64.encodeToString(body, Base64.NO_WRAP);
                        }
                } else {
                        info.paramsText = paramsText;
                }
                logger.log(String.format("%s %s", method, url));
                logger.log("RequestUrl:" + reqUrl);
                logger.log("Content-Type:" + contentType);
                if (!TextUtils.isEmpty(paramsText)) {
                        logger.log("ParamsText:" + paramsText);
                }
                try {
                        URL url = new URL(reqUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        // Both timeouts are in milliseconds and default to 5000; the long fields
                        // are narrowed to int for HttpURLConnection.
                        conn.setConnectTimeout((int) connectTimeout);
                        conn.setReadTimeout((int) readTimeout);
                        conn.setDoInput(true);
                        conn.setRequestMethod(method);
                        conn.setInstanceFollowRedirects(true);   //重定向（301、302）
                        // Only non-GET requests enable output and send Content-Type, so a body set
                        // on a GET request is never written.
                        if (isGetMethod) {
                                conn.setDoOutput(false);
                                conn.setUseCaches(true);  //使用缓存
                        } else {
                                conn.setDoOutput(true);
                                conn.setUseCaches(false);
                                conn.setRequestProperty("Content-Type", contentType);
                        }
                        conn.connect();
                        // The body is written after connect and before getResponseCode, which is
                        // the point where the reply is read.
                        if (!isGetMethod && body != null) {
                                outputStream = conn.getOutputStream();
                                outputStream.write(body);
                                outputStream.flush();
                        }
                        int responseCode = conn.getResponseCode();
                        // Any code other than 200, including other 2xx codes, is a failure. The
                        // error body is read when the server gave one; problems while reading are
                        // ignored and leave rawBody unset.
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                                ErrorResponse errorResponse = new ErrorResponse();
                                errorResponse.statusCode = responseCode;
                                try {
                                        inputStream = conn.getErrorStream();
                                } catch (Exception e) {
                                }
                                try {
                                        errorResponse.rawBody = new StreamUtils().readString(inputStream);
                                } catch (Exception e) {
                                }
                                StreamUtils.close(inputStream);
                                // Cleared after closing so the finally block does not close the
                                // same stream again.
                                inputStream = null;
                                errorResponse.message = conn.getResponseMessage();
                                return handleError(errorResponse);
                        }
                        inputStream = conn.getInputStream();
                        StreamUtils reader = new StreamUtils();
                        String responseStr = reader.readString(inputStream);
                        ParsedResponse parsedResponse = parser.parse(responseStr);
                        // The envelope check runs only when the parser produced a JsonNode; any
                        // other parsed type goes to the plain success branch.
                        if (envelopeEnabled && parsedResponse.parsed instanceof JsonNode) {
                                // 封套结构，格式为 { status: <StatusCode>, data: <Result>, msg: <FailureMessage> }
                                JsonNode responseData = (JsonNode) parsedResponse.parsed;
                                Integer status = responseData.get("status").asInteger();
                                String msg = responseData.get("msg").asString();
                                if (status == null) {
                                        // 不符合数据结构，当作失败
                                        ErrorResponse errorResponse = new ErrorResponse();
                                        errorResponse.statusCode = null;
                                        errorResponse.rawBody = responseStr;
                                        errorResponse.message = "Invalid response data";
                                        errorResponse.exception = new InvalidResponseException(errorResponse.message);
                                        return handleError(errorResponse);
                                }
                                // 判断 status 值
                                // 200 success，其他失败
                                if (status == 200) {
                                        // 请求成功
                                        SuccessResponse success = new SuccessResponse();
                                        // data holds the envelope's data node, while parsed keeps
                                        // the whole envelope.
                                        success.data = responseData.get("data");
                                        success.rawText = responseStr;
                                        success.parsed = parsedResponse.parsed;
                                        return handleSuccess(parsedResponse, success);
                                } else {
                                        // 请求失败
                                        ErrorResponse errorResponse = new ErrorResponse();
                                        // A business failure keeps the envelope status:
                                        // {"status":500,"msg":"busy"} gives statusCode 500 and
                                        // message busy, which the cache fallback can still turn
                                        // into a success.
                                        errorResponse.statusCode = status;
                                        errorResponse.rawBody = responseStr;
                                        errorResponse.exception = null;
                                        errorResponse.message = msg;
                                        return handleError(errorResponse);
                                }
                        } else {
                                // 没有封套结构，直接当作成功
                                SuccessResponse success = new SuccessResponse();
                                // Without an envelope, data stays null and callers use parsed or
                                // rawText.
                                success.rawText = responseStr;
                                success.parsed = parsedResponse.parsed;
                                return handleSuccess(parsedResponse, success);
                        }
                } catch (Exception ex) {
                        // Covers exceptions from connecting, writing, reading and parsing.
                        return handleException(ex);
                } finally {
                        //关闭流
                        StreamUtils.close(outputStream);
                        StreamUtils.close(inputStream);
                        if (conn != null) {
                                //断开连接
                                conn.disconnect();
                        }
                }
        }

        /**
         * Rebuilds a SuccessResponse from the cached envelope and sets its status node to 0, which
         * tells it apart from a live reply with status 200; the node is changed in place inside
         * the memoized cachedResponse. Any failure, such as a cached reply that is not a JsonNode,
         * prints the stack trace and returns null.
         */
        public SuccessResponse getCachedResult() {
                if (cacheEnabled) {
                        try {
                                ParsedResponse parsedResponse = getCachedResponse();
                                if (parsedResponse != null && !TextUtils.isEmpty(parsedResponse.rawText)) {
                                        JsonNode responseData = (JsonNode) parsedResponse.parsed;
                                        SuccessResponse success = new SuccessResponse();
                                        success.data = responseData.get("data");
                                        String msg = responseData.get("msg").asString();
                                        responseData.get("status").setInt(0);
                                        success.rawText = parsedResponse.rawText;
                                        success.parsed = responseData;
                                        return success;
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
                return null;
        }

        public ApiRequest setMethod(String method) {
                this.method = method;
                return this;
        }

        public ApiRequest usePost() {
                setMethod("POST");
                return this;
        }

        public ApiRequest setUrl(String url) {
                this.url = url;
                return this;
        }
}
