/*
 * Passes the result of the phone-binding request to the fragment: a failure's exception goes to
 * showError and a success's raw result string goes to onBindResult.
 */
package com.selrovan.usersdk.ui;

import app.user.request.ResultCallback;

/**
 * 绑定回调结果处理
 */
class BindPhoneCallback implements ResultCallback {
    BindPhoneCallback(BindAccountFragment fragment) {
        this.fragment = fragment;
    }

    final BindAccountFragment fragment;

    @Override
    public void onFailure(Exception e) {
        this.fragment.showError(e);
    }

    @Override
    public void onSuccess(String result) {
        this.fragment.onBindResult(result);
    }
}
