/*
 * Polls for and reacts to two kinds of server messages, notices and private letters, stored
 * through MessageStore. schedulePolling sets a repeating alarm that starts YYHMessageService, and
 * cancelPolling stops it. The handle methods take a poll response and compare its id with the
 * latest stored one. They store new items, then either post a delayed dialog on the first poll or
 * broadcast a new-message intent and set an unread preference on later polls.
 */
package app.sdk.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import app.account.login.AccountManager;
import app.account.login.PreferenceHelper;

import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.Notice;
import com.selrovan.usersdk.model.PrivateMessage;
import com.selrovan.usersdk.service.YYHMessageService;

public class MessageNotifier {

    private static void postLetterDialog() {
        // The dialog is delayed by 180000 ms, which is 3 minutes. new Handler() binds to the
        // calling thread's Looper, so this method must run on a thread that has one.
        new Handler().postDelayed(new UnreadLetterRunnable(), 180000);
    }

    public static void schedulePolling(Context context) {
        Intent intent = new Intent(context, YYHMessageService.class);
        intent.setAction(YYHMessageService.class.getName());
        // Request code 0 with this action and component is the identity cancelPolling relies on.
        // Changing either side alone would leave the alarm running.
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long now = SystemClock.elapsedRealtime();
        if (alarmManager != null) {
            // The service first fires immediately, then every 300000 ms (5 minutes).
            // ELAPSED_REALTIME does not wake a sleeping device, so delivery may wait until it is
            // awake.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, now, 60 * 5 * 1000, pi);
        }
    }

    /**
     * The response is ignored when parsing fails, is unsuccessful or has no data. Otherwise,
     * firstPoll selects between the dialog path and the broadcast path.
     */
    public static void handleCpMessage(Context context, String content, boolean firstPoll) {
        ApiResponse<Notice> response = Notice.parseNotice(content);
        if (response == null || !response.isSuccess() || response.data == null) {
            return;
        }
        Notice notice = response.data;

        // With nothing stored, lastId stays -1, so any incoming notice counts as new.
        long lastId = -1;
        boolean needShow = false;
        Notice localNotice = MessageStore.getInstance(context).getLatestNotify();
        if (localNotice != null) {
            lastId = localNotice.id;
            // Re-showing a stored notice also requires the preference, which defaults to true, and
            // a stored flag of 0.
            needShow = PreferenceHelper.getBoolean(context, "key_if_show_cp_notification_dialog", true) &&
                localNotice.flag == 0;
        }
        // On the first poll, the same id re-shows the dialog only if needShow is true. A different
        // id shows the dialog only when insertNotify returns 0.
        if (firstPoll) {
            if (lastId == notice.id) {
                if (needShow) {
                    postCpNotification(notice.title, notice.content);
                }
            } else if (MessageStore.getInstance(context).insertNotify(notice) == 0) {
                postCpNotification(notice.title, notice.content);
            }
        } else if (lastId != notice.id && MessageStore.getInstance(context).insertNotify(notice) == 0) {
            Activity activity = AccountManager.getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.sendBroadcast(new Intent("com.selrovan.usersdk.ACTION_NEW_MESSAGE"));
                PreferenceHelper.putBoolean(context, "key_cp_notification_unread", true);
            }
        }
    }

    private static void postCpNotification(String title, String content) {
        // The notice dialog appears 5 seconds later, on the Looper of the calling thread.
        new Handler().postDelayed(new DialogRunnable(title, content), 1000 * 5);
    }

    /**
     * The cancellation works only because this Intent and request code match the ones in
     * schedulePolling, so the PendingIntent compares equal.
     */
    public static void cancelPolling(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, YYHMessageService.class);
        intent.setAction(YYHMessageService.class.getName());
        PendingIntent pendingIntent = PendingIntent.getService(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void handlePrivateLetter(Context context, String content, boolean isFirstPoll) {
        ApiResponse<PrivateMessage> response = PrivateMessage.parseResponse(content);
        if (response == null || !response.isSuccess() || response.data == null) {
            return;
        }
        PrivateMessage letter = response.data;

        long lastMid = -1;
        PrivateMessage latestLetter = MessageStore.getInstance(context).getLatestLetter();
        if (latestLetter != null) {
            lastMid = latestLetter.mid;
        }
        // Letters use mid in place of id, and the rule is the same: only a mid different from the
        // stored one, inserted with result 0, triggers anything. No path re-shows a letter that is
        // already stored.
        if (lastMid != letter.mid && MessageStore.getInstance(context).insertLetter(letter) == 0) {
            if (isFirstPoll) {
                postLetterDialog();
            } else {
                Activity activity = AccountManager.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.sendBroadcast(new Intent("com.selrovan.usersdk.ACTION_NEW_MESSAGE"));
                    PreferenceHelper.putBoolean(context, "key_private_letter_unread", true);
                }
            }
        }
    }
}
