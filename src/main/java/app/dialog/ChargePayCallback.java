/*
 * Handles the result of a charge payment started from the charge dialog; the result code and order
 * id are always written to the charge log before either branch runs.
 */
package app.dialog;

import com.selrovan.pay.PayCallback;
import com.selrovan.pay.PayResult;

import app.sdk.core.CallbackUtils;
import app.sdk.core.LogWriter;
import app.sdk.core.SdkHelper;

/**
 * Every result is logged with its code. Only 1001 fires the callback, closes the dialog and
 * finishes the activity. Other codes show the result text and leave the dialog open.
 */
class ChargePayCallback implements PayCallback {

    final ChargeDialog dialog;

    ChargePayCallback(ChargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPayResult(PayResult payResult) {
        LogWriter.logCharge(this.dialog.activity, payResult.getResultCode(), "orderId=" + payResult.getOrderId());
        if (payResult.getResultCode() == 1001) {
            CallbackUtils.invokeCallback();
            // The dialog is dismissed before the activity finishes, so the dialog does not outlive
            // the window it was shown in.
            dialog.dismiss();
            dialog.activity.finish();
        } else {
            SdkHelper.showToast(dialog.activity, payResult.getResultStr());
        }
    }
}
