package com.selrovan.usersdk.ui;

import android.view.View;

import com.selrovan.usersdk.widget.WidgetYYHFormView;

import app.dialog.FormDialog;

class FormActionListener implements FormDialog.FormSubmitCallback {
	final AccountCenterFragment owner;
	final int type;

	FormActionListener(AccountCenterFragment owner, int type) {
		this.owner = owner;
		this.type = type;
	}

	@Override
	public void onSubmit(View view, WidgetYYHFormView viewHolder) {
		if (type == 7) {
			owner.verifyOldPhone(viewHolder.getOldPhone() ,viewHolder.getCaptcha());
		} else if (type == 3) {
			owner.bindPhone(viewHolder.getPhone(), viewHolder.getCaptcha());
		} else if (type == 4) {
			owner.bindPhone(viewHolder.getNewPhone(), viewHolder.getCaptcha());
		} else if (type == 5) {
			owner.changePassword(viewHolder.getOldPassword(), viewHolder.getNewPassword());
		} else if (type == 8) {
			owner.setPassword(viewHolder.getPassword());
		}

	}
}
