/*
 * Starts a WeChat order from the pay hub. It first checks the shared repeat-click window, then
 * whether the client is installed.
 */
package com.selrovan.usersdk.ui;

import android.view.View;

import app.sdk.core.LogUtils;
import app.sdk.core.SdkHelper;

/**
 * 微信支付
 */
class WechatClickListener implements View.OnClickListener {
	final YYHPayHubActivity activity;

	WechatClickListener(YYHPayHubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The order of checks matters: isRepeatClick records an accepted click time, so a click
		// rejected for a missing client still starts a new window.
		if (activity.isRepeatClick()) {
			LogUtils.log("YYHPayHubActivity", "频繁操作");
		} else if (!activity.isWechatInstalled()) {
			SdkHelper.showToast(activity, "请安装最新版微信客户端");
		} else {
			activity.createOrder("WX_MWEB");
		}
	}
}
