/*
 * Receives the login flow's outcome: cancellation, an ErrorMsg, or the logged-in Account, the last
 * two with an activity.
 */
package com.yyh.sdk;

import android.app.Activity;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ErrorMsg;

public interface LoginCallback {
    void onLoginCancel();

    void onLoginError(Activity activity, ErrorMsg errorMsg);

    void onLoginSuccess(Activity activity, Account account);
}
