/*
 * Cancel listener that finishes the login activity when its dialog is cancelled, for example by
 * back press or an outside touch.
 */
package com.selrovan.usersdk.ui;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {

    final YYHLoginActivity activity;

    LoginCancelListener(YYHLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
