/*
 * Handles the create-order reply for YYHPayHubActivity. A successful, signature-verified order
 * starts payment through the chosen channel, and every other outcome shows a toast. Each path
 * writes a pay log entry with its own code, built from waresInfo plus "&payChannel=", and the
 * progress dialog is dismissed on every path.
 */
package com.selrovan.usersdk.ui;

import com.selrovan.pay.PayType;

import app.dialog.ProgressDialog;
import app.sdk.core.LogUtils;
import app.sdk.core.LogWriter;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.CreateOrderResult;

class CreateOrderCallback implements ResultCallback {

    CreateOrderCallback(YYHPayHubActivity activity, String payChannel, ProgressDialog dialog) {
        this.activity = activity;
        this.payChannel = payChannel;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Exception e) {
        SdkHelper.showToast(this.activity, "下单失败:网络异常");
        LogUtils.error("YYHPayHubActivity", "CreateOrder Error -> " + e.getMessage());
        LogWriter.logPay(this.activity, 3012, this.activity.waresInfo.toString() + "&payChannel=" + this.payChannel);
        this.dialog.dismiss();
    }

    @Override
    public void onSuccess(String result) {
        ApiResponse<CreateOrderResult> response = CreateOrderResult.parseResponse(result);
        if ((response != null) && (response.isSuccess())) {
            if (response.data.verifySign()) {
                PayType type;
                // Only "WX_MWEB" selects the WeChat H5 channel; any other channel string falls
                // through to Alipay.
                if (this.payChannel.equals("WX_MWEB"))
                    type = PayType.WECHAT_H5_CHANNEL;
                else
                    type = PayType.ALIPAY_CHANNEL;
                // The pay order id and parameters from the verified response go directly to
                // startPay, and the success log is written after payment has been started.
                this.activity.startPay(type, response.data.payOrderId, response.data.payParams);
                LogWriter.logPay(this.activity, 3010, this.activity.waresInfo.toString() + "&payChannel=" + this.payChannel);
            } else {

                // The API reported success but verifySign failed, so payment is not started.
                SdkHelper.showToast(this.activity, "下单失败:验签失败");
                LogWriter.logPay(this.activity, 3014, this.activity.waresInfo.toString() + "&payChannel=" + this.payChannel);
            }
        } else {

            // When the response is null, the toast shows a fixed fallback and the log says the
            // response was null.
            SdkHelper.showToast(this.activity, "下单失败:" + (response != null ? response.getMessage() : "api异常"));
            LogUtils.error("YYHPayHubActivity", "CreateOrder Error -> " + (response != null ? response.getMessage() : "response is null"));
            LogWriter.logPay(this.activity, 3013, this.activity.waresInfo.toString() + "&payChannel=" + this.payChannel);
        }
        this.dialog.dismiss();
    }

    final YYHPayHubActivity activity;
    final String payChannel;
    final ProgressDialog dialog;
}
