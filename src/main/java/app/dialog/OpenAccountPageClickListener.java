/*
 * Click handler on the personal dialog that opens the account page through AccountManager from the
 * dialog's activity, passing the arguments 2 and 1, and then closes the dialog.
 */
package app.dialog;

import android.view.View;

import app.account.login.AccountManager;

/**
 * Opens the account page from the personal dialog's activity, then closes that dialog.
 */
class OpenAccountPageClickListener implements View.OnClickListener {

    final PersonalDialog dialog;

    OpenAccountPageClickListener(PersonalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AccountManager.launchAccountPage(dialog.activity, 2, 1);
        dialog.dismiss();
    }
}
