/*
 * A voice captcha row made of a prefix label and a clickable send text inside a container, all
 * found by resource name after inflation. CaptchaEditText controls whether it is enabled, visible
 * and in its sent state through the setters.
 */
package com.selrovan.usersdk.widget;

import app.sdk.core.ResourceUtil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VoiceCaptchaView extends FrameLayout {
	private View container;
	private TextView prefixText;
	private TextView sendText;

	public VoiceCaptchaView(Context context) {
		super(context);
		initViews(context, null);
	}

	public VoiceCaptchaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public VoiceCaptchaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		// The two-argument inflate attaches the layout to this view, so the later lookups search
		// the inflated children.
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "yyh_widget_voice_captcha"), this);
		container = this.findViewById(ResourceUtil.getViewId(getContext(), "yyh_layout_voiceCaptcha_root"));
		prefixText = (TextView) this.findViewById(ResourceUtil.getViewId(getContext(), "yyh_text_voiceCaptcha_prefix"));
		sendText = (TextView) this.findViewById(ResourceUtil.getViewId(getContext(), "yyh_text_voiceCaptcha"));
	}

	/**
	 * Only the send text's enabled state changes; the prefix and the container are left as they
	 * are.
	 */
	public void setAllowSend(boolean allowSend) {
		sendText.setEnabled(allowSend);
	}

	public void setPrefixTextColor(int prefixTextColor) {
		prefixText.setTextColor(prefixTextColor);
	}

	public void setSendClickListener(OnClickListener listener) {
		sendText.setOnClickListener(listener);
	}

	public void setSendTextColor(ColorStateList sendTextColor) {
		sendText.setTextColor(sendTextColor);
	}

	public void setShowContent(boolean showContent) {
		// Uses GONE rather than INVISIBLE, so the hidden row takes no layout space.
		container.setVisibility(showContent ? View.VISIBLE : View.GONE);
	}

	/**
	 * true hides the send text and shows the sent prompt in the prefix; false restores the send
	 * text and the normal prefix string.
	 */
	public void setVoiceCalling(boolean voiceCalling) {
		if (voiceCalling) {
			sendText.setVisibility(View.GONE);
			prefixText.setText(ResourceUtil.getStringId(getContext(), "yyh_toast_voice_captcha_send_success"));
		} else {
			sendText.setVisibility(View.VISIBLE);
			prefixText.setText(ResourceUtil.getStringId(getContext(), "yyh_text_voice_captcha_prefix"));
		}
	}
}
