/*
 * A single boolean query that reports whether the implementer is ready.
 */
package app.ui.listener;

public interface ReadyCheck {

    boolean isReady();
}
