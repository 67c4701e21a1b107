/*
 * Reacts to choices in the saved-account drop-down that LoginFragment opens. Every event first
 * dismisses the popup, then either copies the chosen username and password into the login form or,
 * once the fragment's account list is empty, hides the button that opens the list.
 */
package com.selrovan.usersdk.ui;

import android.view.View;
import android.widget.PopupWindow;

import app.ui.adapter.AccountAdapter;

class AccountPopupCallback implements AccountAdapter.AccountListener {

    final PopupWindow popupWindow;
    final LoginFragment fragment;

    AccountPopupCallback(LoginFragment fragment,PopupWindow window) {
        this.fragment = fragment;
        this.popupWindow = window;
    }

    @Override
    public void onEmpty() {
        popupWindow.dismiss();
        if (fragment.accountList.size() <= 0) {
            fragment.recordedUsernameButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAccountClick(String username, String password) {
        popupWindow.dismiss();
        fragment.usernameField.setText(username);
        fragment.passwordField.setText(password);
    }
}
