package app.core.data.util;

public final class ErrorFilter {

    private ErrorFilter() {
    }

    /**
     * Whether an error needs no report; only a missing one does.
     */
    public static boolean isIgnorable(Throwable e) {
        return e == null;
    }
}
