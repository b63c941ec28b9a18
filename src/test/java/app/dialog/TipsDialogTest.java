/*
 * Shows the tips dialog through SdkEntry and checks that its text comes from the second policy
 * file, that it has a close button but no OK button, and that without policy files the SDK's
 * default text is shown.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zenletia.common.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import lib.sdk.core.common.SdkEntry;
import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class TipsDialogTest {

    @BeforeClass
    public static void startServer() throws IOException {
        new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void tipsShowTheSecondPolicyWithACloseButton() {
        Host.awaitInit();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog tips = showTips(game);
        assertTrue(text(tips).startsWith("You can read our"));
        // There is nothing to accept here, so no OK button exists.
        assertNull(tips.findViewById(R.id.zenletia_ok));
        tips.findViewById(R.id.zenletia_close).performClick();
        assertFalse(tips.isShowing());

        // without configured policy files, the SDK's default page
        SdkEntry.getInstance().setLibNames(null);
        // With the names cleared there is no index 1 to read, so the default page's text appears.
        assertTrue(text(showTips(game)).startsWith("See the"));
    }

    /**
     * Host.idle runs pending main-thread work so the dialog exists before the latest one is
     * fetched.
     */
    private static Dialog showTips(Activity game) {
        SdkEntry.getInstance().showTipsDialog(game);
        Host.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.zenletia_text)).getText().toString();
    }
}
