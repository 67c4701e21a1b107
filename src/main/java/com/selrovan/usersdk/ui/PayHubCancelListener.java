/*
 * Confirm action of the payment cancel dialog. It reports result code 2 with the localized
 * pay-cancel text through CallbackUtils, then closes the pay hub activity.
 */
package com.selrovan.usersdk.ui;

import android.view.View;

import app.dialog.PayCancelDialog;
import app.sdk.core.CallbackUtils;
import app.sdk.core.ResourceUtil;

/**
 * 支付取消点击
 */
class PayHubCancelListener implements PayCancelDialog.PayCancelCallback {

    final YYHPayHubActivity activity;

    PayHubCancelListener(YYHPayHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CallbackUtils.notifyResult(2,
            activity.getString(ResourceUtil.getStringId(activity,
                "yyh_text_pay_cancel")));
        activity.finish();
    }
}
