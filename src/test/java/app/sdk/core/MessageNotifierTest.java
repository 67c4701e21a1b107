/*
 * Tests the message notifier end to end against the test server. Fetched notices and letters are
 * stored. A notice dialog pops up five seconds later until its no-more-alert box is ticked, and a
 * letter invitation appears after three minutes and opens the account center's letters page. An
 * alarm starts the message service every five minutes until logout. The last test checks that
 * answers arriving after logout, with a stale ticket or from a missing path leave no dialog,
 * broadcast, stored message or unread flag. fetch links the asynchronous Volley queue to
 * Robolectric's main looper.
 */
package app.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.account.login.AccountManager;
import app.account.login.PreferenceHelper;
import app.dialog.NotificationDialog;
import app.dialog.PersonalDialog;
import app.user.request.BaseRequest;
import app.user.request.UserApi;

import com.android.volley.RequestQueue;
import com.selrovan.usersdk.service.YYHMessageService;
import com.selrovan.usersdk.ui.YYHAccountCenterActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkTestBase;

public class MessageNotifierTest extends SdkTestBase {

    private static final String NEW_MESSAGE = "com.selrovan.usersdk.ACTION_NEW_MESSAGE";

    private Activity game() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test's activity is handed to AccountManager before any fetch, so the dialogs have
        // an activity to appear over.
        AccountManager.setActivity(game);
        return game;
    }

    /** Runs a call that sends requests and idles until Volley has delivered that many answers. */
    private static void fetch(int requests, Runnable call) throws Exception {
        call.run();
        // Volley's queue is a private static field of BaseRequest, read by reflection so the test
        // can count finished requests.
        Field field = BaseRequest.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        AtomicInteger finished = new AtomicInteger();
        RequestQueue.RequestFinishedListener<Object> listener = request -> finished.incrementAndGet();
        RequestQueue queue = (RequestQueue) field.get(null);
        queue.addRequestFinishedListener(listener);
        // Idles until exactly the given number of requests have finished, so the count must match
        // what the call sends or later answers stay pending.
        idleUntil(() -> finished.get() == requests);
        queue.removeRequestFinishedListener(listener);
    }

    private static void idleFor(Duration duration) {
        // Advances the paused main looper by simulated time, running the delayed tasks that fall
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static boolean pref(String key) {
        return PreferenceHelper.getBoolean(context(), key, false);
    }

    private static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getViewId(context(), id));
    }

    @Test
    public void newNoticeIsStoredAndShownAfterFiveSecondsUntilNoMoreAlertIsTicked() throws Exception {
        Activity game = game();
        registerAndLogin("notice1", "secret1");

        fetch(1, () -> UserApi.fetchNotice(game));
        // The notice is stored with id 2 before any dialog appears.
        assertEquals(2, MessageStore.getInstance(game).getNotifies().get(0).id);
        // No dialog after 4.9 seconds and one after 100 more milliseconds pins the delay at five
        // seconds.
        idleFor(Duration.ofMillis(4900));
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(Duration.ofMillis(100));
        NotificationDialog dialog = (NotificationDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maintenance", this.<TextView>view(dialog, "page_title").getText().toString());
        view(dialog, "iv_close").performClick();
        assertFalse(dialog.isShowing());

        // stored and not ticked: shown again; ticked on close: never again
        fetch(1, () -> UserApi.fetchNotice(game));
        idleFor(Duration.ofSeconds(5));
        dialog = (NotificationDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        this.<CheckBox>view(dialog, "yyh_dialog_ckbnomorealert").setChecked(true);
        view(dialog, "iv_close").performClick();
        // Clears Robolectric's dialog record, so the null check below sees only a dialog from the
        // third fetch.
        ShadowDialog.reset();
        fetch(1, () -> UserApi.fetchNotice(game));
        idleFor(Duration.ofSeconds(5));
        assertNull(ShadowDialog.getLatestDialog());
        // Repeated fetches do not duplicate the notice; the store still holds one.
        assertEquals(1, MessageStore.getInstance(game).getNotifies().size());
    }

    @Test
    public void newLetterInvitesAfterThreeMinutesAndOpensTheLettersPage() throws Exception {
        Activity game = game();
        registerAndLogin("letter1", "secret1");

        fetch(1, () -> UserApi.fetchMessages(game));
        assertEquals("Hello", MessageStore.getInstance(game).getLetters().get(0).subtitle);
        // At 179 seconds there is no dialog and the unread flag is still false; at 180 seconds
        // both appear, so the flag is set when the invitation shows, not when the letter is
        // stored.
        idleFor(Duration.ofSeconds(179));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(pref("key_private_letter_unread"));
        idleFor(Duration.ofSeconds(1));
        PersonalDialog dialog = (PersonalDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(pref("key_private_letter_unread"));

        // Tapping the content closes the dialog and starts the account center with startPage 2 and
        // msgFromPage 1.
        view(dialog, "yyh_dialog_content").performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(YYHAccountCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("startPage", 0));
        assertEquals(1, intent.getIntExtra("msgFromPage", 0));
    }

    @Test
    public void alarmStartsTheServiceEveryFiveMinutesUntilLogout() throws Exception {
        Application app = (Application) context();
        // getServiceInfo throws NameNotFoundException when the service is not declared, so the
        // test fails early if it is missing.
        app.getPackageManager().getServiceInfo(new ComponentName(app, YYHMessageService.class), 0);
        Activity game = game();
        registerAndLogin("poll1", "secret1");
        // Auto-schedule makes the shadow alarm manager fire alarms as the looper idles, which is
        // how the service start appears below.
        ShadowAlarmManager.setAutoSchedule(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));

        MessageNotifier.schedulePolling(game);
        // 300000 ms is the five-minute repeat interval.
        assertEquals(300000, alarms.peekNextScheduledAlarm().getIntervalMs());
        idleFor(Duration.ofMillis(1));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(YYHMessageService.class.getName(), start.getComponent().getClassName());
        // The captured start intent is only recorded, so the test builds the service and delivers
        // the start command itself.
        Robolectric.buildService(YYHMessageService.class, start).create().startCommand(0, 1);
        // Waits for the two new-message broadcasts; after them both stores hold data and both
        // unread flags are set.
        idleUntil(() -> shadowOf(app).getBroadcastIntents().size() == 2);
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            assertEquals(NEW_MESSAGE, broadcast.getAction());
        }
        assertEquals(2, MessageStore.getInstance(app).getNotifies().get(0).id);
        assertEquals(1, MessageStore.getInstance(app).getLetters().get(0).mid);
        assertTrue(pref("key_cp_notification_unread") && pref("key_private_letter_unread"));

        // Five more minutes start the service again; after logout the alarm list is empty and five
        // more minutes start nothing.
        idleFor(Duration.ofMinutes(5));
        assertNotNull(shadowOf(app).getNextStartedService());
        AccountManager.logout(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        idleFor(Duration.ofMinutes(5));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void nothingHappensWithoutAccountOrAfterFailedRequest() throws Exception {
        Activity game = game();
        Application app = (Application) context();
        registerAndLogin("fail1", "secret1");
        // answers that arrive after logout
        fetch(2, () -> {
            UserApi.fetchNotice(game);
            UserApi.fetchMessages(game);
            // Logout runs inside the call, so both answers arrive with no account and must leave
            // nothing behind.
            AccountManager.logout(game);
        });

        AccountManager.setAccount(app, login("fail1", "secret1"));
        // Logs the same user in again but replaces the ticket, so the service's two requests carry
        // a stale ticket.
        AccountManager.getAccount().ticket = "stale-ticket";
        fetch(2, () -> Robolectric.buildService(YYHMessageService.class).create().startCommand(0, 1));
        // Points later requests at a path the test server does not serve, so both fetches fail and
        // the network-error toast appears.
        System.setProperty("yyh.test.server", server.baseUrl() + "/missing");
        fetch(2, () -> {
            UserApi.fetchNotice(game);
            UserApi.fetchMessages(game);
        });
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());

        // Four minutes cover both the five-second and three-minute delays, yet nothing was shown,
        // broadcast, stored or flagged.
        idleFor(Duration.ofMinutes(4));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertTrue(MessageStore.getInstance(app).getNotifies().isEmpty());
        assertTrue(MessageStore.getInstance(app).getLetters().isEmpty());
        assertFalse(pref("key_cp_notification_unread") || pref("key_private_letter_unread"));
    }
}
