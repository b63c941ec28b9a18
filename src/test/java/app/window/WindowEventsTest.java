/*
 * Checks two parts of the window-event layer under Robolectric. The ActivityTracker singleton,
 * once initialised on the application, follows each activity through an ActivityHolder and
 * forwards its lifecycle and touch events to registered listeners. A bare WindowEventDispatcher
 * must not change its listener list in the middle of a dispatch. A recorder listener turns each
 * callback into a string in a shared list, and each step clears that list first, so the asserted
 * sequence covers only that step. The first test depends on call order: init, then addListener,
 * then building the activity, so that create, start and resume are all seen.
 */
package app.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WindowEventsTest {

    @Test
    public void theTrackerFollowsActivitiesAndFiresTheirEvents() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.init(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        // The empty prefix records plain names such as "create", unlike the "late " prefix used in
        // the second test.
        tracker.addListener(recorder("", events));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // The asserts below compare by identity, so getHolder must return the very holder the
        // tracker made during setup and also reports as current.
        ActivityHolder holder = tracker.getHolder(activity);
        assertSame(activity, holder.getActivity());
        assertSame(holder, tracker.getCurrentHolder());
        assertEquals(LifecycleState.RESUMED, holder.getState());
        // setup() drives the activity through create, start and resume, so exactly these three
        // strings arrive, in that order.
        assertEquals(Arrays.asList("create", "start", "resume"), events);

        // the window's callback is wrapped: a listener sees touches before and after the window
        events.clear();
        // Dispatching through the window's callback rather than the activity exercises the
        // wrapper: the recorder's onTouchEvent runs before the window and onTouchEventSecondary
        // after it, giving "touch" then "touch after".
        activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Arrays.asList("touch", "touch after"), events);
        events.clear();
        tracker.addListener(new WindowEventAdapter() {
            @Override
            public boolean onTouchEvent(ActivityHolder holder, MotionEvent event) {
                return true;
            }

            @Override
            public void onDestroy(ActivityHolder holder) {
            }

            @Override
            public void onSaveInstanceState(ActivityHolder holder) {
            }
        });
        // With a listener returning true, the dispatch returns true and the recorder still sees
        // "touch" but not "touch after", so a consumed touch skips the secondary pass.
        assertTrue(activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)));
        assertEquals(Arrays.asList("touch"), events);

        // The clear that follows drops any call made right away; the asserted sequence shows the
        // callback runs once, when the holder returns to RESUMED and before listeners get
        // "resume", and not on the second return.
        tracker.whenState(LifecycleState.RESUMED, h -> events.add("attached"), true);
        events.clear();
        controller.pause().resume().pause().resume();
        assertEquals(Arrays.asList("pause", "attached", "resume", "pause", "resume"), events);

        events.clear();
        // Teardown in the order pause, stop, save state, destroy; the recorder sees each event
        // once, and getHolder still finds the holder, now in DESTROYED.
        controller.pause().stop().saveInstanceState(new Bundle()).destroy();
        assertEquals(Arrays.asList("pause", "stop", "save", "destroy"), events);
        assertEquals(LifecycleState.DESTROYED, tracker.getHolder(activity).getState());
        // Once the only tracked activity is destroyed, no holder is current.
        assertNull(tracker.getCurrentHolder());
    }

    @Test
    public void aListenerAddedDuringADispatchWaitsForItsEnd() {
        WindowEventDispatcher dispatcher = new WindowEventDispatcher();
        List<String> events = new ArrayList<>();
        WindowEventListener late = recorder("late ", events);
        dispatcher.addListener(new WindowEventAdapter() {
            @Override
            public void onCreate(ActivityHolder holder) {
                // A listener added from inside onCreate does not receive that same create (there
                // is no "late create") but does receive the next event, giving "late start".
                dispatcher.addListener(late);
                events.add("first create");
            }

            @Override
            public void onDestroy(ActivityHolder holder) {
            }

            @Override
            public void onSaveInstanceState(ActivityHolder holder) {
            }
        });
        // The dispatcher only hands the holder on to listeners, so a holder with a null activity
        // is enough here.
        ActivityHolder holder = new ActivityHolder(null, 0);

        dispatcher.onCreate(holder);
        dispatcher.onStart(holder);

        assertEquals(Arrays.asList("first create", "late start"), events);
        // A null listener is rejected with IllegalArgumentException rather than stored.
        assertThrows(IllegalArgumentException.class, () -> dispatcher.addListener(null));
    }

    /**
     * Builds a listener that appends prefix plus the event name for each hook it overrides; it
     * never consumes a touch, so other listeners and the window still run.
     */
    private static WindowEventListener recorder(String prefix, List<String> events) {
        return new WindowEventAdapter() {
            @Override
            public void onCreate(ActivityHolder holder) {
                events.add(prefix + "create");
            }

            @Override
            public void onStart(ActivityHolder holder) {
                events.add(prefix + "start");
            }

            @Override
            public void onResume(ActivityHolder holder) {
                events.add(prefix + "resume");
            }

            @Override
            public void onPause(ActivityHolder holder) {
                events.add(prefix + "pause");
            }

            @Override
            public void onStop(ActivityHolder holder) {
                events.add(prefix + "stop");
            }

            @Override
            public void onDestroy(ActivityHolder holder) {
                events.add(prefix + "destroy");
            }

            @Override
            public void onSaveInstanceState(ActivityHolder holder) {
                events.add(prefix + "save");
            }

            @Override
            public boolean onTouchEvent(ActivityHolder holder, MotionEvent event) {
                events.add(prefix + "touch");
                // Returning false leaves the touch unconsumed, so dispatch goes on to the window
                // and then to the secondary pass.
                return false;
            }

            @Override
            public boolean onTouchEventSecondary(ActivityHolder holder, MotionEvent event) {
                events.add(prefix + "touch after");
                return false;
            }
        };
    }
}
