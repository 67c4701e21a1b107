/*
 * Click handler for the voice send link; it asks its owner for a voice captcha.
 */
package com.selrovan.usersdk.widget;

import android.view.View;

class VoiceCaptchaClickListener implements View.OnClickListener {

	CaptchaEditText owner;

	VoiceCaptchaClickListener(CaptchaEditText owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.requestCaptcha(false);
	}
}
