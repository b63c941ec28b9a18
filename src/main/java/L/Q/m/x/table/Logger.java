/*
 * Gates Android log output behind two static switches shared by every Logger instance, so one
 * setEnabled or setLevel call affects all tags at once; each instance only supplies its tag, which
 * defaults to ZenletiaSdk.
 */
package L.Q.m.x.table;

import android.util.Log;

/**
 * Logs through android.util.Log. A message shows while logging is enabled and its priority
 * (debug 0, log 1, warn 2, error 3) is at least the level.
 */
public class Logger {

    private static volatile boolean enabled = true;
    /**
     * The default of 1 hides debug messages until setLevel(0); at level 2, log is dropped while
     * warn and error still show.
     */
    private static volatile int level = 1;

    private final String tag;

    public Logger() {
        this("ZenletiaSdk");
    }

    public Logger(String tag) {
        this.tag = tag;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void setLevel(int level) {
        Logger.level = level;
    }

    private static boolean shows(int priority) {
        // setEnabled(false) silences every priority, whatever the level.
        return enabled && priority >= level;
    }

    public String getTag() {
        return tag;
    }

    public void debug(String msg) {
        if (shows(0)) {
            Log.d(tag, msg);
        }
    }

    public void log(String msg) {
        log(msg, null);
    }

    public void log(String msg, Throwable t) {
        if (shows(1)) {
            Log.i(tag, msg, t);
        }
    }

    public void warn(String msg, Throwable t) {
        if (shows(2)) {
            Log.w(tag, msg, t);
        }
    }

    public void error(String msg) {
        error(msg, null);
    }

    public void error(String msg, Throwable t) {
        if (shows(3)) {
            Log.e(tag, msg, t);
        }
    }
}
