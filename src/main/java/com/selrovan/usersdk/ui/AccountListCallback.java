/*
 * Fills the account list dialog from the server's reply to an account-list request. A reply that
 * parses to a successful response passes its account list to the dialog. A reply that fails to
 * parse or reports failure only shows a toast. A network failure goes to the fragment's error
 * display.
 */
package com.selrovan.usersdk.ui;

import android.text.TextUtils;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;

import java.util.List;

/**
 * 账号列表回调
 */
class AccountListCallback implements ResultCallback {
	final AccountCenterFragment owner;

	AccountListCallback(AccountCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(Exception exception) {
		owner.showNetworkError(exception);
	}

	@Override
	public void onSuccess(String response) {
		ApiResponse<List<Account>> apiResponse = Account.parseListResponse(response);
		if (apiResponse == null || !apiResponse.isSuccess()) {
			// The server's own message is preferred; the fixed fallback is used when the reply
			// could not be parsed (null) or carries an empty message.
			SdkHelper.showToast(owner.activity, (apiResponse != null && !TextUtils.isEmpty(apiResponse.getMessage())) ?
					apiResponse.getMessage() : "服务器返回出错");
		} else {
			owner.accountListDialog.setAccounts(apiResponse.data);
		}
	}
}
