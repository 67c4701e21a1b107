/*
 * Callback for the wares query that precedes payment. It reports failures to the game's
 * PayResultCallback with codes 2012 (network), 2013 (API) or 2014 (signature check). After a
 * successful check it opens YYHPayHubActivity with the returned ware and the order fields from
 * PayParams. Every outcome is logged through LogWriter.logPay, and the progress dialog is
 * dismissed on every path.
 */
package app.sdk.core;

import app.dialog.ProgressDialog;
import app.user.request.ResultCallback;

import android.app.Activity;

import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.Ware;
import com.selrovan.usersdk.ui.YYHPayHubActivity;
import com.yyh.sdk.PayParams;
import com.yyh.sdk.PayResultCallback;

final class PayQueryCallback implements ResultCallback {

    final Activity activity;
    final PayParams params;
    final PayResultCallback callback;
    final ProgressDialog dialog;

    PayQueryCallback(Activity activity, PayParams params, PayResultCallback callback, ProgressDialog dialog) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Exception e) {
        // This message is shown as a toast and also passed to the callback. Code 2012 marks a
        // network failure of the query.
        String msg = "收银台启动失败:网络异常";
        SdkHelper.showToast(activity, msg);
        callback.onPayFailed(2012, msg);
        LogWriter.logPay(activity, 2012, params.toString());
        LogUtils.error("YYHPayUtils", "QueryWaresRequest Error -> " + e.getMessage());
        dialog.dismiss();
    }

    @Override
    public void onSuccess(String content) {
        ApiResponse<Ware> apiResponse = Ware.parseResponse(content);
        // A null response or an unsuccessful one is treated as an API failure with code 2013, and
        // the log line uses the server message when there is one.
        if (apiResponse == null || !apiResponse.isSuccess()) {
            String errMsg = "收银台启动失败:api异常";
            SdkHelper.showToast(activity, errMsg);
            callback.onPayFailed(2013, errMsg);
            LogWriter.logPay(activity, 2013, params.toString());
            LogUtils.error("YYHPayUtils", "QueryWaresRequest Error -> " +
                    (apiResponse != null? apiResponse.getMessage(): "response is null"));
        } else {
            // The pay hub opens only after the ware's own signature check passes. Code 2010 is
            // logged for a launch, and 2014 is reported when the check fails.
            if (apiResponse.data.verifySign()) {
                activity.startActivity(YYHPayHubActivity.createIntent(activity, apiResponse.data,
                        params.cpOrderId, params.cpPrivateInfo, params.notifyUrl));
                LogWriter.logPay(activity, 2010, params.toString());
            } else {
                String errMsg = "收银台启动失败:验签失败";
                SdkHelper.showToast(activity, errMsg);
                callback.onPayFailed(2014, errMsg);
                LogWriter.logPay(activity, 2014, params.toString());
            }
        }
        // The single dismiss after both branches closes the dialog whatever the outcome.
        dialog.dismiss();
    }
}
