/*
 * Handles the reply to the final pay-consume request for YYHPayHubActivity. A successful,
 * signature-verified result reports success through CallbackUtils and closes the activity. A
 * failed signature check or API error shows a toast and leaves the activity open. Each outcome
 * writes its own pay log code with waresInfo.
 */
package com.selrovan.usersdk.ui;

import android.text.TextUtils;

import app.dialog.ProgressDialog;
import app.sdk.core.CallbackUtils;
import app.sdk.core.LogUtils;
import app.sdk.core.LogWriter;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.OrderQueryResult;

class PayConsumeCallback implements ResultCallback {
    PayConsumeCallback(YYHPayHubActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Exception e) {
        SdkHelper.showToast(this.activity, "支付失败:网络异常");
        LogUtils.error("YYHPayHubActivity", "ConsumePayBean Error -> " + e.getMessage());
        LogWriter.logPay(this.activity, 4012, this.activity.waresInfo.toString());
        this.dialog.dismiss();
    }

    @Override
    public void onSuccess(String result) {
        ApiResponse<OrderQueryResult> response = OrderQueryResult.parseResponse(result);
        if ((response != null) && (response.isSuccess())) {
            if (response.data.verifySign()) {
                // Result code 0 and the localized success text go to the registered pay callback
                // before the activity finishes.
                CallbackUtils.notifyPayResult(0, this.activity.getString(ResourceUtil.getStringId(this.activity, "yyh_text_pay_success")));
                LogWriter.logPay(this.activity, 4010, this.activity.waresInfo.toString());
                this.activity.finish();
            } else {
                // The API reported success but verifySign failed, so nothing is reported to the
                // pay callback.
                SdkHelper.showToast(this.activity, "支付失败:验签失败");
                LogWriter.logPay(this.activity, 4014, this.activity.waresInfo.toString());
            }
        } else {
            // A server message replaces the fallback text only when the response exists and the
            // message is non-empty.
            String msg = "支付失败:api异常";
            if ((response != null) && (!TextUtils.isEmpty(response.getMessage()))) {
                msg = response.getMessage();
            }
            SdkHelper.showToast(this.activity, msg);
            LogWriter.logPay(this.activity, 4013, this.activity.waresInfo.toString());
        }
        // Runs on every success path, even after finish() has been called.
        this.dialog.dismiss();
    }

    final YYHPayHubActivity activity;
    final ProgressDialog dialog;
}
