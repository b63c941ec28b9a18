/*
 * Completion callback with a single parameterless method.
 */
package app.ui.listener;

public interface SimpleCallback {
    void onComplete();
}
