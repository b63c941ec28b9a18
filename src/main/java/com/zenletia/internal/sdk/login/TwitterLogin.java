/*
 * Twitter login provider (id 4), set up from twitter_key and twitter_token in the SDK config. A
 * pending login is held in activity and listener. loginWithSession exchanges a Twitter session's
 * user name, auth token and user id for a server account through LoginManager.fastLogin. It passes
 * the outcome to listener and clears both fields, so each pending login gets one result.
 * isSignedIn and signOut use the Twitter session manager's active session.
 */
package com.zenletia.internal.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import app.sdk.kit.login.LoginCallback;
import app.sdk.kit.login.LoginListener;
import L.Q.m.x.table.LogUploader;

final class TwitterLogin extends LoginProvider {
    /**
     * Both must be non-null for a result to be delivered, and every delivery path nulls both
     * afterwards.
     */
    Activity activity;
    LoginListener listener;

    TwitterLogin() {
        super(4);
        // On failure it reports the exception and, when a login is pending, sends an error with
        // code 0 and the exception message followed by onLoginEnded. On success it passes the
        // session to loginWithSession.
        new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException exception) {
                LogUploader.getInstance().report(501, 406, "sdk_exception", exception);

                if (activity != null && listener != null) {
                    ErrorInfo info = new ErrorInfo();
                    info.setMsg(exception.getMessage());
                    info.setThrowable(exception);
                    info.setCode(0);

                    listener.onLoginError(info);

                    listener.onLoginEnded();

                    activity = null;
                    listener = null;
                }
            }

            @Override
            public void success(Result<TwitterSession> result) {
                if (activity != null && listener != null) {
                    loginWithSession(result.data);
                }
            }
        };
    }

    @Override
    void initialize(Context context) {
        String key = SdkData.getInstance().getSdkConfig().get("twitter_key").asString();
        String secret = SdkData.getInstance().getSdkConfig().get("twitter_token").asString();

        // If either value is empty, Twitter is not initialised here and setup ends.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
            return;
        }

        TwitterConfig.Builder builder = new TwitterConfig.Builder(context);

        builder.logger(new DefaultLogger(Log.DEBUG));

        builder.twitterAuthConfig(new TwitterAuthConfig(key, secret));

        // Together with the DEBUG-level DefaultLogger, debug mode makes the Twitter kit log in
        // detail.
        builder.debug(true);

        Twitter.initialize(builder.build());


        new TwitterAuthClient();
    }

    @Override
    void signOut() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /**
     * Example: a session with user id 12345 sends g_id "12345", the auth token as g_token and the
     * user name as nickname, with empty email and picture.
     */
    void loginWithSession(TwitterSession session) {
        String screenName = session.getUserName();

        String token = session.getAuthToken().token;
        String userId = String.valueOf(session.getUserId());


        // providerId becomes plat_type, and fastLogin also copies it onto the returned user. On
        // error the listener gets onLoginError then onLoginEnded; on success only onLoginSuccess.
        LoginManager.fastLogin(providerId, screenName, token, userId, "", "", new LoginCallback() {
            @Override
            public void onLoginError(ErrorInfo error) {
                // The activity check comes first, so a result with no pending login is dropped
                // even when a listener is still set.
                if (activity == null) {
                    return;
                }

                if (listener != null) {
                    listener.onLoginError(error);

                    listener.onLoginEnded();

                    activity = null;
                    listener = null;
                }
            }

            @Override
            public void onLoginSuccess(UserInfo user) {
                if (activity == null) {
                    return;
                }

                if (listener != null) {
                    listener.onLoginSuccess(user);

                    activity = null;
                    listener = null;
                }
            }
        });
    }

    @Override
    boolean isSignedIn() {
        return TwitterCore.getInstance().getSessionManager().getActiveSession() != null;
    }
}
