package com.zenletia.internal.sdk.login;

import L.w.A.x.x.E_2;
import L.w.A.x.x.F;
import L.w.A.x.x.G;
import L.w.A.x.x.J;
import L.w.A.x.x.K_2;
import L.w.A.x.x.Z;
import L.w.A.x.x.u;
import L.w.A.x.x.x_2;
import L.w.A.x.x.y_2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import app.sdk.kit.login.LoginCallback;
import app.sdk.kit.login.LoginListener;
import L.Q.m.x.table.LogUploader;

final class TwitterLogin extends LoginProvider {
    Activity activity;
    LoginListener listener;

    TwitterLogin() {
        super(4);
        new K_2<E_2>() {
            @Override
            public void B(J j) {
                LogUploader.getInstance().report(501, 406, "sdk_exception", j);

                if (activity != null && listener != null) {
                    ErrorInfo info = new ErrorInfo();
                    info.setMsg(j.getMessage());
                    info.setThrowable(j);
                    info.setCode(0);

                    listener.onLoginError(info);

                    listener.onLoginEnded();

                    activity = null;
                    listener = null;
                }
            }

            @Override
            public void B(F<E_2> f) {
                if (activity != null && listener != null) {
                    loginWithSession(f.B);
                }
            }
        };
    }

    @Override
    void initialize(Context context) {
        String key = SdkData.getInstance().getSdkConfig().get("twitter_key").asString();
        String secret = SdkData.getInstance().getSdkConfig().get("twitter_token").asString();

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
            return;
        }

        G.r builder = new G.r(context);

        builder.B(new L.w.A.x.x.D(3));

        builder.B(new Z(key, secret));

        builder.B(true);

        u.N(builder.B());


        new com.twitter.sdk.android.core.identity.D();
    }

    @Override
    void signOut() {
        x_2.o().k().B();
    }

    void loginWithSession(E_2 session) {
        String screenName = session.x();

        String token = ((y_2) session.B()).N;
        String userId = String.valueOf(session.l());


        LoginManager.fastLogin(providerId, screenName, token, userId, "", "", new LoginCallback() {
            @Override
            public void onLoginError(ErrorInfo error) {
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
        return x_2.o().k().l() != null;
    }
}
