/*
 * Restores the down-arrow icon on the fragment's saved-account button whenever the drop-down popup
 * closes, however it was dismissed. LoginFragment sets the up arrow when it shows the popup.
 */
package com.selrovan.usersdk.ui;

import android.widget.PopupWindow;

import app.sdk.core.ResourceUtil;

/**
 * 最近登录账号列表消失
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    final LoginFragment fragment;

    PopupDismissListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.recordedUsernameButton.setImageResource(ResourceUtil.getDrawableId(fragment.getActivity(), "yyh_arrow_down"));
    }
}
