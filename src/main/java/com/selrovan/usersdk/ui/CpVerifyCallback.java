/*
 * Handles the reply to the package verification request sent by LoginFragment.requestCpVerify. A
 * network failure only shows a toast. A reply body is parsed as a simple response, whose success
 * flag picks one of two toasts, and the server message is logged at debug level.
 */
package com.selrovan.usersdk.ui;

import org.json.JSONException;

import app.user.request.ResultCallback;
import app.sdk.core.LogUtils;
import app.sdk.core.SdkHelper;

import com.selrovan.usersdk.model.SimpleResponse;

/**
 * CP校验回调
 */
class CpVerifyCallback implements ResultCallback {

    final LoginFragment fragment;

    CpVerifyCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        SdkHelper.showToast(fragment.activity, "网络错误");
    }

    @Override
    public void onSuccess(String result) {
        // A parse error is printed and leaves response null, so a malformed body shows no toast at
        // all.
        SimpleResponse response = null;
        try {
            response = SimpleResponse.parse(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (response != null) {
            SdkHelper.showToast(fragment.activity, response.isSuccess() ? "验证成功" : "验证失败");
            LogUtils.debug("YYHLoginFragment", "CP Verify -> " + response.getMessage());
        }
    }
}
