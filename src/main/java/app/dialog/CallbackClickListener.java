package app.dialog;

import android.view.View;

import app.sdk.core.CallbackUtils;

/**
 * Close button handler. Only one callback fires: the success listener if set, otherwise the
 * failure listener. The dialog is dismissed either way.
 */
class CallbackClickListener implements View.OnClickListener {

    final RealNameDialog dialog;

    CallbackClickListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.successListener != null) {
            CallbackUtils.invokeCallback(dialog.successListener);
        } else if (dialog.failureListener != null) {
            CallbackUtils.invokeCallback(dialog.failureListener);
        }
        dialog.dismiss();
    }
}
