/*
 * Acts as the Window.Callback for the Activity in holder and routes each input event through two
 * listener tiers around the wrapped callback. The holder's own dispatcher goes first, if there is
 * one, then the dispatcher from ActivityTracker. Each tier gets a before-hook that can swallow the
 * event and an after-hook that can turn the result into true. Focus changes reach all three
 * without consumption, and the other callbacks go straight to the wrapped one.
 */
package app.window;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Wraps a window callback so that the Activity's own listeners and then the global listeners
 * can consume input events both before and after the wrapped callback handles them.
 */
class WindowCallbackWrapper implements Window.Callback
{
    /**
     * The decorated callback; each method reaches it unless a before-hook consumes the event.
     */
    private Window.Callback wrapped;
    /**
     * Supplies the per-Activity dispatcher, which may be null, and the holder passed to every
     * listener call.
     */
    private ActivityHolder holder;

    WindowCallbackWrapper(Window.Callback wrapped, ActivityHolder holder)
    {
        this.wrapped = wrapped;
        this.holder = holder;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event)
    {
        // The before-hook for generic motion is onGenericMotionSecondary; a true return ends
        // dispatch, so neither the global dispatcher nor the wrapped callback sees the event.
        if (holder.listeners != null && holder.listeners.onGenericMotionSecondary(holder, event))
            return true;

        // ActivityTracker's dispatcher is used without a null check, so it must exist before any
        // event arrives.
        if (ActivityTracker.getInstance().dispatcher.onGenericMotionSecondary(holder, event))
            return true;

        // The wrapped result is held back because the after-hooks still run even when the window
        // has already handled the event.
        boolean result = wrapped.dispatchGenericMotionEvent(event);

        // The after-hook is onGenericMotion; a true return makes the call report handled even if
        // the wrapped callback returned false.
        if (holder.listeners != null && holder.listeners.onGenericMotion(holder, event))
            return true;

        if (ActivityTracker.getInstance().dispatcher.onGenericMotion(holder, event))
            return true;



        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Key events go to onKeyEvent before the wrapped callback and to onKeyUp after it, for
        // every key action.
        if (holder.listeners != null)
            if (holder.listeners.onKeyEvent(holder, event))
                return true;

        if (ActivityTracker.getInstance().dispatcher.onKeyEvent(holder, event))
            return true;

        boolean result = wrapped.dispatchKeyEvent(event);

        if (holder.listeners != null)
            if (holder.listeners.onKeyUp(holder, event))
                return true;

        if (ActivityTracker.getInstance().dispatcher.onKeyUp(holder, event))
            return true;



        return result;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event)
    {
        // Shortcut events use onKeyShortcut as the before-hook and onKeyPreIme as the after-hook.
        if (holder.listeners != null)
            if (holder.listeners.onKeyShortcut(holder, event))
                return true;

        if (ActivityTracker.getInstance().dispatcher.onKeyShortcut(holder, event))
            return true;

        boolean result = wrapped.dispatchKeyShortcutEvent(event);

        if (holder.listeners != null)
            if (holder.listeners.onKeyPreIme(holder, event))
                return true;

        if (ActivityTracker.getInstance().dispatcher.onKeyPreIme(holder, event))
            return true;



        return result;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
    {
        // Accessibility population bypasses all listeners.
        return wrapped.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // For example, if the holder's onTouchEvent returns true, the call returns true at once
        // and the wrapped callback never gets the touch; if all hooks return false, the wrapped
        // result is returned unchanged.
        if (holder.listeners != null)
            if (holder.listeners.onTouchEvent(holder, event))
                return true;

        if (ActivityTracker.getInstance().dispatcher.onTouchEvent(holder, event))
            return true;

        boolean result = wrapped.dispatchTouchEvent(event);

        if (holder.listeners != null)
            if (holder.listeners.onTouchEventSecondary(holder, event))
                return true;

        if (ActivityTracker.getInstance().dispatcher.onTouchEventSecondary(holder, event))
            return true;


        return result;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event)
    {
        // Trackball events use onTrackballMotion before the wrapped callback and onTrackballEvent
        // after it.
        if (holder.listeners != null) {
            if (holder.listeners.onTrackballMotion(holder, event))
                return true;
        }

        if (ActivityTracker.getInstance().dispatcher.onTrackballMotion(holder, event))
            return true;

        boolean result = wrapped.dispatchTrackballEvent(event);

        if (holder.listeners != null)
            if (holder.listeners.onTrackballEvent(holder, event))
                return true;

        if (ActivityTracker.getInstance().dispatcher.onTrackballEvent(holder, event))
            return true;



        return result;
    }

    /**
     * The action-mode, attachment, content, panel, menu, search and layout callbacks below pass
     * straight through; no listener sees them.
     */
    @Override
    public void onActionModeFinished(ActionMode mode)
    {
        wrapped.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode)
    {
        wrapped.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow()
    {
        wrapped.onAttachedToWindow();
    }

    @Override
    public void onContentChanged()
    {
        wrapped.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu)
    {
        return wrapped.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId)
    {
        return wrapped.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow()
    {
        wrapped.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        return wrapped.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        return wrapped.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu)
    {
        wrapped.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu)
    {
        return wrapped.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onSearchRequested()
    {
        return wrapped.onSearchRequested();
    }

    /**
     * Marked for API 23, the level that added this SearchEvent overload, so lint accepts the newer
     * type.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean onSearchRequested(SearchEvent event)
    {
        return wrapped.onSearchRequested(event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs)
    {
        wrapped.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // The wrapped callback hears first; focus changes cannot be consumed, so the holder's
        // listeners, if present, and then the global ones are notified every time.
        wrapped.onWindowFocusChanged(hasFocus);

        if (holder.listeners != null)
            holder.listeners.onWindowFocusChanged(holder, hasFocus);

        ActivityTracker.getInstance().dispatcher.onWindowFocusChanged(holder, hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback)
    {
        return wrapped.onWindowStartingActionMode(callback);
    }

    /**
     * Marked for API 23 like the SearchEvent overload, since this typed action-mode variant only
     * exists from that level.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type)
    {
        return wrapped.onWindowStartingActionMode(callback, type);
    }
}
