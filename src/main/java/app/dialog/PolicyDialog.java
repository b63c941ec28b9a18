/*
 * Shows a policy text loaded from an HTML asset in a dialog that cannot be cancelled, in consent
 * or informational form depending on requiresConsent. The asset path comes from entry 0 or 1 of
 * the SDK's getLibNames array, with a bundled file as fallback. Links in the HTML are rewritten so
 * a tap opens PolicyActivity from the owner activity. In consent form, OK stores true under a
 * per-version key and dismisses, while cancel stores false and exits the app. In informational
 * form, a single close button only dismisses.
 */
package app.dialog;

import app.http.table.StreamUtils;
import lib.sdk.core.common.SdkEntry;
import lib.sdk.core.common.table.AppUtils;

import com.zenletia.common.R;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.base.SdkManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zenletia.sdk.base.ui.PolicyActivity;

import java.io.InputStream;

public class PolicyDialog extends SizedDialog
{
    /**
     * Chooses the layout, the asset index and which buttons get listeners in onCreate.
     */
    private boolean requiresConsent;

    public PolicyDialog(Activity activity, boolean requiresConsent)
    {
        super(activity);
        // The link handlers call getOwnerActivity() to start PolicyActivity and read its
        // orientation, so the owner must be set here.
        setOwnerActivity(activity);
        this.requiresConsent = requiresConsent;
    }

    // Replaces URL spans with spans that open the link in PolicyActivity
    private CharSequence makeLinksClickable(Spanned result)
    {
        // Each URLSpan gives way to a ClickableSpan over its range with the same flags.
        SpannableStringBuilder builder = new SpannableStringBuilder(result);

        // The builder holds the same span objects as result, so positions read from result are
        // valid for it and removeSpan(urlSpan) drops the span from the copy.
        URLSpan[] urls = result.getSpans(0, result.length(), URLSpan.class);
        // With no links, the copy is returned with its spans untouched.
        if (urls != null && urls.length > 0)
        {
            int count = urls.length;

            for (int i = 0; i < count; ++i)
            {
                URLSpan urlSpan = urls[i];
                int flags = result.getSpanFlags(urlSpan);
                int start = result.getSpanStart(urlSpan);
                int end = result.getSpanEnd(urlSpan);
                // Captured as finals for the anonymous span; text is the visible link text, used
                // as the page title.
                final String url = urlSpan.getURL();
                final String text = builder.subSequence(start, end).toString();
                builder.removeSpan(urlSpan);
                builder.setSpan(new ClickableSpan()
                {
                    @Override
                    public final void onClick(View widget)
                    {
                        String pageUrl = url;
                        String title = text;

                        // Two reserved href values map to fixed pages carrying this app's package
                        // name and a localized title. Any other href, for example a full web
                        // address, is passed through as-is, with the link text as the title.
                        if ("ServiceAgreement".equals(url))
                        {
                            pageUrl = "http://api.vendor.example/html/service?package=" + getContext().getPackageName();
                            title = getContext().getString(R.string.zenletia_policy1);
                        }
                        else if ("PrivacyPolicy".equals(url))
                        {
                            pageUrl = "http://api.vendor.example/html/privacy?package=" + getContext().getPackageName();
                            title = getContext().getString(R.string.zenletia_policy2);
                        }

                        Activity activity = getOwnerActivity();
                        Intent intent = new Intent(activity, PolicyActivity.class);
                        intent.putExtra("url", pageUrl);
                        intent.putExtra("title", title);
                        // Also passes the host activity's requested orientation as an extra for
                        // PolicyActivity.
                        intent.putExtra("orientation", activity.getRequestedOrientation());

                        activity.startActivity(intent);
                    }
                }, start, end, flags);
            }
        }
        return builder;
    }

    /**
     * Returns the getLibNames entry at index when it exists and is non-empty, otherwise
     * defaultAsset. A null or short array also falls back.
     */
    private static String getConfiguredAsset(int index, String defaultAsset)
    {
        // The cast assumes the SDK entry instance is an SdkManager; any other type throws
        // ClassCastException.
        String[] policyAssets = ((SdkManager) SdkEntry.getInstance()).getLibNames();

        // Example: with {"terms.html", ""}, index 0 gives "terms.html", while index 1 hits the
        // empty entry and returns defaultAsset.
        return policyAssets != null && policyAssets.length > index && !TextUtils.isEmpty(policyAssets[index]) ? policyAssets[index] : defaultAsset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Back press and outside touches are ignored, so only the layout's buttons can close the
        // dialog.
        setCancelable(false);
        setContentView(requiresConsent ? R.layout.zenletia_dialog_policy : R.layout.zenletia_dialog_policy2);
        // These bounds feed ContentLayout's measurement in SizedDialog: a capped width and an
        // equal margin on all four sides.
        setMaxWidth((int) AppUtils.dpToPx(getContext(), 380));

        int margin = (int) AppUtils.dpToPx(getContext(), 35);
        setInsets(margin, margin, margin, margin);

        // LinkMovementMethod is what lets the ClickableSpans added by makeLinksClickable receive
        // taps.
        TextView view = findViewById(R.id.zenletia_text);
        view.setMovementMethod(LinkMovementMethod.getInstance());

        // Consent mode reads entry 0 and informational mode reads entry 1, each with its own
        // bundled default.
        String asset = requiresConsent ? getConfiguredAsset(0, "zenletia_base/policy.html") : getConfiguredAsset(1, "zenletia_base/policy2.html");

        // The stream is closed by try-with-resources. On any failure, such as a missing asset, the
        // stack trace is printed and the text keeps whatever the layout set, while the buttons
        // below are still wired.
        try (InputStream stream = getContext().getAssets().open(asset))
        {
            String text = (new StreamUtils()).readString(stream);
            // API 24 and later use the flags overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                view.setText(makeLinksClickable(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)));
            else
                view.setText(makeLinksClickable(Html.fromHtml(text)));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (requiresConsent)
        {
            findViewById(R.id.zenletia_ok).setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public final void onClick(View v)
                        {
                            // The key embeds the version code, so each version gets its own
                            // answer; a version code of 12 gives "policy_12".
                            String key = "policy_" + SdkData.getInstance().getVersionCode();

                            SdkData.getInstance().writeBoolean(key, true);

                            dismiss();
                        }
                    });

            findViewById(R.id.zenletia_cancel).setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public final void onClick(View v)
                        {
                            String key = "policy_" + SdkData.getInstance().getVersionCode();
                            // The refusal is stored before exitApp, so the false value is written
                            // even though the app then closes.
                            SdkData.getInstance().writeBoolean(key, false);

                            AppUtils.exitApp();
                        }
                    }
            );
        }
        else
        {
            // The informational layout is expected to contain only a close button, which dismisses
            // without storing anything.
            findViewById(R.id.zenletia_close).setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public final void onClick(View v)
                        {
                            dismiss();
                        }
                    });
        }
    }
}
