/*
 * Receives the payment outcome for the pay hub activity. Every result is logged with its code and
 * order id. Only code 1001 reports result 0 with the success text and closes the activity; any
 * other code shows the result string as a toast and leaves the activity open.
 */
package com.selrovan.usersdk.ui;

import app.sdk.core.CallbackUtils;
import app.sdk.core.LogWriter;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;

import com.selrovan.pay.PayCallback;
import com.selrovan.pay.PayResult;

/**
 * 支付结果
 */
class PayHubResultCallback implements PayCallback {

    final YYHPayHubActivity activity;

    PayHubResultCallback(YYHPayHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayResult(PayResult payResult) {
        LogWriter.logPay(activity, payResult.getResultCode(),
            "orderId=" + payResult.getOrderId());
        if (payResult.getResultCode() == 1001) {
            CallbackUtils.notifyResult(0,
                activity.getString(ResourceUtil.getStringId(activity,
                    "yyh_text_pay_success")));
            activity.finish();
        } else {
            SdkHelper.showToast(activity, payResult.getResultStr());
        }
    }
}
