/*
 * Starts YYHSplashActivity the way AccountManager.showSplash does from a game activity, and checks
 * both ways it can end. With both permissions granted, it finishes once its display time has
 * passed. With one refused, it shows an alert whose positive button opens this app's settings
 * page. Timing is checked by moving the paused main looper's clock in fixed steps, not by waiting
 * in real time.
 */
package com.selrovan.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import app.account.login.AccountManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.SdkTestBase;

public class YYHSplashActivityTest extends SdkTestBase {

    private YYHSplashActivity showSplash() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The 2000 passed here is the display time that the first test brackets.
        AccountManager.showSplash(game, 1, 2000);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(YYHSplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(YYHSplashActivity.class, intent).setup().get();
    }

    @Test
    public void finishesAfterItsTimeWhenPermissionsAreGranted() {
        shadowOf((Application) context()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        YYHSplashActivity splash = showSplash();

        // 1500 ms is short of 2000, so the splash must still be up; adding 600 brings the total to
        // 2100, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionShowsDialogThatOpensSettings() {
        YYHSplashActivity splash = showSplash();
        // Robolectric shows no permission prompt, so the result is delivered by hand; one denial
        // among the two grants is enough to bring up the dialog.
        splash.onRequestPermissionsResult(102,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the button click posted, so the settings intent is started before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: URI with this app's own package name targets its details page in the system
        // settings.
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        assertFalse(splash.isFinishing());
    }
}
