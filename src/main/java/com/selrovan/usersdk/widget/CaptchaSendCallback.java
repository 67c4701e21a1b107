/*
 * Handles the result of a captcha send started by CaptchaEditText. Both outcomes clear the pending
 * flag and re-enable the send triggers. A failure or a rejected response shows a toast, while an
 * accepted one records whether the captcha was voice and starts the owner's countdown.
 */
package com.selrovan.usersdk.widget;

import app.sdk.core.LogUtils;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;

import android.text.TextUtils;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

class CaptchaSendCallback implements ResultCallback {

	CaptchaEditText owner;

	boolean voice;

	CaptchaSendCallback(CaptchaEditText owner, boolean voice) {
		this.owner = owner;
		this.voice = voice;
	}

	@Override
	public void onFailure(final Exception exception) {
		this.owner.sending = false;
		SdkHelper.showToast(this.owner.getContext(), "网络错误");
		LogUtils.log("CaptchaEditText",
				"NetWork Error -> " + exception.getMessage());
		this.owner.captchaButton.setEnabled(true);

		if (this.owner.voiceView != null) {
			this.owner.voiceView.setAllowSend(true);
		}
	}

	@Override
	public void onSuccess(final String result) {
		this.owner.sending = false;
		this.owner.captchaButton.setEnabled(true);

		if (this.owner.voiceView != null) {
			this.owner.voiceView.setAllowSend(true);
		}

		ApiResponse<Account> response = Account.parseResponse(result);

		// A null parse or an unsuccessful response shows the server's message when it has one, and
		// otherwise a fallback chosen by voice.
		if (response == null || !response.isSuccess()) {
			SdkHelper.showToast(this.owner.getContext(),
					(response != null && !TextUtils.isEmpty(response
							.getMessage())) ? response.getMessage()
							: this.voice ? "获取语音验证码失败" : "获取验证码失败");
			return;
		}

		LogUtils.log("CaptchaEditText",
				(this.voice ? "voice" : "text") + " captcha is send...");
		if (this.voice) {
			SdkHelper
					.showToastRes(
							this.owner.getContext(),
							ResourceUtil
									.getStringId(
											this.owner.getContext(),
											"yyh_toast_voice_captcha_send_success"));
		} else {
			SdkHelper.showToast(this.owner.getContext(),
					this.owner.sendChannel == 1 ? "验证码已发送至手机" : "验证码已发送至邮箱");
		}
		this.owner.voiceCalling = this.voice;
		// start runs its first tick at once, which disables the button re-enabled above; if a
		// countdown is already running it does nothing.
		this.owner.countdown.start();
	}
}
