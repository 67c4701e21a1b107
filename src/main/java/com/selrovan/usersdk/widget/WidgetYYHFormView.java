/*
 * An account form that shows one set of fields per use type: 3 is phone and captcha, 4 is new
 * phone and captcha, 5 is old and new password, 7 is the masked account phone and captcha, and 8
 * is password. It also serves as the captcha input's TargetProvider, so the number a captcha is
 * sent to follows the same use type. isFormValid reports whether every field the current type
 * needs yields a non-null value from its getter. Call setUseType first, since the default type 0
 * has no target and is never valid.
 */
package com.selrovan.usersdk.widget;

import app.account.login.AccountManager;
import app.sdk.core.InputValidator;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovan.usersdk.model.Account;

@SuppressLint("HandlerLeak")
public class WidgetYYHFormView extends LinearLayout implements CaptchaEditText.TargetProvider {
	private EditText passwordInput;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText phoneInput;
	private TextView oldPhoneText;
	private EditText newPhoneInput;
	private CaptchaEditText captchaInput;
	/**
	 * One of 3, 4, 5, 7 or 8; any other value leaves visibility unchanged, has no captcha target
	 * and fails isFormValid.
	 */
	private int useType = 0;
	private VoiceCaptchaView voiceCaptchaView;

	public WidgetYYHFormView(Context context) {
		super(context);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public WidgetYYHFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skips inflation in a layout editor preview, which leaves the field references null.
		if (!isInEditMode()) {
			initViews(context);
		}
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "yyh_widget_form"), this);
		phoneInput = (EditText) findViewById(ResourceUtil.getViewId(context, "edit_form_phone"));
		oldPhoneText = (TextView) findViewById(ResourceUtil.getViewId(context, "edit_form_oldPhone"));
		newPhoneInput = (EditText) findViewById(ResourceUtil.getViewId(context, "edit_form_newPhone"));
		captchaInput = (CaptchaEditText) findViewById(ResourceUtil.getViewId(context, "edit_form_captcha"));
		passwordInput = (EditText) findViewById(ResourceUtil.getViewId(context, "edit_form_password"));
		oldPasswordInput = (EditText) findViewById(ResourceUtil.getViewId(context, "edit_form_oldPassword"));
		newPasswordInput = (EditText) findViewById(ResourceUtil.getViewId(context, "edit_form_newPassword"));
		voiceCaptchaView = (VoiceCaptchaView) findViewById(ResourceUtil.getViewId(context, "edit_form_voiceCaptcha"));
		// Channel 1 selects the phone wording in the send-success toast.
		captchaInput.setSendChannel(1);
		captchaInput.setVoiceCaptchaView(voiceCaptchaView);
		captchaInput.setCallback(this);
	}

	/**
	 * Each is*Filled check treats a null getter result as missing; most getters delegate to
	 * InputValidator.
	 */
	private boolean isPhoneCaptchaFilled() {
		if (getPhone() == null || getCaptcha() == null) {
			return false;
		}
		return true;
	}

	/**
	 * Type 5 needs both the old and the new password.
	 */
	private boolean isPasswordChangeFilled() {
		if (getOldPassword() == null || getNewPassword() == null) {
			return false;
		}
		return true;
	}

	private boolean isNewPhoneCaptchaFilled() {
		if (getNewPhone() == null || getCaptcha() == null) {
			return false;
		}
		return true;
	}

	private boolean isPasswordFilled() {
		if (getPassword() == null) {
			return false;
		}
		return true;
	}

	private boolean isOldPhoneCaptchaFilled() {
		if (getOldPhone() == null || getCaptcha() == null) {
			return false;
		}
		return true;
	}

	@Override
	public String getTarget() {
		if (useType == 3) {
			return getPhone();
		} else if (useType == 4) {
			return getNewPhone();
		} else if (useType == 7) {
			return getOldPhone();
		}

		return null;
	}

	public boolean isFormValid() {
		// Type 7 calls getOldPhone, so checking validity may show its failure toast.
		if (useType == 7) {
			return isOldPhoneCaptchaFilled();
		} else if (useType == 4) {
			return isNewPhoneCaptchaFilled();
		} else if (useType == 3) {
			return isPhoneCaptchaFilled();
		} else if (useType == 5) {
			return isPasswordChangeFilled();
		} else if (useType == 8) {
			return isPasswordFilled();
		}

		return false;
	}

	public String getCaptcha() {
		return InputValidator.getCaptchaInput(captchaInput);
	}

	public String getNewPassword() {
		return InputValidator.getNewPasswordInput(newPasswordInput);
	}

	public String getNewPhone() {
		return InputValidator.getNewPhoneInput(newPhoneInput);
	}

	public String getOldPassword() {
		return InputValidator.getOldPasswordInput(oldPasswordInput);
	}

	public String getOldPhone() {
		// The literal string "null" is rejected along with empty values; on failure a toast is
		// shown and null returned, so every caller, including getTarget and isFormValid, can
		// trigger the toast.
		Account account = AccountManager.getAccount();
		if (account != null && !TextUtils.isEmpty(account.phone) && !account.phone.equals("null")) {
			return account.phone;
		} else {
			SdkHelper.showToast(oldPhoneText.getContext(), "获取原手机号失败");
		}
		return null;
	}

	public String getPassword() {
		return InputValidator.getPasswordInput(passwordInput);
	}

	public String getPhone() {
		return InputValidator.getPhoneInput(phoneInput);
	}

	@SuppressLint("NewApi")
	public void setUseType(int useType) {
		this.useType = useType;

		if (this.useType == 3) {
			phoneInput.setVisibility(View.VISIBLE);
			oldPhoneText.setVisibility(View.GONE);
			newPhoneInput.setVisibility(View.GONE);
			captchaInput.setVisibility(View.VISIBLE);
			passwordInput.setVisibility(View.GONE);
			oldPasswordInput.setVisibility(View.GONE);
			newPasswordInput.setVisibility(View.GONE);
			voiceCaptchaView.setVisibility(View.VISIBLE);
			// Both phone types use usage 4, which CaptchaEditText maps to request type 2; type 7
			// uses usage 5, which maps to type 5.
			captchaInput.setUsage(4);
		} else if (this.useType == 4) {
			phoneInput.setVisibility(View.GONE);
			oldPhoneText.setVisibility(View.GONE);
			newPhoneInput.setVisibility(View.VISIBLE);
			captchaInput.setVisibility(View.VISIBLE);
			passwordInput.setVisibility(View.GONE);
			oldPasswordInput.setVisibility(View.GONE);
			newPasswordInput.setVisibility(View.GONE);
			voiceCaptchaView.setVisibility(View.VISIBLE);
			captchaInput.setUsage(4);
		} else if (this.useType == 5) {
			phoneInput.setVisibility(View.GONE);
			oldPhoneText.setVisibility(View.GONE);
			newPhoneInput.setVisibility(View.GONE);
			// Types 5 and 8 hide the captcha and leave its usage as it was.
			captchaInput.setVisibility(View.GONE);
			passwordInput.setVisibility(View.GONE);
			oldPasswordInput.setVisibility(View.VISIBLE);
			newPasswordInput.setVisibility(View.VISIBLE);
			voiceCaptchaView.setVisibility(View.GONE);
		} else if (this.useType == 7) {
			phoneInput.setVisibility(View.GONE);
			oldPhoneText.setVisibility(View.VISIBLE);
			String phone = getOldPhone();
			if (phone != null) {
				try {
					// Keeps the first three and last four characters, so an 11-digit number
					// becomes 3 digits, ****, then 4 digits; a value under 4 characters throws,
					// and the catch leaves it unmasked for display.
					phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
				} catch (Exception e) {
					e.printStackTrace();
				}
				oldPhoneText.setText(phone);
			}
			newPhoneInput.setVisibility(View.GONE);
			captchaInput.setVisibility(View.VISIBLE);
			passwordInput.setVisibility(View.GONE);
			oldPasswordInput.setVisibility(View.GONE);
			newPasswordInput.setVisibility(View.GONE);
			voiceCaptchaView.setVisibility(View.VISIBLE);
			captchaInput.setUsage(5);
		} else if (this.useType == 8) {
			phoneInput.setVisibility(View.GONE);
			oldPhoneText.setVisibility(View.GONE);
			newPhoneInput.setVisibility(View.GONE);
			captchaInput.setVisibility(View.GONE);
			passwordInput.setVisibility(View.VISIBLE);
			oldPasswordInput.setVisibility(View.GONE);
			newPasswordInput.setVisibility(View.GONE);
			voiceCaptchaView.setVisibility(View.GONE);
		}

		// Fields are cleared on every call whatever the type, so switching types never carries
		// input over; the captcha countdown is not reset.
		phoneInput.setText("");
		newPhoneInput.setText("");
		captchaInput.setText("");
		passwordInput.setText("");
		oldPasswordInput.setText("");
		newPasswordInput.setText("");
	}
}
