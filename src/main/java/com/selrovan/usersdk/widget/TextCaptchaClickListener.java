/*
 * Click handler that ignores the clicked view, so every tap asks the owning CaptchaEditText for a
 * new captcha.
 */
package com.selrovan.usersdk.widget;

import android.view.View;

/**
 * Requests a text captcha via requestCaptcha(true); it is attached to the get_captcha button.
 */
class TextCaptchaClickListener implements View.OnClickListener {

	CaptchaEditText owner;

	TextCaptchaClickListener(CaptchaEditText owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.requestCaptcha(true);
	}
}
