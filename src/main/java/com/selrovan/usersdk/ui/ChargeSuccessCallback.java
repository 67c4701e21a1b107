/*
 * Refreshes the pay hub's bean balance for the current account after a charge succeeds, then
 * confirms with a toast. It reaches the activity through the RechargeClickListener that created
 * it.
 */
package com.selrovan.usersdk.ui;

import com.yyh.sdk.ChargeResultCallback;

import app.account.login.AccountManager;
import app.sdk.core.SdkHelper;

/**
 * 充值结果回调
 */
class ChargeSuccessCallback implements ChargeResultCallback {
	final RechargeClickListener owner;

	ChargeSuccessCallback(RechargeClickListener listener) {
		this.owner = listener;
	}

	@Override
	public void onChargeSuccess() {
		owner.activity.loadPayBalance(AccountManager.getAccount().userName);
		SdkHelper.showToast(owner.activity, "充值成功");
	}
}
