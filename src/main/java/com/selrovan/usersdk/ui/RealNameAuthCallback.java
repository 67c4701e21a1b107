/*
 * Handles the answer to a real-name verification request sent from the authentication fragment.
 * Both outcomes first hide the loading indicator. A network failure shows a generic toast. On
 * success, the fragment's shared account object takes the name and ID-card number from the form, a
 * local broadcast announces the verification, and the fragment's callback is notified when one is
 * set. A rejected or unparseable answer shows the server's message, or a default text when none is
 * given.
 */
package com.selrovan.usersdk.ui;

import android.content.Intent;
import android.text.TextUtils;

import app.user.request.ResultCallback;
import app.sdk.core.InputValidator;
import app.sdk.core.SdkHelper;

import android.support.v4.content.LocalBroadcastManager;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

class RealNameAuthCallback implements ResultCallback {
    final AuthenticationFragment owner;

    RealNameAuthCallback(AuthenticationFragment fragment) {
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

            // The phone is read from the form only when the fragment had no phone, so an existing
            // phone is kept.
            if (!owner.hasPhone) {
                owner.account.phone = InputValidator.getPhoneInput(owner.phoneInput);
            }
            owner.account.name = InputValidator.getRealNameInput(owner.nameInput);
            owner.account.idcard = InputValidator.getIdCardInput(owner.idCardInput);

            SdkHelper.showToast(owner.getContext(), "实名认证成功");
            LocalBroadcastManager.getInstance(owner.getContext())
                    .sendBroadcast(new Intent("ACTION_AUTHENTICATION_SUCCESS"));
            AuthenticationFragment.AuthenticationCallback callback = owner.getCallback();
            if (callback != null) {
                callback.onRealNameVerified();
            }

        } else {
            String message = "实名认证失败";
            if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                message = response.getMessage();
            }
            SdkHelper.showToast(owner.getContext(), message);
        }
    }
}
