package com.selrovan.usersdk.ui;

import android.view.View;
import android.widget.RadioGroup;

import app.account.login.PreferenceHelper;

class UnreadTabListener implements RadioGroup.OnCheckedChangeListener {
    final MessageCenterFragment owner;

    UnreadTabListener(MessageCenterFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        MessageCenterFragment.OnUnReadCallback callback;
        if (owner.notifyTab.getId() == checkedId) {
            PreferenceHelper.putBoolean(owner.getActivity(), "key_cp_notification_unread", false);
            owner.notifyUnreadDot.setVisibility(View.GONE);
            owner.pager.setCurrentItem(0);
        } else if (owner.letterTab.getId() == checkedId) {
            PreferenceHelper.putBoolean(owner.getActivity(), "key_private_letter_unread", false);
            owner.letterUnreadDot.setVisibility(View.GONE);
            owner.pager.setCurrentItem(1);
        }
        callback = owner.getCallback();
        if (null != callback) {
            callback.onUnreadChanged();
        }
    }

}
