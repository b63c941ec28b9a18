/*
 * Defines the callback set that WindowEventDispatcher sends to its listeners: lifecycle,
 * state-saving and focus notices plus input hooks, each given the ActivityHolder the event belongs
 * to.
 */
package app.window;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Contains callback API for user and activity interaction with the app 
 */
public interface WindowEventListener 
{
	void onCreate(ActivityHolder holder);
	void onStart(ActivityHolder holder);
	void onResume(ActivityHolder holder);
	void onPause(ActivityHolder holder);
	void onStop(ActivityHolder holder);
	void onDestroy(ActivityHolder holder);
	/**
	 * A true return consumes the event: WindowEventDispatcher stops at that listener and
	 * WindowCallbackWrapper returns true, which skips the wrapped callback when it happens in a
	 * before-hook.
	 */
	boolean onKeyEvent(ActivityHolder holder, KeyEvent event);
	boolean onKeyPreIme(ActivityHolder holder, KeyEvent event);
	boolean onKeyUp(ActivityHolder holder, KeyEvent event);
	boolean onKeyShortcut(ActivityHolder holder, KeyEvent event);
	boolean onTouchEvent(ActivityHolder holder, MotionEvent event);
	boolean onTouchEventSecondary(ActivityHolder holder, MotionEvent event);
	boolean onTrackballEvent(ActivityHolder holder, MotionEvent event);
	boolean onTrackballMotion(ActivityHolder holder, MotionEvent event);
	boolean onGenericMotion(ActivityHolder holder, MotionEvent event);
	boolean onGenericMotionSecondary(ActivityHolder holder, MotionEvent event);
	void onSaveInstanceState(ActivityHolder holder);
	void onWindowFocusChanged(ActivityHolder holder, boolean hasFocus);

}
