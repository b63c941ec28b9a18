/*
 * A single no-argument boolean validity check.
 */
package app.ui.listener;

public interface Validator {

    boolean isValid();
}
