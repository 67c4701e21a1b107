/*
 * Click handler for the WeChat option in ChargeDialog. When the dialog reports a repeat click it
 * only logs a warning; otherwise it places an order on the WX_MWEB channel, which PayOrderCallback
 * maps to WeChat H5 pay.
 */
package app.dialog;

import android.view.View;

import app.sdk.core.LogUtils;

class WechatClickListener implements View.OnClickListener {

    final ChargeDialog dialog;

    WechatClickListener(ChargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.isRepeatClick()) {
            LogUtils.warn("YYHChargePayDialog", "频繁操作");
        } else {
            this.dialog.placeOrder("WX_MWEB");
        }
    }
}
