/*
 * Handles the set-password reply for a fast-login account. On success it converts the shared
 * account with fastToNormal and redraws the password section from it, then dismisses the form
 * dialog. On failure it shows the server message or a fallback toast and leaves the form open.
 */
package com.selrovan.usersdk.ui;

import android.text.TextUtils;

import app.account.login.AccountManager;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

// 设置密码回调
class SetPasswordCallback implements ResultCallback {

    SetPasswordCallback(AccountCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        this.fragment.showNetworkError(e);
    }

    @Override
    public void onSuccess(String result) {
        // Hides loading before parsing, so every reply path releases the indicator that
        // setPassword showed.
        this.fragment.hideLoading();
        ApiResponse<Account> response = Account.parseResponse(result);
        if ((response != null) && (response.isSuccess())) {
            SdkHelper.showToast(fragment.activity, "设置成功");
            Account account = AccountManager.getAccount();
            // Must run before updatePasswordSection, which reads the account state to choose the
            // row text.
            account.fastToNormal();
            fragment.updatePasswordSection(account);
            if (fragment.formDialog != null)
                fragment.formDialog.dismiss();
        } else {
            // Used when the response is null or has an empty message.
            String hint = "服务器返回出错";
            if ((response != null) && (!TextUtils.isEmpty(response.getMessage()))) {
                hint = response.getMessage();
            }
            SdkHelper.showToast(fragment.activity, hint);
        }
    }

    final AccountCenterFragment fragment;
}
