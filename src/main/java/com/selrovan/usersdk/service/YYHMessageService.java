/*
 * Android service that looks up the current account each time it is started. It then sends
 * latest-notice and latest-message requests with that account's ticket, and each request reports
 * to its own callback. onBind returns null, so binding is not offered.
 */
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
        // Called on every start command, so each start issues a fresh pair of requests.
        fetchLatest();
        return super.onStartCommand(intent, flags, startId);
    }

    private void fetchLatest() {
        Account account = AccountManager.getAccount();
        // With no logged-in account, no request is made. Each fetch method also checks the ticket.
        if (account != null) {
            String ticket = account.ticket;
            fetchLatestNotice(ticket);
            fetchLatestLetter(ticket);
        }
    }

    /**
     * A null or empty ticket skips the request. The same rule applies to fetchLatestLetter.
     */
    public void fetchLatestNotice(String ticket){
        if (!TextUtils.isEmpty(ticket)) {
            new LatestNoticeRequest(getBaseContext(), ticket, new NoticePollCallback(this)).execute();
        }
    }

    public void fetchLatestLetter(String ticket){
        if (!TextUtils.isEmpty(ticket)) {
            new LatestMessageRequest(getBaseContext(), ticket, new LetterPollCallback(this)).execute();
        }
    }

}
