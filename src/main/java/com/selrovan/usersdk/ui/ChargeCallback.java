/*
 * Reacts to a finished charge by showing a success toast on the given context and asking the
 * account center activity to refresh the account it shows.
 */
package com.selrovan.usersdk.ui;

import android.app.Activity;

import app.sdk.core.SdkHelper;
import com.yyh.sdk.ChargeResultCallback;

/**
 * description：充值回调
 */

class ChargeCallback implements ChargeResultCallback {

    final YYHAccountCenterActivity activity;
    final Activity context;

    ChargeCallback(YYHAccountCenterActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onChargeSuccess() {
        SdkHelper.showToast(context, "充值成功");
        activity.onAccountRefresh();
    }
}
