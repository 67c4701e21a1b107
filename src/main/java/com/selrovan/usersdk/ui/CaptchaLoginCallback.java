/*
 * Receives the result of the phone-and-captcha login request sent by LoginFragment. Both outcomes
 * first hide the loading indicator. A failure is logged and shown as a network-error toast, while
 * a reply body is parsed into an Account response and handed to the fragment's shared login
 * handling.
 */
package com.selrovan.usersdk.ui;

import app.user.request.ResultCallback;
import app.sdk.core.LogUtils;
import app.sdk.core.SdkHelper;

import com.selrovan.usersdk.model.Account;

/**
 * 验证码登录回调
 */
class CaptchaLoginCallback implements ResultCallback {

    final LoginFragment fragment;

    CaptchaLoginCallback(LoginFragment fragment) {
        this.fragment = fragment;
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
        fragment.handleLoginResponse(Account.parseResponse(result));
    }
}
