/*
 * Supplies the captcha widget with the phone number in the real-name dialog's phone field;
 * getTarget reads it again through InputValidator on every call, so later edits are seen.
 */
package app.dialog;

import app.sdk.core.InputValidator;

import com.selrovan.usersdk.widget.CaptchaEditText;

/**
 * Lets the captcha widget read the phone number as currently typed in the real-name dialog.
 */
class CaptchaPhoneProvider implements CaptchaEditText.TargetProvider {

    final RealNameDialog dialog;

    CaptchaPhoneProvider(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getTarget() {
        return InputValidator.getPhoneInput(dialog.phoneInput);
    }
}
