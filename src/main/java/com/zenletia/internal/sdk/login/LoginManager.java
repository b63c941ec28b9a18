/*
 * Central login module holding the current user, the providers keyed by id and the registered
 * listeners. login() first runs prepareLogin, which needs initialized set by LoginSdkLib.onInit
 * and logs out any valid session. loginOrRegister then reuses the saved username and password, or
 * gets new ones from a FastReg request, and login posts a Login request. Results return through
 * onLoginSuccess, or notifyError followed by notifyLoginEnded, and all three are ignored unless
 * loginPending is set, so only one login runs at a time. fastLogin is the server call for provider
 * logins, and its result goes only to the listener passed in.
 */
package com.zenletia.internal.sdk.login;

import app.http.api.ApiManager;
import app.http.api.ApiRequest;
import app.http.api.ErrorResponse;
import app.http.api.RequestInfo;
import app.http.api.ResponseListener;
import app.http.api.SuccessResponse;
import app.dialog.DefaultDialog;
import L.Q.m.x.table.LogUploader;
import app.window.ActivityHolder;
import app.window.ActivityTracker;
import app.window.LifecycleState;
import app.window.WindowAttachListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.base.SdkManager;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import app.sdk.kit.login.LoginListener;
import app.sdk.kit.login.SdkModule;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginManager extends SdkModule {
    /**
     * Current session user; null means logged out. saveUser sets it, and LoginSdkLib restores it
     * at startup from "login.userInfo".
     */
    UserInfo user;
    /**
     * Stays null until LoginSdkLib.onInit creates it and registers the providers.
     */
    SparseArray<LoginProvider> providers;

    /**
     * A copy-on-write list, so a listener can be added while a notify loop iterates without a
     * ConcurrentModificationException.
     */
    private List<LoginListener> listeners = new CopyOnWriteArrayList<>();

    boolean initialized = false;
    /**
     * Set by login() and cleared by onLoginSuccess or notifyLoginEnded; it gates every result
     * callback and keeps isLoggedIn true while a request is in flight.
     */
    private boolean loginPending;

    /**
     * The exception is checked before the status code, so a response carrying both is mapped from
     * its exception. Example: no exception with statusCode 404 gives code 2 and "Server error
     * code: 404"; an IOException gives code 1 and "Network error."; an empty message falls back to
     * "Unknown error.".
     */
    static ErrorInfo toErrorInfo(ErrorResponse error) {

        ErrorInfo info = new ErrorInfo();
        String message = null;

        if (error.exception != null) {
            if (error.exception instanceof IOException) {
                info.setCode(1);
                message = "Network error.";
            } else {
                info.setCode(0);
                message = error.message;
            }
        } else if (error.statusCode != null) {
            // Status 510 maps to code 3, which shows the removed-service dialog
            info.setCode(error.statusCode == 510 ? 3 :
                    2);

            message = "Server error code: " + error.statusCode;
        } else {
            info.setCode(0);
            message = error.message;
        }

        info.setMsg(message);

        if (TextUtils.isEmpty(info.getMsg())) {
            info.setMsg("Unknown error.");
        }

        info.setThrowable(error.exception);
        info.setRaw(error.rawBody);

        return info;
    }

    /**
     * The response has no password field, so login adds it afterwards. A missing is_ad defaults to
     * 0, which gives noAds false; only is_ad 1 sets it true.
     */
    static UserInfo toUserInfo(SuccessResponse response) {
        UserInfo info = new UserInfo();
        info.setUsername(response.data.get("username").asString());
        info.setPid(response.data.get("pid").asString());
        info.setUid(response.data.get("uid").asString());
        info.setNickname(response.data.get("nickname").asString());
        info.setPlat(response.data.get("plat").asInt());
        info.setEmail(response.data.get("email").asString());
        info.setToken(response.data.get("token").asString());
        info.setNoAds(response.data.get("is_ad").asInt(0) == 1);
        return info;
    }

    /**
     * Posts FastLogin with the provider's token and id. On success, plat, email, picture and
     * nickname are taken from the caller's arguments in place of the server's values. The user
     * goes only to the given listener and never through onLoginSuccess, so nothing is persisted
     * and loginPending is not touched.
     */
    static void fastLogin(final int plat, final String nickname, String gToken,
                          String gId, final String email, final String picture,
                          final LoginListener listener) {
        ApiRequest request = ApiManager.getInstance().newRequest();
        request.setUrl(SdkConstants.TIT_API_URL);

        request.usePost();
        request.addParam("plat_type", plat);
        request.addParam("func", "FastLogin");
        request.addParam("g_token", gToken);
        request.addParam("g_id", gId);

        request.setListener(new ResponseListener() {
            @Override
            public void onSuccess(ApiRequest request, SuccessResponse response) {
                UserInfo info = toUserInfo(response);
                info.setPlat(plat);
                info.setEmail(email);
                info.setPicture(picture);
                info.setNickname(nickname);

                listener.onLoginSuccess(info);
            }

            @Override
            public void onFailure(ApiRequest request, ErrorResponse response) {
                // When SdkManager has no RequestInfo for the request, the method returns before
                // reporting and before the listener hears anything.
                RequestInfo info = SdkManager.getRequestInfo(request);

                if (info == null) {
                    return;
                }

                LogUploader.getInstance().report(502, 500, info, response);

                ErrorInfo error = toErrorInfo(response);

                listener.onLoginError(error);
            }
        });

        request.send();
    }

    public void addLoginListener(LoginListener listener) {
        listeners.add(listener);
    }

    @Override
    public void login() {
        // prepareLogin returns false while a login is pending, so a repeated call is ignored.
        if (prepareLogin()) {
            loginPending = true;

            loginOrRegister(null);
        }
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Acme sdk not initial.");
        }
    }

    /**
     * Throws IllegalStateException before onInit. Otherwise a valid session is logged out first,
     * so listeners get onLogout before the new login begins.
     */
    private boolean prepareLogin() {
        checkInitialized();

        if (!loginPending) {
            if (isSessionValid()) {
                logout();
            }

            return true;
        }

        return false;
    }

    public void logout() {
        checkInitialized();

        // The provider is looked up before user is cleared because its id comes from the user's
        // plat; writing null removes the persisted user.
        if (isSessionValid()) {
            LoginProvider provider = getProvider(user.getPlat());

            user = null;

            SdkData.getInstance().writeObject("login.userInfo", null);

            if (provider != null) {
                provider.signOut();
            }

            for (LoginListener listener : listeners) {
                listener.onLogout();
            }
        }
    }

    /**
     * Returns null for an id that was never registered, such as plat 1 used by account logins.
     */
    final LoginProvider getProvider(int platType) {
        return providers.get(platType);
    }

    /**
     * A provider with an id that is already registered replaces the earlier one.
     */
    final void registerProvider(LoginProvider provider) {
        providers.put(provider.providerId, provider);
    }

    /**
     * Leaves loginPending set; every caller here follows it with notifyLoginEnded. For code 3 the
     * RemovedInfoDialog goes on the current activity or, when there is none, on the next activity
     * to reach RESUMED.
     */
    final void notifyError(ErrorInfo info) {
        if (!loginPending) {
            return;
        }

        if (info.getCode() == 3) {
            ActivityHolder holder =
                    ActivityTracker.getInstance().getCurrentHolder();

            if (holder == null) {
                ActivityTracker.getInstance().whenState(LifecycleState.RESUMED,
                        new WindowAttachListener() {
                            @Override
                            public void onAttach(ActivityHolder holder) {
                                new RemovedInfoDialog(holder.getActivity())
                                        .show();
                            }
                        }, true);
            } else {
                new RemovedInfoDialog(holder.getActivity()).show();
            }
        }

        for (LoginListener listener : listeners) {
            listener.onLoginError(info);
        }
    }

    final void onLoginSuccess(UserInfo info) {
        if (!loginPending) {
            return;
        }

        loginPending = false;

        // Plat 1 is what the Login and FastReg requests send. Only those logins keep their
        // credentials for the next loginOrRegister, and any other platform clears them, so the
        // next login() registers a new account through FastReg.
        if (info.getPlat() == 1) {
            SdkData.getInstance().saveString("login.lastUsername",
                    info.getUsername());
            SdkData.getInstance().saveString("login.lastPassword",
                    info.getPassword());
        } else {
            SdkData.getInstance().saveString("login.lastUsername", null);
            SdkData.getInstance().saveString("login.lastPassword", null);
        }

        saveUser(info);

        for (LoginListener listener : listeners) {
            listener.onLoginSuccess(info);
        }
    }

    /**
     * True during a pending login even before any user exists.
     */
    public boolean isLoggedIn() {
        return loginPending || isSessionValid();
    }

    public boolean isLoggedInAs(String pid, int platType) {
        return isSessionValid() && TextUtils.equals(user.getPid(), pid) &&
                user.getPlat() == platType;
    }

    /**
     * A stored user counts only while its provider still reports signed in. A user whose plat has
     * no provider counts as valid whenever present. Example: plat 4 is TwitterLogin's id, so that
     * session ends once the Twitter session manager has no active session.
     */
    public boolean isSessionValid() {
        if (user != null) {
            LoginProvider provider = getProvider(user.getPlat());

            if (provider != null) {
                return provider.isSignedIn();
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Persists under the same key that LoginSdkLib.onInit reads back, then keeps user.clone() in
     * memory.
     */
    final void saveUser(UserInfo user) {
        SdkData.getInstance().writeObject("login.userInfo", user);

        this.user = user.clone();
    }

    /**
     * Does nothing when no login is pending, so it is harmless after onLoginSuccess has already
     * cleared the flag.
     */
    final void notifyLoginEnded() {
        if (!loginPending) {
            return;
        }

        loginPending = false;

        for (LoginListener listener : listeners) {
            listener.onLoginEnded();
        }
    }

    /**
     * dialog may be null, as login() passes it. Both stored values must be non-empty to skip
     * registration; otherwise FastReg returns a new username and password and the flow continues
     * into login with them.
     */
    private void loginOrRegister(final DefaultDialog dialog) {
        String lastUsername = SdkData.getInstance().readString
                ("login.lastUsername");
        final String lastPassword = SdkData.getInstance().readString
                ("login.lastPassword");

        if (!TextUtils.isEmpty(lastUsername) && !TextUtils.isEmpty(lastPassword
        )) {
            login(dialog, lastUsername, lastPassword);
        } else {
            ApiRequest request = ApiManager.getInstance().newRequest();
            request.setUrl(SdkConstants.TIT_API_URL);

            request.usePost();
            request.addParam("func", "FastReg");
            request.addParam("plat_type", 1L);

            request.setListener(new ResponseListener() {
                @Override
                public void onSuccess(ApiRequest request, SuccessResponse
                        response) {
                    String username = response.data.get("username").asString();
                    String password = response.data.get("password").asString();

                    login(dialog, username, password);
                }

                @Override
                public void onFailure(ApiRequest request, ErrorResponse
                        response) {
                    LoginManager manager = (LoginManager) getInstance();

                    ErrorInfo info = toErrorInfo(response);

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // The error goes out first, then notifyLoginEnded clears loginPending; in the
                    // reverse order notifyError would return early.
                    manager.notifyError(info);

                    manager.notifyLoginEnded();
                }
            });

            request.send();
        }
    }

    /**
     * Posts the Login request. On success the dialog is dismissed and the result goes to
     * onLoginSuccess. On failure a toast appears only when a dialog was given, then listeners get
     * the error and the end of the login.
     */
    private void login(final DefaultDialog dialog, final String username,
                       final String password) {
        ApiRequest request = ApiManager.getInstance().newRequest();
        request.setUrl(SdkConstants.TIT_API_URL);

        request.usePost();
        request.addParam("func", "Login");
        request.addParam("plat_type", 1L);
        request.addParam("username", username);
        request.addParam("password", password);

        request.setListener(new ResponseListener() {
            @Override
            public void onSuccess(ApiRequest request, SuccessResponse
                    response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                LoginManager manager = (LoginManager) getInstance();
                UserInfo info = toUserInfo(response);
                // The response carries no password, so it is attached here for onLoginSuccess to
                // store.
                info.setPassword(password);

                manager.onLoginSuccess(info);
            }

            @Override
            public void onFailure(ApiRequest request, ErrorResponse response) {
                LoginManager manager = (LoginManager) getInstance();

                ErrorInfo info = LoginManager.toErrorInfo(response);

                if (dialog != null) {
                    Context context = dialog.getContext();
                    dialog.dismiss();

                    // The dialog's context is read before dismiss and used for the toast.
                    showError(context, info);
                }

                manager.notifyError(info);

                manager.notifyLoginEnded();
            }
        });

        request.send();
    }

    /**
     * Code 3 gets no toast because notifyError shows a RemovedInfoDialog for it instead.
     */
    static void showError(Context context, ErrorInfo info) {
        if (info.getCode() != 3) {
            Toast.makeText(context, info.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
