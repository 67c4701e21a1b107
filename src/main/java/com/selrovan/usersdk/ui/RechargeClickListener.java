/*
 * Opens the charge flow from the pay hub. It passes a ChargeSuccessCallback so the balance can be
 * reloaded after a successful charge.
 */
package com.selrovan.usersdk.ui;

import android.view.View;

import app.sdk.core.CallbackUtils;

/**
 * 跳转到充值
 */
class RechargeClickListener implements View.OnClickListener {
	final YYHPayHubActivity activity;

	RechargeClickListener(YYHPayHubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		CallbackUtils.startCharge(activity, new ChargeSuccessCallback(this));
	}
}
