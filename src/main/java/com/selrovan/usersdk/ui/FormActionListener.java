/*
 * Routes a submitted form to the account-center action that matches the form type fixed at
 * construction. Each type reads only the fields its action needs from the form view.
 */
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
	public void onSubmit(View view, WidgetYYHFormView formView) {
		// Type 3 and type 4 both call bindPhone; they differ only in which form field supplies the
		// number. Any type not listed here, such as 6, does nothing on submit.
		if (type == 7) {
			owner.verifyOldPhone(formView.getOldPhone() ,formView.getCaptcha());
		} else if (type == 3) {
			owner.bindPhone(formView.getPhone(), formView.getCaptcha());
		} else if (type == 4) {
			owner.bindPhone(formView.getNewPhone(), formView.getCaptcha());
		} else if (type == 5) {
			owner.changePassword(formView.getOldPassword(), formView.getNewPassword());
		} else if (type == 8) {
			owner.setPassword(formView.getPassword());
		}

	}
}
