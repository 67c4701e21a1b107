/*
 * Switches the logged-in account when a row in the account list dialog is tapped. It shows a
 * loading state, takes the account at the tapped position and sends a login request with that
 * account's ticket. AccountSwitchCallback handles the reply.
 */
package com.selrovan.usersdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.selrovan.usersdk.model.Account;

import app.user.request.ImeiLoginRequest;

/**
 * 账号点击
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final AccountCenterFragment owner;

	AccountItemClickListener(AccountCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.showLoading("切换中...");
		// The position is used directly as the index into the dialog's account list, so the list
		// must still hold what was on screen when the user tapped.
		Account account = owner.accountListDialog.getAccount(position);
		new ImeiLoginRequest(owner.activity, account.ticket, new AccountSwitchCallback(this)).execute();
	}
}
