/*
 * Final step of email registration, handling the reply to the request sent by
 * RegisterFragment.register. The loading indicator is hidden first on every path. A successful
 * reply empties the email, captcha and password fields and then tells the host through
 * RegisterCallback.onRegisterSuccess. A failed reply shows the server message or a generic failure
 * text and leaves the form as typed, so the user can try again.
 */
package com.selrovan.usersdk.ui;

import android.text.TextUtils;

import app.sdk.core.LogUtils;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

/**
 * description：注册回调
 */

class RegisterResultCallback implements ResultCallback {

    final RegisterFragment fragment;

    RegisterResultCallback(RegisterFragment fragment) {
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
            LogUtils.log("YYHRegisterFragment", "register success...");
            // 注册成功清除输入内容
            fragment.emailInput.setText("");
            fragment.captchaInput.setText("");
            fragment.passwordInput.setText("");
            // The host may be gone by the time the reply arrives, so a null callback is skipped.
            RegisterFragment.RegisterCallback callback = fragment.getCallback();
            if (callback != null) {
                callback.onRegisterSuccess();
            }
        } else {
            SdkHelper.showToast(fragment.activity, result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : "注册失败");
        }
    }
}
