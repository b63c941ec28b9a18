/*
 * Facebook login provider (id 3) that tracks a pending login through its activity and listener
 * fields and ends it when no result arrives. initialize creates the CallbackManager, registers
 * this object as the SDK login callback when the Facebook SDK is already initialised, and adds a
 * lifecycle listener. The listener reacts only to events for the stored activity: it toggles
 * paused and schedules a delayed check that calls finishLogin. finishLogin sends onLoginEnded and
 * resets all three fields through clearState. isSignedIn and signOut go through the SDK's current
 * access token and its LoginManager.
 */
package com.zenletia.internal.sdk.login;

import app.window.ActivityHolder;
import app.window.ActivityTracker;
import app.window.WindowEventAdapter;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.zenletia.internal.sdk.base.SdkManager;

import app.sdk.kit.login.LoginListener;

final class FacebookLogin extends LoginProvider implements FacebookCallback<Object> {
    private Activity activity;
    private LoginListener listener;

    /**
     * True between onPause and the next onResume of the stored activity; the delayed check in
     * onResume reads it.
     */
    private boolean paused;

    private CallbackManager callbackManager;

    FacebookLogin() {
        super(3);
    }

    private void clearState() {
        listener = null;
        activity = null;
        paused = false;
    }

    @Override
    void signOut() {
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    @Override
    void initialize(Context context) {
        callbackManager = CallbackManager.Factory.create();

        // If the Facebook SDK is not yet initialised, registration is skipped and login results
        // never reach this callback.
        if (FacebookSdk.isInitialized()) {
            com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, this);
        }


        ActivityTracker.getInstance().addListener(new WindowEventAdapter() {
            @Override
            public void onResume(ActivityHolder holder) {
                // Compares by identity with the activity of the pending login, so events from
                // other screens are ignored.
                if (holder.getActivity() == activity) {
                    paused = false;

                    // End the pending login if the activity stays resumed without a result
                    SdkManager.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If onPause ran within the 2200 ms, paused is true and the login
                            // stays pending; a finished login has a null listener, so the check
                            // also prevents a second onLoginEnded.
                            if (!paused && activity != null &&
                                    listener != null) {
                                finishLogin();
                            }
                        }
                    }, 2200);
                }
            }

            @Override
            public void onPause(ActivityHolder holder) {
                if (holder.getActivity() == activity) {
                    paused = true;
                }
            }

            @Override
            public void onDestroy(ActivityHolder holder) {
            }

            @Override
            public void onSaveInstanceState(ActivityHolder holder) {
            }
        });
    }

    @Override
    boolean isSignedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Does nothing when no listener is set, so calling it again after clearState has no effect.
     */
    public void finishLogin() {
        if (listener != null) {
            listener.onLoginEnded();

            clearState();
        }
    }
}
