/*
 * Shows a NotificationDialog with the stored title and message on the activity held by
 * AccountManager. It does nothing when no activity is held or that activity is finishing, which
 * avoids attaching a dialog to a window that is going away.
 */
package app.sdk.core;

import android.app.Activity;

import app.account.login.AccountManager;
import app.dialog.NotificationDialog;

final class DialogRunnable implements Runnable {
    final String title;
    final String message;

    DialogRunnable(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        Activity activity = AccountManager.getActivity();
        if (activity != null && !activity.isFinishing()) {
            new NotificationDialog(activity, 10100).setTitle(title).setContent(message).show();
        }
    }
}
