/*
 * Receives the real-name request result for a RealNameDialog, and dismisses the progress dialog
 * first on both paths. On success it copies the entered phone (only when the account had none),
 * name and ID into the dialog's account. It then broadcasts ACTION_AUTHENTICATION_SUCCESS locally,
 * resumes a pending pay or charge, and closes the dialog. On failure it toasts the server message,
 * or a default text when there is none.
 */
package app.dialog;

import android.content.Intent;
import android.text.TextUtils;

import android.support.v4.content.LocalBroadcastManager;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

import app.sdk.core.CallbackUtils;
import app.sdk.core.InputValidator;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;

class RealNameListener implements ResultCallback {

    final RealNameDialog dialog;

    RealNameListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Exception error) {
        this.dialog.dismissProgress();
        SdkHelper.showToast(this.dialog.getContext(), "网络错误");
    }

    @Override
    public void onSuccess(String json) {
        this.dialog.dismissProgress();
        ApiResponse<Account> response = Account.parseResponse(json);
        if (response != null && response.isSuccess()) {
            if (!this.dialog.hasPhone) {
                // With hasPhone true, the field holds only a masked copy, so the phone is read
                // from it only when the user typed a fresh number.
                this.dialog.account.phone = InputValidator.getPhoneInput(this.dialog.phoneInput);
            }
            this.dialog.account.name = InputValidator.getRealNameInput(this.dialog.nameInput);
            this.dialog.account.idcard = InputValidator.getIdCardInput(this.dialog.idcardInput);
            SdkHelper.showToast(this.dialog.getContext(), "实名认证成功");
            // Sent through LocalBroadcastManager, so only receivers registered in this process are
            // notified.
            LocalBroadcastManager.getInstance(this.dialog.getContext()).sendBroadcast(new Intent("ACTION_AUTHENTICATION_SUCCESS"));
            // Same order as the close button: the pending charge opens only when no pending pay
            // is set.
            if (this.dialog.pendingPay != null) {
                CallbackUtils.invokeCallback(this.dialog.pendingPay);
            } else if (this.dialog.pendingCharge != null) {
                CallbackUtils.invokeCallback(this.dialog.pendingCharge);
            }
            this.dialog.dismiss();
            return;
        }
        // On failure the dialog stays open with its inputs, so the user can correct them and
        // submit again.
        String msg = "实名认证失败";
        if (response != null && !TextUtils.isEmpty(response.getMessage())) {
            msg = response.getMessage();
        }
        SdkHelper.showToast(this.dialog.getContext(), msg);
    }
}
