/*
 * Handles the phone-binding reply for AccountCenterFragment. On success it writes the returned
 * phone into the shared account, refreshes the phone row and closes the form dialog. On failure it
 * only shows a toast, so the form stays open for another try.
 */
package com.selrovan.usersdk.ui;

import android.text.TextUtils;

import app.account.login.AccountManager;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

/**
 * 手机号绑定回调
 */
class PhoneBindCallback implements ResultCallback {
    PhoneBindCallback(AccountCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        // showNetworkError also hides the loading indicator that bindPhone started.
        this.fragment.showNetworkError(e);
    }

    @Override
    public void onSuccess(String result) {
        // Hides loading before parsing, so every reply path releases the indicator.
        this.fragment.hideLoading();
        ApiResponse<Account> response = Account.parseResponse(result);
        if ((response != null) && (response.isSuccess())) {
            SdkHelper.showToast(this.fragment.activity, "绑定成功");
            // Only the phone field of the shared account is changed; the rest of the parsed
            // account is ignored.
            AccountManager.getAccount().phone = response.data.phone;
            fragment.updatePhoneDisplay(AccountManager.getAccount());
            // formDialog can be null when no form was shown through showFormDialog.
            if (fragment.formDialog != null) {
                fragment.formDialog.dismiss();
            }

        } else {
            String message = "服务器返回出错";
            if ((response != null) && (!TextUtils.isEmpty(response.getMessage()))) {
                message = response.getMessage();
            }
            SdkHelper.showToast(fragment.activity, message);
        }
    }

    final AccountCenterFragment fragment;
}
