package com.selrovan.usersdk.service;

import app.account.login.AccountManager;
import app.sdk.core.LogUtils;
import app.user.request.LatestMessageRequest;
import app.user.request.LatestNoticeRequest;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.selrovan.usersdk.model.Account;

/**
 * Each start fetches the latest notices and messages for the logged-in account. Binding is not
 * supported.
 */
public class YYHMessageService extends Service {
    public YYHMessageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info("YYHMessageService", "message service start..");
        syncTicket();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing when no account is logged in.
     */
    private void syncTicket() {
        Account account = AccountManager.getAccount();
        if (account != null) {
            String ticket = account.ticket;
            syncAccountInfo(ticket);
            syncAccountExtras(ticket);
        }
    }

    /**
     * A null or empty ticket skips the request. The same rule applies to syncAccountExtras.
     */
    public void syncAccountInfo(String ticket){
        if (!TextUtils.isEmpty(ticket)) {
            new LatestNoticeRequest(getBaseContext(), ticket, new AccountSyncCallback(this)).execute();
        }
    }

    public void syncAccountExtras(String ticket){
        if (!TextUtils.isEmpty(ticket)) {
            new LatestMessageRequest(getBaseContext(), ticket, new AccountExtrasCallback(this)).execute();
        }
    }

}
