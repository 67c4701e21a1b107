/*
 * Real-name verification dialog for the logged-in account. The constructor builds the view only
 * when an account exists, and show() otherwise toasts instead of displaying. An already verified
 * account is shown read-only, with the phone and ID masked. Otherwise the submit button runs
 * submit(). When the account has no phone, submit verifies a captcha first, and
 * RealNameCaptchaCallback then calls submitAfterVerify. In both cases RealNameRequest is sent, and
 * RealNameListener updates the account and resumes a pending pay or charge.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ChargeRequest;
import com.selrovan.usersdk.model.PayRequest;
import com.selrovan.usersdk.widget.CaptchaEditText;
import com.selrovan.usersdk.widget.VoiceCaptchaView;
import com.yyh.sdk.YYHSDKAPI;

import app.account.login.AccountManager;
import app.sdk.core.DisplayUtils;
import app.sdk.core.InputValidator;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;
import app.user.request.CaptchaVerifyRequest;
import app.user.request.RealNameRequest;

public class RealNameDialog extends Dialog {

    /**
     * Resumed by RealNameListener after a successful verification: pendingPay if set, otherwise
     * pendingCharge.
     */
    ChargeRequest pendingCharge;
    PayRequest pendingPay;
    /**
     * Static, so one progress dialog is shared by every RealNameDialog. showProgress dismisses any
     * earlier one before replacing it.
     */
    private static ProgressDialog progressDialog;
    EditText phoneInput;
    private CaptchaEditText captchaInput;
    EditText nameInput;
    EditText idcardInput;
    Account account;
    /**
     * True when the account already has a phone. The phone and captcha fields are then hidden, and
     * submit skips captcha verification.
     */
    boolean hasPhone;

    public RealNameDialog(Activity activity) {
        this(activity, YYHSDKAPI.cpInfo.orientation);
    }

    /**
     * With no logged-in account, no view is added and the dialog stays cancelable; show() then
     * refuses to display it.
     */
    public RealNameDialog(Activity activity, int orientation) {
        super(activity, ResourceUtil.getStyleId(activity, "YYHAlertDialog"));
        this.account = AccountManager.getAccount();
        if (this.account != null) {
            this.hasPhone = !TextUtils.isEmpty(this.account.phone);
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                addContentView(createView(), DisplayUtils.getDialogLayoutParams(activity));
            } else {
                addContentView(createView(), DisplayUtils.getWideLayoutParams(activity));
            }
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Keeps the first h and last t characters and replaces the middle with stars, e.g.
     * ("abcdefghijk", 3, 4) gives "abc****hijk". Returns src unchanged when it is empty, h or t is
     * not positive, or h + t is not less than its length.
     */
    private String maskString(String src, int h, int t) {
        if (!TextUtils.isEmpty(src)
                && h > 0
                && h < src.length()
                && t > 0
                && t < src.length()
                && src.length() > h + t) {
            StringBuilder dest = new StringBuilder(src.substring(0, h));
            for (int i = 0; i < src.length() - t - h; ++i) {
                dest.append("*");
            }
            dest.append(src.substring(src.length() - t));
            return dest.toString();
        }
        return src;
    }

    /**
     * Does nothing if the phone or captcha is empty. On a good check, RealNameCaptchaCallback goes
     * on to submitAfterVerify.
     */
    private void submitCaptcha() {
        String phone = InputValidator.getPhoneInput(this.phoneInput);
        if (!TextUtils.isEmpty(phone)) {
            String captcha = InputValidator.getCaptchaInput(this.captchaInput);
            if (!TextUtils.isEmpty(captcha)) {
                showProgress("提交中...");
                new CaptchaVerifyRequest(getContext(), phone, 2, captcha, new RealNameCaptchaCallback(this)).execute();
            }
        }
    }

    /**
     * Dismisses any earlier progress dialog first, so only one stays on screen.
     */
    private void showProgress(String message) {
        dismissProgress();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Sends the account ticket with the values. RealNameListener handles the result and dismisses
     * the progress dialog on success and on failure.
     */
    private void submitAuth(String phone, String name, String idcard) {
        new RealNameRequest(getContext(), this.account.ticket, phone, name, idcard, new RealNameListener(this)).execute();
    }

    /**
     * Package-visible so that the result callbacks can close the shared progress dialog.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Wires the captcha input to CaptchaPhoneProvider. Chooses read-only or editable mode from the
     * account's verification state.
     */
    private View createView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "yyh_widget_dialog_authentication"), null);

        ImageView cancelView = (ImageView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_image_authenticationDialog_close"));
        Button submitView = (Button) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_button_authenticationDialog_submit"));

        this.phoneInput = (EditText) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_edit_authenticationDialog_phone"));
        this.captchaInput = (CaptchaEditText) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_edit_authenticationDialog_captcha"));
        this.nameInput = (EditText) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_edit_authenticationDialog_name"));
        this.idcardInput = (EditText) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_edit_authenticationDialog_idcard"));
        VoiceCaptchaView voiceCaptchaView = (VoiceCaptchaView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_edit_authenticationDialog_voiceCaptcha"));
        TextView statementView = (TextView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_text_authenticationDialog_tips"));

        this.captchaInput.setSendChannel(1);
        this.captchaInput.setUsage(4);
        this.captchaInput.bindVoiceView(voiceCaptchaView, true);  // set voice captcha
        this.captchaInput.setCallback(new CaptchaPhoneProvider(this));

        // Read-only mode hides submit and the statement with INVISIBLE rather than GONE, so the
        // layout keeps their space.
        if (this.account.isRealNameAuthentication()) {  // 已经有实名 变成展示
            this.phoneInput.setText(maskString(this.account.phone, 3, 4));
            this.phoneInput.setEnabled(false);
            this.phoneInput.setFocusable(false);
            this.captchaInput.setVisibility(View.GONE);
            voiceCaptchaView.setVisibility(View.GONE);
            this.nameInput.setText(this.account.name);
            this.nameInput.setEnabled(false);
            this.nameInput.setFocusable(false);
            this.idcardInput.setText(maskString(this.account.idcard, 3, 4));
            this.idcardInput.setEnabled(false);  // 确定状态
            this.idcardInput.setFocusable(false);
            submitView.setVisibility(View.INVISIBLE);
            statementView.setVisibility(View.INVISIBLE);
        } else {
            if (this.hasPhone) {  // 用户如果有手机号
                // The field shows only a masked copy. That is why submit reads the real number
                // from account.phone when hasPhone is true.
                this.phoneInput.setText(maskString(this.account.phone, 3, 4));
                this.phoneInput.setEnabled(false);
                this.phoneInput.setFocusable(false);
                this.captchaInput.setVisibility(View.GONE);
                voiceCaptchaView.setVisibility(View.GONE);
            }
            submitView.setOnClickListener(new SubmitClickListener(this));
        }
        // Close works in both modes and fires the callback chosen in RealNameCloseListener.
        cancelView.setOnClickListener(new RealNameCloseListener(this));

        return dialogView;
    }

    /**
     * Checks phone, name and ID in that order and stops at the first empty result. Without a
     * stored phone it goes through captcha verification, which leads to submitAfterVerify, instead
     * of submitting directly.
     */
    final void submit() {
        String phone = this.hasPhone ? this.account.phone : InputValidator.getPhoneInput(this.phoneInput);
        if (!TextUtils.isEmpty(phone)) {
            String name = InputValidator.getRealNameInput(this.nameInput);
            if (!TextUtils.isEmpty(name)) {
                String idcard = InputValidator.getIdCardInput(this.idcardInput);
                if (!TextUtils.isEmpty(idcard)) {
                    if (!this.hasPhone) {
                        submitCaptcha();
                    } else {
                        showProgress("提交中...");
                        submitAuth(phone, name, idcard);
                    }
                }
            }
        }
    }

    /**
     * Reached from the captcha path, where hasPhone is false. Reading the phone from the input
     * field therefore gives the number the user typed, not a masked copy.
     */
    final void submitAfterVerify() {
        String phone = InputValidator.getPhoneInput(this.phoneInput);
        String name = InputValidator.getRealNameInput(this.nameInput);
        String idcard = InputValidator.getIdCardInput(this.idcardInput);
        submitAuth(phone, name, idcard);
    }

    /**
     * Opened only when no pending pay is set. Returns this for chaining.
     */
    public RealNameDialog setPendingCharge(ChargeRequest pendingCharge) {
        this.pendingCharge = pendingCharge;
        return this;
    }

    /**
     * On success a pending pay takes precedence over a pending charge. Returns this for chaining.
     */
    public RealNameDialog setPendingPay(PayRequest pendingPay) {
        this.pendingPay = pendingPay;
        return this;
    }

    @Override
    public void show() {
        if (this.account != null) {
            super.show();
        } else {
            SdkHelper.showToast(getContext(), "请重新登录");
        }
    }
}
