/*
 * Receives either a success string or the Throwable behind a failure.
 */
package app.ui.listener;

public interface ResultListener {
    void onSuccess(String data);

    void onError(Throwable reason);
}
