/*
 * Click handler for the Alipay option in ChargeDialog. When the dialog reports a repeat click it
 * only logs a warning; otherwise it places an order on the ALIPAY_MOBILE channel.
 */
package app.dialog;

import android.view.View;

import app.sdk.core.LogUtils;

class AlipayClickListener implements View.OnClickListener {

    final ChargeDialog dialog;

    AlipayClickListener(ChargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.isRepeatClick()) {
            LogUtils.warn("YYHChargePayDialog", "频繁操作");
        } else {
            this.dialog.placeOrder("ALIPAY_MOBILE");
        }
    }
}
