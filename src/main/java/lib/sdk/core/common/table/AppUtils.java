package lib.sdk.core.common.table;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.TypedValue;

import app.window.ActivityTracker;

public final class AppUtils {

    private AppUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Sets an alarm that starts the app's launch activity again a moment after the process ends.
     * Does nothing for an app without a launch activity.
     */
    public static void prepareRestart(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pending);
    }

    /**
     * Ends the process; prepareRestart decides whether the app comes back.
     */
    public static void restart() {
        Process.killProcess(Process.myPid());
    }

    public static void exitApp() {
        closeAll();
        Process.killProcess(Process.myPid());
    }

    /**
     * Finishes every tracked activity.
     */
    public static void closeAll() {
        ActivityTracker.getInstance().finishAll();
    }
}
