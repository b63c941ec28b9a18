/*
 * Receives each request's outcome on the executor's handler thread.
 */
package app.http.api;

/**
 * 响应监听
 */
public interface ResponseListener {
    void onSuccess(ApiRequest request, SuccessResponse response);

    void onFailure(ApiRequest request, ErrorResponse response);
}
