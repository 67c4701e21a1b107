/*
 * Static shortcuts that build and execute requests with fixed callbacks. The notice and message
 * fetches run only for a current account with a non-empty ticket, and otherwise do nothing. The
 * two log uploads differ only in callback: the sdcard one deletes the local log file after a
 * successful reply.
 */
package app.user.request;

import android.content.Context;
import android.text.TextUtils;

import app.account.login.AccountManager;

import com.selrovan.usersdk.model.Account;

public class UserApi {

    public static void fetchNotice(Context context) {
        // A missing account or ticket means no request and no callback.
        Account account = AccountManager.getAccount();
        if (account != null) {
            String ticket = account.ticket;
            if (!TextUtils.isEmpty(ticket)) {
                new LatestNoticeRequest(context, ticket, new FirstNoticePollCallback(context)).execute();
            }
        }
    }

    public static void uploadLog(Context context, String log) {
        new LogUploadRequest(context, log, new LogUploadCallback(log)).execute();
    }

    public static void fetchMessages(Context context) {
        Account account = AccountManager.getAccount();
        if (account != null) {
            String ticket = account.ticket;
            if (!TextUtils.isEmpty(ticket)) {
                new LatestMessageRequest(context, ticket, new FirstLetterPollCallback(context)).execute();
            }
        }
    }

    /**
     * Uses the same path as uploadLog; only SdcardLogCallback's delete-on-success differs.
     */
    public static void uploadSdcardLog(Context context, String log) {
        new LogUploadRequest(context, log, new SdcardLogCallback()).execute();
    }
}
