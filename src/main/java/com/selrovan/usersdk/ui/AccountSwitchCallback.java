/*
 * Finishes an account switch started by AccountItemClickListener, reaching the fragment through
 * the listener's owner. A successful reply with account data is saved as the current account, the
 * registered account callback is told about the change, and the fragment refreshes. Any other
 * reply is treated as a failed login and the locally stored account is cleared. The account list
 * dialog is closed in both cases.
 */
package com.selrovan.usersdk.ui;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;

import app.account.login.AccountManager;
import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;

/**
 * 切换账号回调
 */
class AccountSwitchCallback implements ResultCallback {
	final AccountItemClickListener listener;

	AccountSwitchCallback(AccountItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(Exception exception) {
		listener.owner.showNetworkError(exception);
	}

	@Override
	public void onSuccess(String response) {
		// Loading is hidden before parsing, so it ends even when the reply is unusable.
		listener.owner.hideLoading();
		ApiResponse<Account> apiResponse = Account.parseResponse(response);
		// A successful status without account data is still treated as a failed login, because
		// saveAccount below needs the account object.
		if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.data == null) {
			SdkHelper.showToast(listener.owner.activity, "登录失败");
			// After the local account is cleared, a login host re-checks its ticket so it can fall
			// back to a login flow.
			AccountManager.clearLocalAccount(listener.owner.getActivity());
			if (listener.owner.activity instanceof YYHLoginActivity) {
				((YYHLoginActivity)listener.owner.activity).checkTicket();
			}
		} else {
			// The previous account must be read before saveAccount replaces it; otherwise the
			// switch notification would receive the new account twice.
			Account oldAccount = AccountManager.getAccount();
			AccountManager.saveAccount(listener.owner.getActivity(), apiResponse.data);
			// No switch event is sent on a first login, when there was no previous account, or
			// when no callback is registered.
			if (oldAccount != null && AccountManager.getAccountCallback() != null) {
				AccountManager.getAccountCallback().onSwitchAccount(oldAccount, apiResponse.data);
			}
			SdkHelper.showToast(listener.owner.activity, "切换成功");
			listener.owner.refreshAccount();

		}
		// Runs on both branches, so the dialog closes whether the switch succeeded or not.
		listener.owner.accountListDialog.dismiss();

	}
}
