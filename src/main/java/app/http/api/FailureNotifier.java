/*
 * Delivers a failure to the request's listener when run on the executor's handler thread; it does
 * nothing if no listener is set at that moment.
 */
package app.http.api;

final class FailureNotifier implements Runnable {
        final ApiRequest request;
        final ErrorResponse error;

        FailureNotifier(ApiRequest request, ErrorResponse error) {
                this.request = request;
                this.error = error;
        }

        @Override
        public final void run() {
                if (request.listener != null) {
                        request.listener.onFailure(request, error);
                }
        }
}
