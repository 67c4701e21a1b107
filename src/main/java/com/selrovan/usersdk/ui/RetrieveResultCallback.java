/*
 * Handles the reply to a password reset request from RetrievePasswordFragment. The loading
 * indicator is hidden on every path. A successful reply tells the host through
 * RetrievePasswordCallback.onPasswordReset, a rejected one shows the server message or a generic
 * failure text, and a network failure is logged and shown as a network error toast.
 */
package com.selrovan.usersdk.ui;

import android.text.TextUtils;

import app.sdk.core.LogUtils;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

/**
 * description：找回密码回调
 */

class RetrieveResultCallback implements ResultCallback {

    final RetrievePasswordFragment fragment;

    RetrieveResultCallback(RetrievePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        fragment.hideLoading();
        LogUtils.log("YYHRetrieveFragment", "NetWork Error -> " + e.getMessage());
        SdkHelper.showToast(fragment.activity, "网络错误");
    }

    @Override
    public void onSuccess(String response) {
        fragment.hideLoading();
        ApiResponse<Account> result = Account.parseResponse(response);
        if (result != null && result.isSuccess()) {
            LogUtils.log("YYHRetrieveFragment", "retrieve password success...");
            // The callback is checked for null before use, so the host is notified only when it is
            // present.
            RetrievePasswordFragment.RetrievePasswordCallback callback = fragment.getCallback();
            if (callback != null) {
                callback.onPasswordReset();
            }
        } else {
            SdkHelper.showToast(fragment.activity, result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : "修改密码失败");
        }
    }
}
