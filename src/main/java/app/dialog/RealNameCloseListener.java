/*
 * Close-button handler for the real-name dialog: it resumes the held request through CallbackUtils
 * and then closes the dialog, so closing without verifying still lets the pay or charge go ahead.
 */
package app.dialog;

import android.view.View;

import app.sdk.core.CallbackUtils;

/**
 * Close button handler. Only one request resumes: the pending pay if set, otherwise the
 * pending charge. The dialog is dismissed either way.
 */
class RealNameCloseListener implements View.OnClickListener {

    final RealNameDialog dialog;

    RealNameCloseListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.pendingPay != null) {
            CallbackUtils.invokeCallback(dialog.pendingPay);
        } else if (dialog.pendingCharge != null) {
            CallbackUtils.invokeCallback(dialog.pendingCharge);
        }
        dialog.dismiss();
    }
}
