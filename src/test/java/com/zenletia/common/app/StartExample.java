/*
 * Walks one game session from start to end and prints each observable result. It covers the init
 * outcome, the policy dialog and whether it is asked again after agreeing, the banner's text and
 * edge, the interstitial and rewarded-video dialogs, the tips dialog, and the guest login read
 * back from SdkData. Host.idle follows every call that shows something, so main-looper work that
 * call posted has run before ShadowDialog.getLatestDialog or the view tree is read. The login
 * check comes last because it waits until a session is valid.
 */
package com.zenletia.common.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zenletia.common.R;
import com.zenletia.common.sdk.ActivityAdManager;
import com.zenletia.common.sdk.ZenletiaSdk;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.login.LoginManager;
import com.zenletia.sdk.login.bean.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import app.sdk.kit.login.SdkModule;
import lib.sdk.core.common.SdkEntry;
import standin.server.VendorServer;
import testkit.Host;

/**
 * The start: Robolectric plays the Android host and creates MainApp from the manifest, and a plain
 * Activity plays the game, calling the SDK's public calls. It prints what each call returned or
 * showed and asserts nothing; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @BeforeClass
    public static void startVendorServer() throws IOException {
        // Before MainApp starts, so the SDK's requests reach the stand-in through the proxy
        new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void run() {
        print("app: " + RuntimeEnvironment.getApplication().getClass().getName());
        print("SDK init: " + Host.awaitInit());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // After this call and an idle, the newest dialog is the policy one.
        ActivityAdManager ads = ZenletiaSdk.getInstance().getAdManager(game);
        Host.idle();
        Dialog policy = ShadowDialog.getLatestDialog();
        print("policy dialog: " + texts(policy.getWindow().getDecorView()));
        // Clicks the dialog's ok button to agree; the next line reports whether showPolicyIfNeeded
        // still wants to show the policy.
        policy.findViewById(R.id.zenletia_ok).performClick();
        print("policy asked again after Agree: " + SdkEntry.getInstance().showPolicyIfNeeded(game));

        ads.showBannerAd("main");
        Host.idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner is taken as the last child of the content frame, the one added after the
        // activity's own views.
        View banner = content.getChildAt(content.getChildCount() - 1);
        int gravity = ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity;
        // The vertical part is masked out because the banner's gravity also carries
        // CENTER_HORIZONTAL, as BannerAdTest asserts.
        print("banner: " + texts(banner) + " at the "
                + ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? "bottom" : "top"));

        ads.showInterstitialAd("main");
        Host.idle();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        print("interstitial: " + texts(interstitial.getWindow().getDecorView()));
        interstitial.dismiss();

        // The callback prints whether the reward was earned; RewardVideoAdTest shows it gets true
        // only when the full VIDEO_MILLIS passes before the dialog closes.
        ads.showRewardVideoAd("main", rewarded -> print("rewarded video callback: " + rewarded));
        Host.idle();
        Dialog video = ShadowDialog.getLatestDialog();
        print("rewarded video: " + texts(video.getWindow().getDecorView()));
        // Advances time by the video's length so it counts as watched; the idle after the dismiss
        // then delivers the callback.
        Host.idleFor(TTRewardVideoAd.VIDEO_MILLIS);
        video.dismiss();
        Host.idle();

        SdkEntry.getInstance().showTipsDialog(game);
        Host.idle();
        print("tips dialog: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        // SdkModule's instance is expected to be a LoginManager here, and the cast throws
        // ClassCastException if it is not.
        LoginManager login = (LoginManager) SdkModule.getInstance();
        // Guest login completes only after init, so this waits until LoginManager reports a valid
        // session before the stored user is read.
        Host.idleUntil(login::isSessionValid);
        // The user info is read from SdkData under the "login.userInfo" key.
        UserInfo user = SdkData.getInstance().readObject("login.userInfo", UserInfo.class);
        print("guest login: " + user.getUsername() + ", player " + user.getPid());
    }

    /**
     * Collects the text of every TextView in the tree depth-first, each wrapped in brackets; a
     * group holding "Agree" and "Deny" gives "[Agree][Deny]", and a view with no TextView gives an
     * empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                builder.append(texts(group.getChildAt(i)));
            }
        }
        return builder.toString();
    }

    /**
     * Each line is prefixed so the example's output can be picked out of the test log.
     */
    private static void print(String line) {
        System.out.println("StartExample | " + line);
    }
}
