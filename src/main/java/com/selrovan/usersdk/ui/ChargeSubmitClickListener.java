/*
 * Checks the charge amount when submit is tapped and, if it passes, opens a ChargeDialog with the
 * amount and its 应用豆 label.
 */
package com.selrovan.usersdk.ui;

import android.view.View;

import app.dialog.ChargeDialog;
import app.sdk.core.LogUtils;
import app.sdk.core.SdkHelper;

class ChargeSubmitClickListener implements View.OnClickListener {
    final YYHChargeActivity activity;

    ChargeSubmitClickListener(YYHChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //连续点击操作
        if (activity.isDoubleClick()) {
            LogUtils.error("YYHChargeActivity", "频繁操作");
            return;
        }
        int amount = activity.getAmount();
        if (amount <= 0) {
            SdkHelper.showToast(activity, "您输入的金额不正确,请重新输入!");
            return;
        }
        // fen is the amount in hundredths, so 5 gives 500; it is only used for this check.
        int fen = (int) (amount * 100f);
        if (fen <= 0) {
            SdkHelper.showToast(activity, "输入的最小金额为1元,请重新输入!");
            return;
        }
        // The upper limit is checked in whole units, so 50000 passes and 50001 is rejected.
        if (amount > 50000) {
            SdkHelper.showToast(activity, "您单次最多可支付50000元");
            return;
        }

        // 1元 == 10应用豆
        ChargeDialog dlg = new ChargeDialog(activity,
                activity.getAmount() * 10 + "应用豆", activity.getAmount());
        dlg.show();
    }
}
