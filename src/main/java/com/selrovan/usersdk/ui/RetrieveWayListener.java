/*
 * Maps the password-reset radio group to RetrievePasswordFragment.switchWay: the phone button
 * passes true and the mail button passes false. Any other checked id, such as -1 when the group is
 * cleared, changes nothing.
 */
package com.selrovan.usersdk.ui;

import android.widget.RadioGroup;

import app.sdk.core.ResourceUtil;

/**
 * description：找回密码方式选择器
 */

class RetrieveWayListener implements RadioGroup.OnCheckedChangeListener {

    final RetrievePasswordFragment fragment;

    RetrieveWayListener(RetrievePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == ResourceUtil.getViewId(fragment.getActivity(), "radio_retrievePassword_phone")) {
            fragment.switchWay(true);
        } else if (checkedId == ResourceUtil.getViewId(fragment.getActivity(), "radio_retrievePassword_mail")) {
            fragment.switchWay(false);
        }
    }
}
