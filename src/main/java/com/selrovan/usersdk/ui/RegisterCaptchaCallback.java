/*
 * Second step of email registration: handles the captcha check sent by
 * RegisterFragment.verifyCaptcha. The loading indicator is hidden on every outcome. Only a
 * successful reply calls register to create the account; a failed check shows the server message
 * or a wrong-captcha text, and a network failure shows a generic toast.
 */
package com.selrovan.usersdk.ui;

import android.text.TextUtils;

import app.sdk.core.LogUtils;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

/**
 * description：邮箱注册时，校验验证码回调
 */

class RegisterCaptchaCallback implements ResultCallback {

    final RegisterFragment fragment;

    RegisterCaptchaCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        fragment.hideLoading();
        LogUtils.log("YYHRegisterFragment", "NetWork Error -> " + e.getMessage());
        SdkHelper.showToast(fragment.activity, "网络错误");
    }

    @Override
    public void onSuccess(String response) {
        fragment.hideLoading();
        ApiResponse<Account> result = Account.parseResponse(response);
        if (result != null && result.isSuccess()) {
            LogUtils.log("YYHRegisterFragment", "verify captcha success...");
            fragment.register();
        } else {
            SdkHelper.showToast(fragment.activity, result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : "验证码不正确");
        }
    }
}
