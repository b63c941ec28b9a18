/*
 * Installs the base library's uncaught-exception handler in front of a recording handler and
 * drives it three ways. A crash on a worker thread while an activity is live shows a dialog with
 * the restart message, and the process is killed whichever button is pressed; confirm also
 * schedules an alarm, cancel does not. The first crash's message must reach the server's urgent
 * uploads. With no live activity, the crash is passed unchanged to the previous handler. The
 * launcher activity registered in the package manager gives the restart something to start.
 */
package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.zenletia.common.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Kept so the test can check which bodies reached the server's urgent uploads.
     */
    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void aCrashAsksToRestartOnTheTopActivity() throws InterruptedException {
        Host.awaitInit();
        Application app = RuntimeEnvironment.getApplication();
        // a launch activity, for the restart to start
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // the base library's handler, in front of one that records what reaches it
        List<Throwable> passedOn = new ArrayList<>();
        // Set before onPreInit so the base handler finds it as the previous handler; anything in
        // passedOn was handed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        new BaseSdkLib().onPreInit(app);
        // Read back after onPreInit, which has replaced the default with the base library's
        // handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // a worker's crash: reported, and the dialog on the main thread; confirm arranges the restart
        Dialog tips = crashOnWorker(handler, "worker one");
        assertEquals(app.getString(com.zenletia.common.R.string.zenletia_restart),
                ((TextView) tips.findViewById(R.id.zenletia_msg)).getText().toString());
        tips.findViewById(R.id.zenletia_confirm).performClick();
        // Confirm leaves an alarm scheduled and kills this process; under Robolectric the kill is
        // only recorded.
        assertNotNull(alarms.getNextScheduledAlarm());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The upload arrives asynchronously, so the test waits until some body contains the
        // message.
        Host.idleUntil(() -> server.urgentUploads.stream().anyMatch(body -> body.contains("worker one")));

        // cancel restarts without the alarm
        ShadowProcess.clearKilledProcesses();
        crashOnWorker(handler, "worker two").findViewById(R.id.zenletia_cancel).performClick();
        // getNextScheduledAlarm also removed the first alarm from the list, so null here means
        // cancel scheduled none.
        assertNull(alarms.getNextScheduledAlarm());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Neither worker crash reached the previous handler, since each got a dialog.
        assertTrue(passedOn.isEmpty());

        // with no live activity the crash goes on to the previous handler
        game.finish();
        IllegalStateException error = new IllegalStateException("main");
        handler.uncaughtException(Looper.getMainLooper().getThread(), error);
        assertEquals(1, passedOn.size());
        // The very same Throwable is passed on, not a wrapped one.
        assertSame(error, passedOn.get(0));
    }

    /**
     * Makes the handler call on a separate thread, reporting the crash for a thread that was never
     * started, while this thread stays free to run the main looper. It gives up after 10 seconds,
     * then requires that the thread has ended and that a new dialog is showing.
     */
    private static Dialog crashOnWorker(Thread.UncaughtExceptionHandler handler, String message) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        Thread worker = new Thread();
        Thread crashing = new Thread(() -> handler.uncaughtException(worker, new IllegalStateException(message)));
        crashing.start();
        // it posts to the main thread, then waits for the answer
        long end = System.currentTimeMillis() + 10000;
        while (crashing.isAlive() && System.currentTimeMillis() < end) {
            StackTraceElement[] stack = crashing.getStackTrace();
            // The looper is run only while the crashing thread is parked in wait, so the task it
            // posted to the main thread can run.
            if (stack.length > 0 && stack[0].getMethodName().equals("wait")) {
                Host.idle();
            }
            Thread.sleep(10);
        }
        assertFalse(crashing.isAlive());
        Dialog tips = ShadowDialog.getLatestDialog();
        // Comparing with the dialog seen before makes sure this crash opened a new one.
        assertTrue(tips != before && tips.isShowing());
        return tips;
    }
}
