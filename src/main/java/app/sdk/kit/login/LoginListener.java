package app.sdk.kit.login;

import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

public interface LoginListener {
    void onLoginSuccess(UserInfo user);

    void onLoginError(ErrorInfo error);

    /**
     * A login ended without success; follows onLoginError.
     */
    void onLoginEnded();

    void onLogout();
}
