/*
 * Static entry point for the game. init must run first, because it stores the CPInfo and
 * application context that login and logout read later. It also registers the account callback and
 * sets up log writing and log upload.
 */
package com.yyh.sdk;

import android.app.Activity;
import android.content.Context;

import app.account.login.AccountManager;
import app.sdk.core.LogUtils;
import app.sdk.core.LogWriter;

import com.selrovan.pay.PayLog;

/**
 * 游戏调用 SDK 的入口
 */
public class YYHSDKAPI {

    public static CPInfo cpInfo;
    public static boolean connectTestServer = false;
    private static Context appContext;

    public static void init(Activity activity, CPInfo info, AccountCallback accountCallback) {
        cpInfo = info;
        // The application context is kept rather than the activity, so logout can still use it
        // after that activity is gone.
        appContext = activity.getApplicationContext();
        AccountManager.setAccountCallback(accountCallback);
        LogWriter.logInit(activity);
        LogWriter.uploadLogs(activity);
    }

    public static boolean isLogined() {
        return AccountManager.isLoggedIn();
    }

    public static void login(Activity activity, LoginCallback callback) {
        AccountManager.setLoginCallback(callback);
        // cpInfo is set only by init, so login before init finds it null.
        AccountManager.launchLoginActivity(activity, cpInfo.orientation);
    }

    public static void logout() {
        AccountManager.logout(appContext);
    }

    /**
     * Switches the core and payment logs on or off together.
     */
    public static void setDebugModel(boolean debug) {
        LogUtils.enabled = debug;
        PayLog.enabled = debug;
    }
}
