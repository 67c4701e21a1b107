/*
 * Completes the quick login that LoginFragment.submitQuickLogin starts from stored credentials. A
 * failure hides the loading indicator, logs and toasts. A reply is parsed; when it is non-null,
 * successful and carries account data, the stored username and password are saved as a recent
 * account, and then the response goes to handleLoginResponse.
 */
package com.selrovan.usersdk.ui;

import app.user.request.ResultCallback;
import app.sdk.core.LogUtils;
import app.sdk.core.SdkHelper;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

/**
 * 极速登录回调
 */
class QuickLoginCallback implements ResultCallback {

    final LoginFragment fragment;
    final String username;
    final String password;

    QuickLoginCallback(LoginFragment fragment, String username,String password) {
        this.fragment = fragment;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onFailure(Exception e) {
        fragment.hideLoading();
        LogUtils.error("YYHLoginFragment", "Login Error -> " + e.getMessage());
        SdkHelper.showToast(fragment.activity, "网络错误");
    }

    @Override
    public void onSuccess(String result) {
        fragment.hideLoading();
        ApiResponse<Account> response = Account.parseResponse(result);
        if (response != null && response.isSuccess() && response.data != null) {
            fragment.saveRecentAccount(username, password);
        }
        fragment.handleLoginResponse(response);
    }
}
