/*
 * Notice shown for error code 3, which comes from server status 510. It cannot be cancelled and
 * shows the tips and support text from the SDK config's removed_info node. Its close button opens
 * the configured link, when one is set, and then calls AppUtils.closeAll.
 */
package com.zenletia.internal.sdk.login;

import app.sdk.kit.login.R;
import app.http.table.JsonNode;
import lib.sdk.core.common.table.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenletia.internal.sdk.base.SdkData;

public class RemovedInfoDialog extends LoginDialog {
    public RemovedInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With setCancelable(false) the back key does not dismiss the dialog, so the close
        // button's handler is the only exit.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.zenletia_login_dialog_stop);

        TextView text = findViewById(R.id.zenletia_msg);

        JsonNode removedInfo = SdkData.getInstance().getSdkConfig().get("removed_info");

        String noticeTips = removedInfo.get("tips").asString();
        String supportTips = removedInfo.get("support").asString();
        final String link = removedInfo.get("link").asString();

        // The built-in string is used only when both texts are empty. If just one is set, the
        // other becomes "", so tips "A" with no support text shows "A" followed by two blank
        // lines.
        if (TextUtils.isEmpty(noticeTips) && TextUtils.isEmpty
                (supportTips)) {
            text.setText(R.string.zenletia_login_msg_notSupported);
        } else {
            noticeTips = noticeTips == null ? "" : noticeTips;
            supportTips = supportTips == null ? "" : supportTips;

            text.setText(String.format("%s\n\n%s", noticeTips, supportTips));
        }

        findViewById(R.id.zenletia_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed launch, for example when no app handles the link, is printed and
                // ignored, so closeAll still runs.
                if (!TextUtils.isEmpty(link)) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));

                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                AppUtils.closeAll();
            }
        });
    }
}
