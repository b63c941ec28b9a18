/*
 * Checks SdkEntry.runOnMainThread while init is held back by a 4 second delay on the server's
 * config reply. Tasks are queued rather than run, and once init succeeds only those for the
 * still-resumed activity run, on the main thread and in the order given. Tasks for an activity
 * that was stopped before init, or destroyed, are dropped. After init, a task for a stopped
 * activity runs at once.
 */
package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.sdk.core.common.SdkEntry;
import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class RunOnMainThreadTest {

    @BeforeClass
    public static void startServer() throws IOException {
        VendorServer server = new VendorServer("zenletia-dev-key").start();
        // keeps the SDK's init pending while the activities start
        server.configDelayMillis = 4000;
    }

    @Test
    public void tasksWaitForInitAndSkipStoppedOrDestroyedActivities() throws InterruptedException {
        SdkEntry sdk = SdkEntry.getInstance();
        Activity playing = Robolectric.buildActivity(Activity.class).setup().get();
        // Built already paused and stopped, so it is not resumed when its task is queued.
        Activity stopped = Robolectric.buildActivity(Activity.class).setup().pause().stop().get();
        ActivityController<Activity> left = Robolectric.buildActivity(Activity.class).setup();
        List<String> ran = new ArrayList<>();

        // Queued while left is live; left is then destroyed before init ends, and its task never
        // runs.
        sdk.runOnMainThread(left.get(), () -> ran.add("left"));
        left.pause().stop().destroy();
        sdk.runOnMainThread(playing, () -> ran.add("playing"));
        sdk.runOnMainThread(stopped, () -> ran.add("stopped"));
        // Queued from a worker thread; the task records which looper it ran on, showing it was
        // moved to the main thread.
        Thread worker = new Thread(() -> sdk.runOnMainThread(playing,
                () -> ran.add(Looper.myLooper() == Looper.getMainLooper() ? "from worker, on main" : "off main")));
        worker.start();
        worker.join();
        // Nothing has run yet, although every activity was set up, because init is still waiting
        // on the delayed config.
        assertTrue(ran.isEmpty());

        assertEquals("success", Host.awaitInit());
        Host.idle();
        assertEquals(Arrays.asList("playing", "from worker, on main"), ran);

        sdk.runOnMainThread(stopped, () -> ran.add("after init"));
        // After init the task runs within runOnMainThread itself, even for the stopped activity,
        // so it is already third in the list without an idle.
        assertEquals("after init", ran.get(2));
    }
}
