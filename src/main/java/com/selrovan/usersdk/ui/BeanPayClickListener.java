/*
 * Handles the pay hub's pay button: the activity drops and logs a tap it reports as a repeat, and
 * any other tap submits the payment.
 */
package com.selrovan.usersdk.ui;

import android.view.View;

import app.sdk.core.LogUtils;

class BeanPayClickListener implements View.OnClickListener {
    BeanPayClickListener(YYHPayHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.isRepeatClick()) {
            LogUtils.error("YYHPayHubActivity", "频繁操作");
            return;
        }
        this.activity.submitPayment();
    }

    final YYHPayHubActivity activity;
}
