package com.selrovan.usersdk.ui;

import android.content.DialogInterface;

class SplashDialogListener implements DialogInterface.OnClickListener {
    final YYHSplashActivity activity;

    SplashDialogListener(YYHSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.scheduleFinish();
    }
}
