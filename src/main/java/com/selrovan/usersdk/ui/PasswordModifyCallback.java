/*
 * Handles the reply to a password change. On success it shows a toast, stores any new ticket the
 * server returns and closes the form. It also saves the new password to preferences when the
 * current account is in quick-login state. Failures show the server message or a fallback.
 */
package com.selrovan.usersdk.ui;

import android.text.TextUtils;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

import app.account.login.AccountManager;
import app.account.login.PreferenceHelper;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;

/**
 * 密码修改回调
 */
class PasswordModifyCallback implements ResultCallback {
	final AccountCenterFragment owner;
	/**
	 * Kept from the request so it can be written to preferences only after the server confirms the
	 * change.
	 */
	final String newPassword;

	PasswordModifyCallback(AccountCenterFragment owner, String newPassword) {
		this.owner = owner;
		this.newPassword = newPassword;
	}

	@Override
	public void onFailure(Exception exception) {
		owner.showNetworkError(exception);
	}

	@Override
	public void onSuccess(String response) {
		owner.hideLoading();
		ApiResponse<Account> apiResponse = Account.parseResponse(response);
		if (apiResponse != null && apiResponse.isSuccess()) {
			SdkHelper.showToast(owner.activity, "修改成功");
			// The stored ticket is replaced only when the reply carries a non-empty one; otherwise
			// the existing ticket stays.
			if (!TextUtils.isEmpty(apiResponse.data.ticket)) {
				// The saved quick-login password must track the change, or a later quick login
				// would use the old one.
				if (AccountManager.getAccount().isGsouLoginState()) {
					PreferenceHelper.putString(owner.getActivity(), "yyh_quick_login_password", newPassword);
				}
				AccountManager.saveTicket(owner.getActivity(), apiResponse.data.ticket);
			}
			if (owner.formDialog != null) {
				owner.formDialog.dismiss();
			}
		} else {
			SdkHelper.showToast(owner.activity, (apiResponse != null && !TextUtils.isEmpty(apiResponse.getMessage())) ?
					apiResponse.getMessage() : "服务器返回出错");
		}
	}
}
