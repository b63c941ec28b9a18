/*
 * A single predicate that accepts or rejects one boolean flag.
 */
package app.ui.listener;

public interface Filter {

    boolean accept(boolean remotePaths);
}
