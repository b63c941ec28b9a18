/*
 * Sends each lifecycle, state-saving, focus and input callback to the registered listeners in
 * turn. Void callbacks reach every listener; boolean input callbacks stop at the first listener
 * that returns true and report that result. Each dispatch raises pendingCount on entry and lowers
 * it through flushDeferred on exit. addListener calls made during any dispatch are queued and
 * applied once the outermost dispatch ends.
 */
package app.window;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.LinkedList;

/**
 * Implementation of {@link WindowEventListener} that multicasts the app lifecycle events to all registered listeners.
 * Fires the events in the order that they were added
 */
class WindowEventDispatcher implements WindowEventListener
{
	/**
	 * Depth of dispatches now running; it goes above one when a listener triggers another dispatch
	 * from inside its callback.
	 */
	private int pendingCount;
	/**
	 * Every dispatch method iterates this, so it must not change while pendingCount is above zero;
	 * a for-each over a LinkedList fails with ConcurrentModificationException if it is modified
	 * mid-loop.
	 */
	private LinkedList<WindowEventListener> listeners = new LinkedList<>();
	/**
	 * Queued addListener calls, run in arrival order when the depth drops back to zero.
	 */
	private LinkedList<Runnable> deferredActions = new LinkedList<>();

	WindowEventDispatcher()
	{
	}

	/**
	 * Ends one dispatch level, and only the step that brings the count to zero drains the queue.
	 * For example, a listener's onResume triggers onKeyEvent and the count rises to 2; the inner
	 * flush lowers it to 1 and runs nothing, and the outer flush reaches 0 and adds the queued
	 * listeners. The positive check keeps a stray call from pushing the count below zero.
	 */
	private void flushDeferred()
	{
		if (pendingCount > 0)
			if (--pendingCount == 0)
			{
				while (deferredActions.size() > 0)
				{
					Runnable action = deferredActions.removeFirst();
					action.run();
				}
			}
	}
	@Override
	public void onCreate(ActivityHolder holder)
	{
		// Raised before the loop so any addListener call made from a listener callback is
		// deferred; a listener added that way misses this event and first hears the next one.
		++pendingCount;

		for (WindowEventListener listener : listeners)
			listener.onCreate(holder);

		flushDeferred();
	}

	@Override
	public void onStart(ActivityHolder holder)
	{
		++pendingCount;

		for (WindowEventListener listener : listeners)
			listener.onStart(holder);

		flushDeferred();


	}

	@Override
	public void onResume(ActivityHolder holder)
	{
		++pendingCount;

		for (WindowEventListener listener : listeners)
			listener.onResume(holder);

		flushDeferred();

	}

	@Override
	public void onPause(ActivityHolder holder)
	{
		++pendingCount;

		for (WindowEventListener listener : listeners)
			listener.onPause(holder);

		flushDeferred();
	}

	@Override
	public void onStop(ActivityHolder holder)
	{
		++pendingCount;

		for (WindowEventListener listener : listeners)
			listener.onStop(holder);

		flushDeferred();
	}

	@Override
	public void onDestroy(ActivityHolder holder)
	{
		++pendingCount;

		for (WindowEventListener listener : listeners)
			listener.onDestroy(holder);

		flushDeferred();
	}

	@Override
	public boolean onKeyEvent(ActivityHolder holder, KeyEvent event) {
		++pendingCount;

		// Starts false so an empty listener list reports the event as not consumed; with listeners
		// A, B and C where B returns true, C is skipped and true is returned.
		boolean result = false;
		for (WindowEventListener listener : listeners) {
			result = listener.onKeyEvent(holder, event);
			if (result)
				break;
		}

		flushDeferred();

		return result;
	}

	@Override
	public boolean onKeyPreIme(ActivityHolder holder, KeyEvent event)
	{
		++pendingCount;

		boolean result = false;
		for (WindowEventListener listener : listeners) 
        {
			result = listener.onKeyPreIme(holder, event);
			if (result)
				break;
		}

		flushDeferred();

		return result;
	}


	@Override
	public boolean onKeyUp(ActivityHolder holder, KeyEvent event)
	{
		++pendingCount;

		boolean result = false;
		for (WindowEventListener listener : listeners)
        {
			result = listener.onKeyUp(holder, event);
			if (result)
				break;
		}

		flushDeferred();

		return result;
	}

	@Override
	public boolean onKeyShortcut(ActivityHolder holder, KeyEvent event) {
		++pendingCount;

		boolean result = false;
		for (WindowEventListener listener : listeners) {
			result = listener.onKeyShortcut(holder, event);
			if (result)
				break;
		}

		flushDeferred();

		return result;
	}

	@Override
	public boolean onTouchEvent(ActivityHolder holder, MotionEvent event) {
		++pendingCount;

		boolean result = false;
		for (WindowEventListener listener : listeners) {
			result = listener.onTouchEvent(holder, event);
			if (result)
				break;
		}

		flushDeferred();

		return result;
	}

	@Override
	public boolean onTouchEventSecondary(ActivityHolder holder, MotionEvent event) {
		++pendingCount;

		boolean result = false;
		for (WindowEventListener listener : listeners) {
			result = listener.onTouchEventSecondary(holder, event);
			if (result)
				break;
		}

		flushDeferred();

		return result;
	}

	@Override
	public boolean onTrackballEvent(ActivityHolder holder, MotionEvent event) {
		++pendingCount;

		boolean result = false;
		for (WindowEventListener listener : listeners) {
			result = listener.onTrackballEvent(holder, event);
			if (result)
				break;
		}

		flushDeferred();

		return result;

	}

	@Override
	public boolean onTrackballMotion(ActivityHolder holder, MotionEvent event)
	{
		++pendingCount;

		boolean result = false;
		for (WindowEventListener listener : listeners) 
        {
			result = listener.onTrackballMotion(holder, event);

			if (result)
				break;
		}

		flushDeferred();
		return result;
	}

	@Override
	public boolean onGenericMotion(ActivityHolder holder, MotionEvent event) 
	{
		++pendingCount;

		boolean result = false;
		for (WindowEventListener listener : listeners)
        {
			result = listener.onGenericMotion(holder, event);
			if (result)
				break;
		}

		flushDeferred();

		return result;
	}

	@Override
	public boolean onGenericMotionSecondary(ActivityHolder holder, MotionEvent event) 
	{
		++pendingCount;

		boolean result = false;
		for (WindowEventListener listener : listeners)
        {
			result = listener.onGenericMotionSecondary(holder, event);
			if (result)
				break;
		}

		flushDeferred();

		return result;
	}

	@Override
	public void onSaveInstanceState(ActivityHolder holder)
	{
		++pendingCount;

		for (WindowEventListener listener : listeners)
			listener.onSaveInstanceState(holder);

		flushDeferred();
	}

	@Override
	public void onWindowFocusChanged(final ActivityHolder holder, final boolean hasFocus)
	{
		++pendingCount;

		for (WindowEventListener listener : listeners)
			listener.onWindowFocusChanged(holder,hasFocus);

		flushDeferred();
	}




	void addListener(final WindowEventListener listener)
	{
		// A null listener is rejected at once, even during dispatch, rather than failing later
		// inside a loop.
		if (listener == null)
			throw new IllegalArgumentException("callback is null.");

		// While events are being dispatched, registration waits until dispatching ends
		if (pendingCount > 0)
		{
			deferredActions.add(new Runnable() 
			{
				public void run()
				{
					// Re-enters addListener at flush time, when the count is zero, so the listener
					// is appended in the order its registration was requested.
					addListener(listener);
				}
			});
		}
		else
		{
			listeners.add(listener);
		}
	}

}
