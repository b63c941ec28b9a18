/*
 * Receives event-type strings and a completion signal; PermissionHelper.requestPermissions takes
 * one as its callback.
 */
package app.ui.listener;

public interface MessageSink {

    void onMessage(String eventType);
    void onComplete();
}
