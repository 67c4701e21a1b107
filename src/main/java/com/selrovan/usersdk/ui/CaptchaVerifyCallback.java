/*
 * Handles the server's reply to a captcha check in the account center. A failed or unparsable
 * reply shows the server's message, or a fixed one. Success closes any open form dialog and opens
 * form type 4.
 */
package com.selrovan.usersdk.ui;

import android.text.TextUtils;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

import app.sdk.core.LogUtils;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;

/**
 * 验证验证码回调
 */
class CaptchaVerifyCallback implements ResultCallback {
	final AccountCenterFragment owner;

	CaptchaVerifyCallback(AccountCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(Exception exception) {
		owner.showNetworkError(exception);
	}

	@Override
	public void onSuccess(String response) {
		owner.hideLoading();
		ApiResponse<Account> apiResponse = Account.parseResponse(response);
		if (apiResponse == null || !apiResponse.isSuccess()) {
			SdkHelper.showToast(owner.activity, (apiResponse != null && !TextUtils.isEmpty(apiResponse.getMessage())) ?
					apiResponse.getMessage() : "验证码不正确");
		} else {
			LogUtils.log("YYHAccountAccountFragment", "verify captcha success...");
			// formDialog may be null if no form is showing. Dismissing the current one first keeps
			// the next form from stacking on top of it.
			if (owner.formDialog != null) {
				owner.formDialog.dismiss();
			}
			owner.showFormDialog(4);
		}
	}
}
