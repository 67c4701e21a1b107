/*
 * Game-side listener told of a logout or of a switch from one account to another.
 */
package com.yyh.sdk;

import com.selrovan.usersdk.model.Account;

public interface AccountCallback {
    void onLogout();

    void onSwitchAccount(Account oldAccount, Account newAccount);
}
