/*
 * Dialog button handler that opens the Android application-details settings screen for the splash
 * activity's own package. It ignores which button was pressed.
 */
package com.selrovan.usersdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页
 */
class OpenSettingsListener implements DialogInterface.OnClickListener {
    final YYHSplashActivity activity;

    OpenSettingsListener(YYHSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package-scheme URI built from the running package name selects this app's details
        // page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
