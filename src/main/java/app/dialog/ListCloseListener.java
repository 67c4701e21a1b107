/*
 * Close-icon handler for AccountListDialog that dismisses it and leaves the account list as it is.
 */
package app.dialog;

import android.view.View;

class ListCloseListener implements View.OnClickListener {

    final AccountListDialog dialog;

    ListCloseListener(AccountListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
