package com.selrovan.usersdk.ui;

import app.account.login.MarketLoginHelper;
import app.sdk.core.LogUtils;
import app.user.request.ResultCallback;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ErrorMsg;

class LoginResultCallback implements ResultCallback {

    final YYHLoginActivity activity;

    LoginResultCallback(YYHLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        // Loading is hidden first on both paths.
        activity.hideLoading();
        LogUtils.error("YYHLoginActivity", "Login Error -> " + e.getMessage());
        // When market login is supported, the error is reported and the activity closes. Otherwise
        // it stays open and falls back to normal login. Both cases use LOGIN_NET_ERROR.
        if (MarketLoginHelper.isLoginSupported(activity.getBaseContext())) {
            activity.notifyError(new ErrorMsg(ErrorMsg.LOGIN_NET_ERROR, "登录出错啦，请重试"));
            activity.finish();
        } else {
            activity.notifyError(new ErrorMsg(ErrorMsg.LOGIN_NET_ERROR, "登录失败"));
            activity.switchMode(YYHLoginActivity.LoginMode.NORMAL_LOGIN);
        }
    }

    @Override
    public void onSuccess(String result) {
        activity.hideLoading();
        activity.handleLoginResponse(Account.parseResponse(result));
    }
}
