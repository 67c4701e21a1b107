/*
 * Handles the result of an order request started from ChargeDialog for one pay channel. A network
 * failure, or a response that is missing or not successful, shows a toast. A successful response
 * whose signature verifies starts payment through the dialog; a failed signature shows a toast
 * instead. Every outcome logs a charge event with its own code and the string
 * "payable=<amount>&payChannel=<channel>". The progress dialog is dismissed in every path.
 */
package app.dialog;

import com.selrovan.pay.PayType;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.CreateOrderResult;

import app.sdk.core.LogWriter;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;

class PayOrderCallback implements ResultCallback {

    final ChargeDialog dialog;
    final ProgressDialog progressDialog;
    final String channel;

    PayOrderCallback(ChargeDialog dialog, String channel, ProgressDialog progressDialog) {
        this.dialog = dialog;
        this.channel = channel;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onFailure(Exception error) {
        SdkHelper.showToast(this.dialog.activity, "下单失败:网络异常");
        LogWriter.logCharge(this.dialog.activity, 5012, "payable=" + this.dialog.amount + "&payChannel=" + this.channel);
        this.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(String json) {
        ApiResponse<CreateOrderResult> response = CreateOrderResult.parseResponse(json);
        if (response == null || !response.isSuccess()) {
            SdkHelper.showToast(this.dialog.activity, "下单失败:api异常");
            LogWriter.logCharge(this.dialog.activity, 5013, "payable=" + this.dialog.amount + "&payChannel=" + this.channel);
        } else if (response.data.verifySign()) {
            // Only "WX_MWEB" maps to the WeChat H5 pay type; any other channel string goes to the
            // Alipay channel.
            this.dialog.startPay(this.channel.equals("WX_MWEB") ? PayType.WECHAT_H5_CHANNEL : PayType.ALIPAY_CHANNEL, response.data.payOrderId, response.data.payParams);
            LogWriter.logCharge(this.dialog.activity, 5010, "payable=" + this.dialog.amount + "&payChannel=" + this.channel);
        } else {
            SdkHelper.showToast(this.dialog.activity, "下单失败:验签失败");
            LogWriter.logCharge(this.dialog.activity, 5014, "payable=" + this.dialog.amount + "&payChannel=" + this.channel);
        }
        this.progressDialog.dismiss();
    }
}
