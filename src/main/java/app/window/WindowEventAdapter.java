/*
 * Supplies empty lifecycle and focus handlers and input handlers that return false, so a subclass
 * overrides only what it needs. onDestroy and onSaveInstanceState from WindowEventListener are not
 * implemented here, so every concrete subclass must still supply both.
 */
package app.window;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Code template for implementing {@link WindowEventListener} whilst only overriding methods 
 * of interest
 */
public abstract class WindowEventAdapter implements WindowEventListener 
{
	@Override
	public void onCreate(ActivityHolder holder)
	{
	}

	@Override
	public void onStart(ActivityHolder holder)
	{

	}

	@Override
	public void onResume(ActivityHolder holder)
	{

	}

	@Override
	public void onPause(ActivityHolder holder)
	{
	}

	@Override
	public void onStop(ActivityHolder holder)
	{
	}

	/**
	 * Returning false reports the event as not consumed: the dispatcher moves on to its next
	 * listener, and the wrapper still forwards the event to the wrapped window callback.
	 */
	@Override
	public boolean onKeyEvent(ActivityHolder holder, KeyEvent event)
	{
		return  false;
	}

	@Override
	public boolean onKeyPreIme(ActivityHolder holder, KeyEvent event)
	{
		return  false;
	}


	@Override
	public boolean onKeyUp(ActivityHolder holder, KeyEvent event)
	{
		return  false;
	}

	@Override
	public boolean onKeyShortcut(ActivityHolder holder, KeyEvent event)
	{
		return  false;
	}


	@Override
	public boolean onTouchEvent(ActivityHolder holder, MotionEvent event)
	{
		return  false;
	}
	@Override
	public boolean onTouchEventSecondary(ActivityHolder holder, MotionEvent event)
	{
		return  false;
	}

	@Override
	public boolean onTrackballEvent(ActivityHolder holder, MotionEvent event) 
	{
		return  false;
	}

	@Override
	public boolean onTrackballMotion(ActivityHolder holder, MotionEvent event) 
	{
		return  false;
	}

	@Override
	public boolean onGenericMotion(ActivityHolder holder, MotionEvent event) 
	{
		return  false;
	}

	@Override
	public boolean onGenericMotionSecondary(ActivityHolder holder, MotionEvent event) 
	{
		return  false;
	}

	/**
	 * Focus changes cannot be consumed, so this no-op has no result to give.
	 */
	@Override
	public void onWindowFocusChanged(ActivityHolder holder, boolean hasFocus)
	{

	}

}
