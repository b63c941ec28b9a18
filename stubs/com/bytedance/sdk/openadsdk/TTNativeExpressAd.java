/*
 * Stand-in for the ad SDK, an ad service that cannot be had here: not the vendor's code. Loads
 * answer on the main looper, ads are plain views and dialogs, and no network is used.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A banner shows as a green strip with a Hide button that reports a dislike; an interstitial shows
 * as a blue dialog whose closing dismisses the ad.
 */
public final class TTNativeExpressAd {

    private final Context context;
    private final String codeId;
    private final boolean banner;
    private boolean destroyed;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private AdInteractionListener listener;
    private View view;

    TTNativeExpressAd(Context context, String codeId, boolean banner) {
        this.context = context;
        this.codeId = codeId;
        this.banner = banner;
    }

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * The stand-in's banners do not rotate.
     */
    public void setSlideIntervalTime(int millis) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the ad's view at once; a destroyed ad fails to render.
     */
    public void render() {
        if (destroyed) {
            listener.onRenderFail(null, "ad destroyed", 40001);
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(banner ? Color.rgb(46, 125, 50) : Color.rgb(21, 101, 192));
        TextView label = new TextView(context);
        label.setText("Ad " + codeId);
        label.setTextColor(Color.WHITE);
        layout.addView(label);
        if (banner && dislikeCallback != null) {
            Button hide = new Button(context);
            hide.setText("Hide");
            hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dislikeCallback.onSelected(0, "Not interested");
                }
            });
            layout.addView(hide);
        }
        view = layout;
        listener.onRenderSuccess(view, -1, banner ? 50 : -1);
        if (banner) {
            listener.onAdShow(view, 1);
        }
    }

    /**
     * Shows a rendered interstitial in a dialog; closing the dialog dismisses the ad.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (view == null) {
            return;
        }
        showInDialog(activity, view, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdDismiss();
            }
        });
        listener.onAdShow(view, 2);
    }

    /**
     * Shows the content above a Close button in a dialog.
     */
    static void showInDialog(Activity activity, View content, DialogInterface.OnDismissListener onDismiss) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        Button close = new Button(activity);
        close.setText("Close");
        layout.addView(close);
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }

    public void destroy() {
        destroyed = true;
        view = null;
        dislikeCallback = null;
    }
}
