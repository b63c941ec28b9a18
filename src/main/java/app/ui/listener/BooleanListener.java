/*
 * A single callback that reports a changed boolean selection.
 */
package app.ui.listener;

public interface BooleanListener {
    void onChanged(boolean select);
}
