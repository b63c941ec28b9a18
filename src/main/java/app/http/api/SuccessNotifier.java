/*
 * Delivers a success to the listener on the handler thread, whether it is live or a cached result
 * with error set; it does nothing when no listener is set.
 */
package app.http.api;

/**
 * 调度成功的处理
 */
final class SuccessNotifier implements Runnable {
        final ApiRequest request;
        final SuccessResponse response;

        SuccessNotifier(ApiRequest request, SuccessResponse response) {
                this.request = request;
                this.response = response;
        }

        @Override
        public final void run() {
                if (request.listener != null) {
                        request.listener.onSuccess(request, response);
                }
        }
}
