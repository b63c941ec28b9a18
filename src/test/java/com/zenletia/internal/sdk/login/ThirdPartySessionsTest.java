package com.zenletia.internal.sdk.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.C_2;
import com.zenletia.sdk.login.bean.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import L.w.A.x.x.E_2;
import L.w.A.x.x.u;
import L.w.A.x.x.x_2;
import L.w.A.x.x.y_2;
import app.sdk.kit.login.SdkModule;
import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartySessionsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        VendorServer server = new VendorServer("zenletia-dev-key").start();
        server.config.addProperty("twitter_key", "consumer-key");
        server.config.addProperty("twitter_token", "consumer-secret");
    }

    @Test
    public void aSavedUsersSessionFollowsItsSignInProvider() {
        Host.awaitInit();
        LoginManager manager = (LoginManager) SdkModule.getInstance();
        Host.idleUntil(manager::isSessionValid);
        assertTrue(u.isStarted());

        manager.user = user(3);
        assertFalse(manager.isSessionValid());
        C_2.setCurrent(new C_2("fb-1"));
        assertTrue(manager.isSessionValid());
        manager.logout();
        assertNull(C_2.d());

        manager.user = user(2);
        assertFalse(manager.isSessionValid());
        com.google.android.gms.auth.api.signin.C_2.signIn("google-1");
        assertTrue(manager.isSessionValid());
        manager.logout();
        assertNull(com.google.android.gms.auth.api.signin.C_2.B(null));

        manager.user = user(4);
        assertFalse(manager.isSessionValid());
        x_2.o().k().setActive(new E_2("player", new y_2("token"), 7L));
        assertTrue(manager.isLoggedInAs("p-4", 4));
        manager.logout();
        assertNull(x_2.o().k().l());
        assertNull(manager.user);
    }

    private static UserInfo user(int plat) {
        UserInfo user = new UserInfo();
        user.setPid("p-" + plat);
        user.setPlat(plat);
        return user;
    }
}
