/*
 * Dismiss listener that finishes the login activity whenever its dialog closes, which includes
 * cancellation, since a cancelled dialog is also dismissed.
 */
package com.selrovan.usersdk.ui;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnDismissListener {

    final YYHLoginActivity activity;

    LoginDismissListener(YYHLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
