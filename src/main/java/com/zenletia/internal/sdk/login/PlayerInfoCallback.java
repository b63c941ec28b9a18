/*
 * Handles the startup PlayerInfo response. It saves the refreshed user only if the session is
 * still logged in with the same pid and platform, so a logout or a different login made in between
 * is not overwritten. A failure is reported to LogUploader, but only when SdkManager has
 * RequestInfo for the request.
 */
package com.zenletia.internal.sdk.login;

import L.Q.m.x.table.LogUploader;
import app.http.api.ApiRequest;
import app.http.api.ErrorResponse;
import app.http.api.RequestInfo;
import app.http.api.ResponseListener;
import app.http.api.SuccessResponse;

import com.zenletia.internal.sdk.base.SdkManager;
import com.zenletia.sdk.login.bean.UserInfo;

final class PlayerInfoCallback implements ResponseListener {
    final LoginManager owner;

    PlayerInfoCallback(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiRequest request, SuccessResponse response) {
        UserInfo info = LoginManager.toUserInfo(response);

        if (owner.isLoggedInAs(info.getPid(), info.getPlat())) {
            owner.saveUser(info);
        }
    }

    @Override
    public void onFailure(ApiRequest request, ErrorResponse response) {
        RequestInfo info = SdkManager.getRequestInfo(request);

        if (info == null) {
            return;
        }

        LogUploader.getInstance().report(502, 500, info, response);
    }
}
