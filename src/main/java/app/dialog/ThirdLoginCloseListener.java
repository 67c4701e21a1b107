/*
 * Close-icon handler for ThirdLoginDialog that only dismisses it and, unlike the submit button,
 * starts nothing.
 */
package app.dialog;

import android.view.View;

class ThirdLoginCloseListener implements View.OnClickListener {

    final ThirdLoginDialog dialog;

    ThirdLoginCloseListener(ThirdLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
