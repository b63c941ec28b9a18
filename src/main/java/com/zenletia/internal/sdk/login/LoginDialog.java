/*
 * Base dialog for the login screens: it cannot be dismissed by touching outside, keeps 50 dp of
 * inset on the left and right, and is at least 320 dp wide with no minimum height.
 */
package com.zenletia.internal.sdk.login;

import app.dialog.SizedDialog;
import lib.sdk.core.common.table.AppUtils;

import android.content.Context;
import android.os.Bundle;

class LoginDialog extends SizedDialog {
    LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);

        int padding = (int) AppUtils.dpToPx(getContext(), 50);

        setInsets(padding, 0, padding, 0);
        setMinWidth((int) AppUtils.dpToPx(getContext(), 320));
        setMinHeight(0);
    }
}
