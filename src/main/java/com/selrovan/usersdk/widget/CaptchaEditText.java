/*
 * A captcha code input whose send button requests a text captcha for the number returned by a
 * TargetProvider. An optional bound VoiceCaptchaView requests a voice captcha the same way. A send
 * disables both triggers and sets sending until CaptchaSendCallback clears it. A successful send
 * starts a 60-second CaptchaCountdown on the button, and its tick and finish callbacks here keep
 * the voice view disabled while counting and re-enable and reveal it afterwards. setCallback must
 * be called before either trigger is clicked, because requestCaptcha calls the provider directly.
 */
package com.selrovan.usersdk.widget;

import app.sdk.core.ResourceUtil;
import app.user.request.CaptchaSendRequest;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CaptchaEditText extends FrameLayout implements
		CaptchaCountdown.CountdownListener {

	public interface TargetProvider {
		String getTarget();
	}

	private TargetProvider callback;

	TextView captchaButton;

	CaptchaCountdown countdown;

	private EditText input;

	private boolean hideVoiceView;

	/**
	 * Set while a request is in flight and cleared only by CaptchaSendCallback; repeated clicks
	 * are ignored in the meantime.
	 */
	boolean sending;

	int sendChannel = 1;

	private int usage = 2;

	boolean voiceCalling;

	VoiceCaptchaView voiceView;

	public CaptchaEditText(Context context) {
		super(context);
		init(context, null);
	}

	public CaptchaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void bindListeners() {

	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "yyh_widget_captcha_edit"),
				this, true);
		input = (EditText) findViewById(ResourceUtil.getViewId(context,
				"captcha"));
		captchaButton = (TextView) findViewById(ResourceUtil.getViewId(context,
				"get_captcha"));
		captchaButton.setOnClickListener(new TextCaptchaClickListener(this));
		bindListeners();
	}

	private void init(Context context, AttributeSet attrs) {
		initViews(context);
		countdown = new CaptchaCountdown(60, captchaButton, "获取验证码", "再次发送%1$ds");
		countdown.setListener(this);
	}

	/**
	 * Returns without sending when a request is pending, the target is empty, or the usage has no
	 * captcha type; for example, usage 4 sends type 2.
	 */
	void requestCaptcha(boolean textCaptcha) {
		if (sending) {
			return;
		}
		String target = callback.getTarget();
		if (TextUtils.isEmpty(target)) {
			return;
		}
		// maps the form usage to the request's captcha type
		int type = 0;
		if (usage == 2) {
			type = 0;
		} else if (usage == 1) {
			type = 9;
		} else if (usage == 3) {
			type = 1;
		} else if (usage == 4) {
			type = 2;
		} else if (usage == 5) {
			type = 5;
		} else {
			return;
		}
		captchaButton.setEnabled(false);

		if (voiceView != null) {
			voiceView.setAllowSend(false);
		}
		sending = true;
		// the captcha button asks for a text captcha, the voice view for a voice one
		boolean voice = !textCaptcha;
		new CaptchaSendRequest(getContext(), type, target, voice,
				new CaptchaSendCallback(this, voice)).execute();
	}

	public Editable getText() {
		if (input == null) {
			return null;
		}
		return input.getText();
	}

	@Override
	public void onFinish() {
		if (voiceView != null) {
			voiceView.setAllowSend(true);
			// voiceCalling was set by the last successful send, so after a voice captcha the view
			// goes back from its sent prompt to the send link.
			if (voiceCalling) {
				voiceView.setVoiceCalling(false);
			}
			// The content stays hidden from bindVoiceView until the first countdown finishes.
			voiceView.setShowContent(true);
			if (hideVoiceView) {
				voiceView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onTick(int secondsRemaining) {
		if (voiceView != null) {
			voiceView.setAllowSend(false);
			if (voiceCalling) {
				voiceView.setVoiceCalling(true);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here runs finish, so onFinish still fires and no queued tick touches the view
		// after detach.
		if (countdown != null) {
			countdown.cancel();
		}
		super.onDetachedFromWindow();
	}

	public void setCallback(TargetProvider callback) {
		this.callback = callback;
	}

	public void setSendChannel(int sendChannel) {
		this.sendChannel = sendChannel;
	}

	public void setText(int resId) {
		input.setText(resId);
	}

	public void setText(CharSequence text) {
		input.setText(text);
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}

	public void bindVoiceView(VoiceCaptchaView voiceView, boolean hideWhenNoSign) {
		this.voiceView = voiceView;
		this.hideVoiceView = hideWhenNoSign;
		if (voiceView != null) {
			voiceView.setShowContent(false);
			if (hideWhenNoSign) {
				voiceView.setVisibility(View.GONE);
			}
			voiceView.setSendClickListener(new VoiceCaptchaClickListener(this));
		}
	}

	public void setVoiceCaptchaView(VoiceCaptchaView voiceView) {
		bindVoiceView(voiceView, false);
	}

}
