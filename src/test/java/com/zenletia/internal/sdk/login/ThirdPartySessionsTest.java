/*
 * Checks that a saved user's session follows the sign-in provider chosen by its platform number.
 * Platform 3 follows the current Facebook access token, 2 follows Google's last signed-in account,
 * and 4 follows Twitter's active session. Logout clears that provider's session and the manager's
 * user. The server config supplies twitter_key and twitter_token so that init can start Twitter.
 */
package com.zenletia.internal.sdk.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.zenletia.sdk.login.bean.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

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
        // Twitter is started during init with the consumer key and secret from the server config.
        assertTrue(Twitter.isStarted());

        // Setting the user field directly skips login; with no Facebook token yet, the session
        // must be invalid.
        manager.user = user(3);
        assertFalse(manager.isSessionValid());
        AccessToken.setCurrentAccessToken(new AccessToken("fb-1"));
        assertTrue(manager.isSessionValid());
        manager.logout();
        assertNull(AccessToken.getCurrentAccessToken());

        manager.user = user(2);
        assertFalse(manager.isSessionValid());
        GoogleSignIn.signIn("google-1");
        assertTrue(manager.isSessionValid());
        manager.logout();
        assertNull(GoogleSignIn.getLastSignedInAccount(null));

        manager.user = user(4);
        assertFalse(manager.isSessionValid());
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession("player", new TwitterAuthToken("token"), 7L));
        // Checks both the pid and platform 4 while a Twitter session is active.
        assertTrue(manager.isLoggedInAs("p-4", 4));
        manager.logout();
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        assertNull(manager.user);
    }

    /**
     * Builds a bare user whose pid is "p-" followed by the platform number, for example "p-4".
     */
    private static UserInfo user(int plat) {
        UserInfo user = new UserInfo();
        user.setPid("p-" + plat);
        user.setPlat(plat);
        return user;
    }
}
