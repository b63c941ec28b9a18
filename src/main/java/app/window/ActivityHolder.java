package app.window;

import android.app.Activity;

/**
 * Container for Android Activity
 */
public class ActivityHolder
{
    public Activity getActivity()
    {
        return activity;
    }

    // Activity reference
    private Activity activity;

    /**
     * Unchecked cast: a wrong type argument fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(int index)
    {
        return (T) extras[index];
    }

    /**
     * The index must be below the extraCount given to the constructor.
     */
    public void setExtra(int index, Object extra)
    {
        extras[index] = extra;
    }

    public LifecycleState getState()
    {
        return state;
    }

    // Current state of the Activity
    LifecycleState state = LifecycleState.NONE;

    // Extra values that may be associated with an Activity
    private Object []extras;

    // Reference to next Activity in stack
    ActivityHolder next;

    // Reference to previous Activity in stack
    ActivityHolder previous;

    // Reference to all listeners that are waiting for events for this Activity
    WindowEventDispatcher listeners;

    ActivityHolder(Activity activity, int extraCount)
    {
        this.activity = activity;

        // With zero or negative extraCount, extras stays null and getExtra and setExtra throw
        // NullPointerException.
        if (extraCount > 0)
            this.extras = new Object[extraCount];
    }
}
