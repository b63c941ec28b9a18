/*
 * Follows one guest account through the login library against a local VendorServer, counting func
 * values in the server's request log. After init, a silent login registers the guest with FastReg
 * and logs in. Calling login() with a live session logs out and logs in again as the same pid.
 * Logout clears the saved user, and a later login reuses the stored credentials without
 * registering again. Finally, a new SdkManager init refreshes the saved user through PlayerInfo.
 * The steps share the LoginManager singleton and SdkData storage, so they must stay in this order.
 */
package com.zenletia.internal.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.base.SdkManager;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.sdk.kit.login.LoginListener;
import app.sdk.kit.login.SdkModule;
import lib.sdk.core.common.InitListener;
import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void silentLoginRegistersAGuestAndLaterLoginsReuseIt() {
        Host.awaitInit();
        LoginManager manager = (LoginManager) SdkModule.getInstance();
        // The silent login starts by itself after init; the test only waits for a valid session.
        Host.idleUntil(manager::isSessionValid);
        assertEquals(1, count("func=FastReg"));
        assertEquals(1, count("func=Login"));
        UserInfo user = SdkData.getInstance().readObject("login.userInfo", UserInfo.class);
        // isLoggedInAs checks both the pid and the platform number; the guest counts as platform
        // 1, not 2.
        assertTrue(manager.isLoggedInAs(user.getPid(), 1));
        assertFalse(manager.isLoggedInAs(user.getPid(), 2));

        // login with a valid session logs out and logs in again as the same player
        List<String> events = new ArrayList<>();
        manager.addLoginListener(recorder(events));
        manager.login();
        // Two events are expected, in order: logout, then success.
        Host.idleUntil(() -> events.size() == 2);
        assertEquals("logout", events.get(0));
        assertEquals("success " + user.getPid(), events.get(1));
        assertEquals(2, count("func=Login"));

        manager.logout();
        // Logout reports onLogout synchronously, so the event is checked without idling the
        // looper.
        assertEquals("logout", events.get(2));
        assertFalse(manager.isSessionValid());
        assertNull(SdkData.getInstance().readString("login.userInfo"));

        // the saved credentials log in again without a new registration
        manager.login();
        Host.idleUntil(() -> events.size() == 4);
        assertEquals("success " + user.getPid(), events.get(3));
        assertEquals(1, count("func=FastReg"));
        assertEquals(3, count("func=Login"));

        // the next start refreshes the saved player from PlayerInfo
        JsonObject player = server.users.get(user.getUsername());
        player.addProperty("nickname", "Renamed");
        // The new manager's init is not awaited; the test instead idles until the stored user
        // shows the new nickname.
        new SdkManager().init(RuntimeEnvironment.getApplication(), quiet());
        Host.idleUntil(() -> SdkData.getInstance().readString("login.userInfo").contains("Renamed"));
        assertEquals(1, count("func=PlayerInfo"));
    }

    /**
     * Counts requests to the user API whose text contains the given func string.
     */
    private static long count(String func) {
        return server.requests.stream().filter(r -> r.contains("/user/api") && r.contains(func)).count();
    }

    /**
     * Package-private so that LoginErrorsTest can record events the same way; errors are stored as
     * their code followed by their message.
     */
    static LoginListener recorder(List<String> events) {
        return new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                events.add("success " + user.getPid());
            }

            @Override
            public void onLoginError(ErrorInfo error) {
                events.add("error " + error.getCode() + " " + error.getMsg());
            }

            @Override
            public void onLoginEnded() {
                events.add("ended");
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        };
    }

    private static InitListener quiet() {
        return new InitListener() {
            @Override
            public void onSuccess(boolean readyForService) {
            }

            @Override
            public void onFailure(Throwable error, String message) {
            }
        };
    }
}
