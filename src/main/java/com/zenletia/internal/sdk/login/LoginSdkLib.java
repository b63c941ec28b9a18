/*
 * Registers the login module with the SDK as "login", depending on "base". onPreInit registers
 * three data keys. onInit restores the saved user, registers and initialises the Facebook, Google
 * and Twitter providers, and then marks the manager ready. If the restored session is still valid,
 * it sends a PlayerInfo request whose result PlayerInfoCallback handles. The initialized flag
 * makes repeated onInit calls do nothing.
 */
package com.zenletia.internal.sdk.login;

import app.sdk.kit.login.SdkModule;
import app.http.api.ApiManager;
import app.http.api.ApiRequest;

import android.content.Context;
import android.util.SparseArray;

import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.sdk.login.bean.UserInfo;

public class LoginSdkLib extends SdkLib {
    public LoginSdkLib() {
        super("1.0.3.dev5");
        addDependency("base");
    }

    @Override
    public void onPreInit(Context context) {
        SdkData.getInstance().registerValue("user.pid", new SdkData.DataValue() {
        });

        SdkData.getInstance().registerValue("user.type", new SdkData.DataValue() {
        });

        SdkData.getInstance().registerValue("user.noAds", new SdkData.DataValue() {
        });
    }

    @Override
    public String getName() {
        return "login";
    }

    @Override
    public void onInit(Context context) {
        LoginManager manager = (LoginManager) SdkModule.getInstance();

        if (!manager.initialized) {
            // Reads back the user stored by LoginManager.saveUser under the same key.
            manager.user = SdkData.getInstance().readObject("login.userInfo", UserInfo.class);

            manager.providers = new SparseArray<>();

            manager.registerProvider(new FacebookLogin());

            manager.registerProvider(new GoogleLogin(SdkData.getInstance().nextId()));

            manager.registerProvider(new TwitterLogin());

            // A SparseArray iterates in ascending key order, so setup runs Google (2), then
            // Facebook (3), then Twitter (4), whatever the registration order.
            for (int i = 0; i < manager.providers.size(); i++) {
                manager.providers.valueAt(i).initialize(context);
            }

            // From here on, login() and logout() no longer throw IllegalStateException.
            manager.initialized = true;

            // The stored pid and plat are sent so that PlayerInfoCallback can check the reply
            // still matches the session.
            if (manager.isSessionValid()) {
                ApiRequest request = ApiManager.getInstance().newRequest();
                request.setUrl(SdkConstants.TIT_API_URL);

                request.useGet();
                request.addParam("func", "PlayerInfo");
                request.addParam("pid", manager.user.getPid());
                request.addParam("plat_type", manager.user.getPlat());

                request.setListener(new PlayerInfoCallback(manager));

                request.send();
            }
        }
    }
}
