/*
 * Opens PersonalDialog on the activity held by AccountManager, then sets the
 * "key_private_letter_unread" preference to true. When no live activity is held, neither step runs
 * and the flag keeps its previous value.
 */
package app.sdk.core;

import app.account.login.AccountManager;
import app.account.login.PreferenceHelper;
import app.dialog.PersonalDialog;

import android.app.Activity;

final class UnreadLetterRunnable implements Runnable {
    @Override
    public void run() {
        Activity activity = AccountManager.getActivity();
        if (activity != null && !activity.isFinishing()) {
            new PersonalDialog(activity).show();
            PreferenceHelper.putBoolean(activity, "key_private_letter_unread", true);
        }
    }
}
