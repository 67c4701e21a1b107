/*
 * Handles the server reply to the real-name captcha check: a network failure shows a network-error
 * toast, a successful Account response moves on to submitAfterVerify, and anything else shows an
 * error toast.
 */
package app.dialog;

import android.text.TextUtils;

import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.Account;

import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;

/**
 * Result of the captcha check started by submitCaptcha. Progress is closed first on both paths, so
 * the auth request sent on success runs with no progress shown.
 */
class RealNameCaptchaCallback implements ResultCallback {

    final RealNameDialog dialog;

    RealNameCaptchaCallback(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Exception error) {
        // Progress is closed first, so the spinner never stays up after a failed request.
        this.dialog.dismissProgress();
        SdkHelper.showToast(this.dialog.getContext(), "网络错误");
    }

    @Override
    public void onSuccess(String json) {
        this.dialog.dismissProgress();
        ApiResponse<Account> response = Account.parseResponse(json);
        // A null response means the JSON didn't parse, so it falls through to the error toast, as
        // does any status other than 0.
        if (response != null && response.isSuccess()) {
            this.dialog.submitAfterVerify();
            return;
        }
        // The server message is preferred. The default text is used when the response won't parse
        // or has no message.
        String msg = "验证码不正确";
        if (response != null && !TextUtils.isEmpty(response.getMessage())) {
            msg = response.getMessage();
        }
        SdkHelper.showToast(this.dialog.getContext(), msg);
    }
}
