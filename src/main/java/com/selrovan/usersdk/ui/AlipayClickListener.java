/*
 * Starts an Alipay order from the pay hub. Clicks that fall inside the hub's repeat-click window
 * are only logged.
 */
package com.selrovan.usersdk.ui;

import android.view.View;

import app.sdk.core.LogUtils;

/**
 * 支付宝支付
 */
class AlipayClickListener implements View.OnClickListener {
	final YYHPayHubActivity activity;

	AlipayClickListener(YYHPayHubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.isRepeatClick()) {
			LogUtils.log("YYHPayHubActivity", "频繁操作");
		} else {
			activity.createOrder("ALIPAY_MOBILE");
		}
	}
}
