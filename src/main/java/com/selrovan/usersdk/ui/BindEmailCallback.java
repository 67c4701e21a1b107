/*
 * Passes the outcome of the email bind request to BindAccountFragment: failures go to showError,
 * and server replies go to onBindResult, which parses and reports them.
 */
package com.selrovan.usersdk.ui;

import app.user.request.ResultCallback;

/**
 * description：绑定邮箱回调
 */

class BindEmailCallback implements ResultCallback {

    final BindAccountFragment fragment;

    BindEmailCallback(BindAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        fragment.showError(e);
    }

    @Override
    public void onSuccess(String response) {
        fragment.onBindResult(response);
    }
}
