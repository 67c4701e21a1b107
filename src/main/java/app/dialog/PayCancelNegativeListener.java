/*
 * Negative-button handler for PayCancelDialog that dismisses it without calling the dialog's
 * callback.
 */
package app.dialog;

import android.view.View;

class PayCancelNegativeListener implements View.OnClickListener {

    final PayCancelDialog dialog;

    PayCancelNegativeListener(PayCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
