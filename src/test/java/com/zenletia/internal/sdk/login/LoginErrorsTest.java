/*
 * Checks how failed logins are reported by kind, with a "ended" event after each. A wrong saved
 * password gives code 2 with the server's 401. A server flagged as removed gives code 3 with
 * status 510 and shows a RemovedInfoDialog built from the config's removed_info. A stopped server
 * gives code 1. The second test bypasses the network and feeds ErrorResponse values straight into
 * LoginManager.toErrorInfo to pin down the mapping.
 */
package com.zenletia.internal.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.login.bean.ErrorInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.http.api.ErrorResponse;
import app.sdk.kit.login.R;
import app.sdk.kit.login.SdkModule;
import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest {

    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new VendorServer("zenletia-dev-key").start();
        // The dialog shows tips and support joined by a blank line, and its close button opens the
        // link.
        JsonObject removed = new JsonObject();
        removed.addProperty("tips", "We have moved.");
        removed.addProperty("support", "Write to us.");
        removed.addProperty("link", "http://vendor.example/moved");
        server.config.add("removed_info", removed);
    }

    @Test
    public void failedLoginsAreToldByKind() {
        Host.awaitInit();
        LoginManager manager = (LoginManager) SdkModule.getInstance();
        // Waits for the silent login to finish so its events do not mix with this test's own.
        Host.idleUntil(manager::isSessionValid);
        // A started activity gives the dialog a host, and later shows whether closing the dialog
        // finished the game.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        manager.addLoginListener(GuestLoginTest.recorder(events));
        manager.logout();
        // Clearing drops the logout event, so each check sees only the events of its own login.
        events.clear();

        // Replacing the saved password makes the next login send a wrong one, which the server
        // rejects with 401.
        SdkData.getInstance().saveString("login.lastPassword", "wrong");
        login(manager, events);
        assertEquals(Arrays.asList("error 2 Server error code: 401", "ended"), events);

        server.removed = true;
        login(manager, events);
        assertEquals("error 3 Server error code: 510", events.get(0));
        Dialog removedInfo = ShadowDialog.getLatestDialog();
        assertTrue(removedInfo instanceof RemovedInfoDialog);
        assertEquals("We have moved.\n\nWrite to us.",
                ((TextView) removedInfo.findViewById(R.id.zenletia_msg)).getText().toString());
        // Closing the removed-info dialog should start a VIEW intent for the link and finish the
        // game activity.
        removedInfo.findViewById(R.id.zenletia_close).performClick();
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://vendor.example/moved", link.getDataString());
        assertTrue(game.isFinishing());

        // With the server stopped, the connection fails and the error is reported as code 1.
        server.stop();
        login(manager, events);
        assertEquals("error 1 Network error.", events.get(0));
    }

    /**
     * Waits for "ended" because the test expects it after every outcome, success or error.
     */
    private static void login(LoginManager manager, List<String> events) {
        events.clear();
        manager.login();
        Host.idleUntil(() -> events.contains("ended"));
    }

    @Test
    @Config(application = Application.class)
    public void errorResponsesMapToCodes() {
        // The mapping the test expects: a ConnectException gives 1, another exception gives 0 with
        // the response's message, status 510 gives 3, any other status gives 2 with the number,
        // and an empty response gives 0 "Unknown error.".
        assertEquals("1 Network error.", map(new ConnectException("refused"), null, "x"));
        assertEquals("0 Invalid url:x", map(new IllegalArgumentException(), null, "Invalid url:x"));
        assertEquals("2 Server error code: 500", map(null, 500, "Internal Server Error"));
        assertEquals("3 Server error code: 510", map(null, 510, null));
        assertEquals("0 Unknown error.", map(null, null, null));
    }

    private static String map(Throwable exception, Integer status, String message) {
        ErrorResponse response = new ErrorResponse();
        response.exception = exception;
        response.statusCode = status;
        response.message = message;
        ErrorInfo info = LoginManager.toErrorInfo(response);
        return info.getCode() + " " + info.getMsg();
    }
}
