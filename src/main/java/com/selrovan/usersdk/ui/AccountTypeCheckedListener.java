/*
 * Maps the phone and mail radio buttons to BindAccountFragment.switchMode(true) and
 * switchMode(false) respectively, and ignores any other checked id.
 */
package com.selrovan.usersdk.ui;

import android.widget.RadioGroup;

import app.sdk.core.ResourceUtil;

class AccountTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    AccountTypeCheckedListener(BindAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == ResourceUtil.getViewId(this.fragment.getActivity(), "radio_perfectGsouAccount_phone")) {
            this.fragment.switchMode(true);
        } else if (checkedId == ResourceUtil.getViewId(this.fragment.getActivity(), "radio_perfectGsouAccount_mail")) {
            this.fragment.switchMode(false);
        }
    }

    final BindAccountFragment fragment;
}
