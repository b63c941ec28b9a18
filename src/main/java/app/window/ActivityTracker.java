package app.window;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Follows every activity of the application: keeps an ActivityHolder per activity in an
 * ActivityStack, moves its LifecycleState, wraps its window callback and fires the events to the
 * listeners.
 */
public class ActivityTracker
{
    private static ActivityTracker instance;

    // Listeners for every activity
    final WindowEventDispatcher dispatcher = new WindowEventDispatcher();

    private final ActivityStack stack = new ActivityStack();

    private final List<StateWaiter> waiters = new ArrayList<>();

    // Holders of destroyed activities, off the stack; a windowed activity keeps its holder alive
    // through its wrapped window callback, and with the activity the entry goes
    private final Map<Activity, WeakReference<ActivityHolder>> destroyed = new WeakHashMap<>();

    private Application application;

    private int extraCount;

    public static synchronized ActivityTracker getInstance()
    {
        if (instance == null)
            instance = new ActivityTracker();

        return instance;
    }

    /**
     * Registers the lifecycle callbacks once per application; later calls do nothing.
     */
    public void init(Context context)
    {
        Application app = (Application) context.getApplicationContext();
        if (app == application)
            return;

        application = app;
        app.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

    /**
     * Reserves an extra slot in every holder created from now on.
     */
    public int newExtraKey()
    {
        return extraCount++;
    }

    /**
     * Finds a destroyed activity's holder too, in state DESTROYED; returns null for an activity
     * that was never tracked.
     */
    public ActivityHolder getHolder(Activity activity)
    {
        ActivityHolder holder = stack.find(activity);
        WeakReference<ActivityHolder> gone = destroyed.get(activity);
        return holder != null || gone == null ? holder : gone.get();
    }

    public ActivityHolder getTopHolder()
    {
        return stack.top();
    }

    /**
     * The resumed activity on top, or null when none is resumed.
     */
    public ActivityHolder getCurrentHolder()
    {
        ActivityHolder top = stack.top();
        return top != null && top.state == LifecycleState.RESUMED ? top : null;
    }

    public void addListener(WindowEventListener listener)
    {
        dispatcher.addListener(listener);
    }

    /**
     * Calls the listener each time an activity reaches the state; with once, only the first time.
     */
    public void whenState(LifecycleState state, WindowAttachListener listener, boolean once)
    {
        waiters.add(new StateWaiter(state, listener, once));
    }

    /**
     * Finishes every tracked activity, top first.
     */
    public void finishAll()
    {
        for (int i = 0; i < stack.size(); i++)
            stack.get(i).getActivity().finish();
    }

    /**
     * Moves a tracked activity's holder to the state and returns it; null (untracked) stays null.
     */
    private ActivityHolder moveTo(ActivityHolder holder, LifecycleState state)
    {
        if (holder == null)
            return null;

        holder.state = state;

        for (StateWaiter waiter : new ArrayList<>(waiters))
        {
            if (waiter.state == state)
            {
                if (waiter.once)
                    waiters.remove(waiter);

                waiter.listener.onAttach(holder);
            }
        }

        return holder;
    }

    private static final class StateWaiter
    {
        final LifecycleState state;
        final WindowAttachListener listener;
        final boolean once;

        StateWaiter(LifecycleState state, WindowAttachListener listener, boolean once)
        {
            this.state = state;
            this.listener = listener;
            this.once = once;
        }
    }

    private final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            ActivityHolder holder = new ActivityHolder(activity, extraCount);
            stack.addFirst(holder);

            Window window = activity.getWindow();
            if (window != null)
                window.setCallback(new WindowCallbackWrapper(window.getCallback(), holder));

            moveTo(holder, LifecycleState.CREATED);
            dispatcher.onCreate(holder);
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
            ActivityHolder holder = moveTo(stack.find(activity), LifecycleState.STARTED);
            if (holder != null)
                dispatcher.onStart(holder);
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            ActivityHolder holder = moveTo(stack.moveToTop(activity), LifecycleState.RESUMED);
            if (holder != null)
                dispatcher.onResume(holder);
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            ActivityHolder holder = moveTo(stack.find(activity), LifecycleState.PAUSED);
            if (holder != null)
                dispatcher.onPause(holder);
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
            ActivityHolder holder = moveTo(stack.find(activity), LifecycleState.STOPPED);
            if (holder != null)
                dispatcher.onStop(holder);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
            ActivityHolder holder = stack.find(activity);
            if (holder != null)
                dispatcher.onSaveInstanceState(holder);
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            ActivityHolder holder = moveTo(stack.find(activity), LifecycleState.DESTROYED);
            if (holder == null)
                return;

            dispatcher.onDestroy(holder);
            stack.unlink(holder);
            destroyed.put(activity, new WeakReference<>(holder));
        }
    }
}
