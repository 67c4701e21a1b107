/*
 * Handles the answer to the captcha check that comes before real-name verification. After the
 * loading indicator is hidden, a successful response lets the fragment go on with
 * authenticateDirectly. A rejected response shows the server's message when it is non-empty, and a
 * null parse or an empty message shows the default text.
 */
package com.selrovan.usersdk.ui;

import android.text.TextUtils;

import app.user.request.ResultCallback;
import app.sdk.core.SdkHelper;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

class RealNameCaptchaCallback implements ResultCallback {
    final AuthenticationFragment owner;

    RealNameCaptchaCallback(AuthenticationFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onFailure(Exception exception) {
        owner.hideLoading();
        SdkHelper.showToast(owner.getContext(), "网络错误");
    }

    @Override
    public void onSuccess(String json) {
        owner.hideLoading();
        ApiResponse<Account> response = Account.parseResponse(json);
        if (response != null && response.isSuccess()) {
            owner.authenticateDirectly();
        } else {
            String message = "验证码不正确";
            if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                message = response.getMessage();
            }
            SdkHelper.showToast(owner.getContext(), message);
        }
    }
}
