/*
 * Robolectric tests for the consent flow against a local VendorServer. The first opens the consent
 * dialog through the ad manager, taps its two links to check the PolicyActivity intents, accepts
 * and checks the stored flag, then reopens the dialog and declines, which clears the flag and ends
 * the app. The second starts PolicyActivity directly and checks its title, orientation and loaded
 * page.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenletia.common.R;
import com.zenletia.common.sdk.ZenletiaSdk;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.base.SdkManager;
import com.zenletia.sdk.base.ui.PolicyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;

import lib.sdk.core.common.SdkEntry;
import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class PolicyConsentTest {

    @BeforeClass
    public static void startServer() throws IOException {
        new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void consentIsAskedOncePerVersionCode() {
        Host.awaitInit();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Landscape is set here so the intent check below can see the game's orientation handed to
        // the policy page.
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // the ads' first load asks for consent (zenletiaShowPolicy)
        ZenletiaSdk.getInstance().getAdManager(game);
        Host.idle();
        // Host.idle lets pending main-thread work show the dialog before the latest one is
        // fetched.
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView text = consent.findViewById(R.id.zenletia_text);
        assertTrue(text.getText().toString().startsWith("Welcome!"));

        // a tap takes the first clickable span at its place, as LinkMovementMethod does
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The first span opens the service agreement in PolicyActivity with url, title and
        // orientation extras; the second opens the privacy policy.
        links[0].onClick(text);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), page.getComponent().getClassName());
        // The page address carries the app's package name as a query parameter.
        assertEquals("http://api.vendor.example/html/service?package=com.zenletia.common", page.getStringExtra("url"));
        assertEquals("Service Agreement", page.getStringExtra("title"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getIntExtra("orientation", -1));
        links[1].onClick(text);
        assertEquals("Privacy Policy", shadowOf(game).getNextStartedActivity().getStringExtra("title"));

        // Accepting dismisses the dialog and stores true under policy_1; after that
        // showPolicyIfNeeded returns false, as there is nothing left to ask.
        consent.findViewById(R.id.zenletia_ok).performClick();
        assertFalse(consent.isShowing());
        assertTrue(SdkData.getInstance().readBoolean("policy_1"));
        assertFalse(SdkEntry.getInstance().showPolicyIfNeeded(game));

        ((SdkManager) SdkEntry.getInstance()).showPolicyDialog(game);
        Host.idle();
        // showPolicyDialog above reopened the dialog though consent was given; declining stores
        // false under policy_1, finishes the game activity and kills the process, the same two
        // steps AppUtils.exitApp takes.
        ShadowDialog.getLatestDialog().findViewById(R.id.zenletia_cancel).performClick();
        assertFalse(SdkData.getInstance().readBoolean("policy_1"));
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(application = Application.class)
    public void policyActivityShowsThePageItIsGiven() {
        // The extras carry the same names the consent dialog's links set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class)
                .putExtra("url", "http://api.vendor.example/html/privacy?package=com.zenletia.common")
                .putExtra("title", "Privacy Policy")
                .putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();

        assertEquals("Privacy Policy", page.getTitle().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        // The WebView is the first child of the content view and loads the url extra as given.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://api.vendor.example/html/privacy?package=com.zenletia.common", shadowOf(web).getLastLoadedUrl());
    }
}
