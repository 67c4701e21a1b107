/*
 * Watches the username field and, after each edit, compares the whole text with three commands.
 * ".info" toasts the SDK version, ".verify" starts the fragment's package verification request,
 * and ".debug" turns on the SDK debug mode with a toast.
 */
package com.selrovan.usersdk.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.sdk.core.SdkHelper;

import com.yyh.sdk.YYHSDKAPI;

/**
 * 用户名监听器
 */
class UsernameWatcher implements TextWatcher {

    final LoginFragment fragment;

    UsernameWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        handleDebugCommand(s.toString());
    }

    /**
     * 输入特定调试指令时执行对应操作<br>
     */
    private void handleDebugCommand(String input) {
        // Matching uses equality with the full field text, so ".info " with a trailing space, or
        // any other surrounding text, does nothing.
        if (".info".equals(input)) {
            SdkHelper.showToast(fragment.activity, "版本号：" + SdkHelper.getSdkVersion());
        } else if (".verify".equals(input)) {
            fragment.requestCpVerify();
        } else if (".debug".equals(input)) {
            YYHSDKAPI.setDebugModel(true);
            SdkHelper.showToast(fragment.activity, "开启Debug模式");
        }
    }

}
