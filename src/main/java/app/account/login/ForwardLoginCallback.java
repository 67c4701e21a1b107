/*
 * A login callback that remembers where the account center should open. After a successful login
 * it schedules DelayedLoginTask on a Handler to relaunch the center half a second later; cancel
 * and error only show a toast.
 */
package app.account.login;

import android.app.Activity;
import android.os.Handler;

import app.sdk.core.SdkHelper;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ErrorMsg;
import com.yyh.sdk.LoginCallback;

final class ForwardLoginCallback implements LoginCallback {

    final int orientation;
    final int startPage;
    final int msgFromPage;
    final Activity activity;

    ForwardLoginCallback(int orientation, int startPage, int msgFromPage, Activity activity) {
        this.orientation = orientation;
        this.startPage = startPage;
        this.msgFromPage = msgFromPage;
        this.activity = activity;
    }

    @Override
    public void onLoginCancel() {
        // Uses the activity given at construction, whereas the error and success callbacks use the
        // activity passed in.
        SdkHelper.showToast(activity, "取消登录");
    }

    @Override
    public void onLoginError(Activity activity, ErrorMsg errorMsg) {
        SdkHelper.showToast(activity, errorMsg == null ? "登录失败" : errorMsg.message);
    }

    @Override
    public void onLoginSuccess(Activity activity, Account account) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new DelayedLoginTask(this, activity), 500L);
    }
}
