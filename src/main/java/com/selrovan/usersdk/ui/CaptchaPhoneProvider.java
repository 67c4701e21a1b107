package com.selrovan.usersdk.ui;

import app.sdk.core.InputValidator;

import com.selrovan.usersdk.widget.CaptchaEditText;

class CaptchaPhoneProvider implements CaptchaEditText.TargetProvider {
    final AuthenticationFragment owner;

    CaptchaPhoneProvider(AuthenticationFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public String getTarget() {
        return InputValidator.getPhoneInput(owner.phoneInput);
    }
}
