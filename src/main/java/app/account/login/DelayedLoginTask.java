/*
 * A Runnable that reopens the account center for the activity handed over at login success, using
 * the orientation, start page and message source captured in a ForwardLoginCallback.
 */
package app.account.login;

import android.app.Activity;

class DelayedLoginTask implements Runnable {

    final ForwardLoginCallback callback;
    final Activity activity;

    DelayedLoginTask(ForwardLoginCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountManager.launchAccountCenter(activity, callback.orientation, callback.startPage, callback.msgFromPage);
    }
}
