/*
 * Robolectric tests that drive YYHAccountCenterActivity through its header, tab bar, account
 * switching, web-page rows and logout. They check the pager position, the tab text colours, the
 * cursor offset, and the calls the game's AccountCallback receives. Each test first logs an
 * account in with loginNew and then opens the centre with open. The callback only reaches the SDK
 * after YYHSDKAPI.init registers it, so init must run before the click that should fire it. The
 * events list is shared between the callback and the assertions, so events.get(0) is always the
 * first callback the game received.
 */
package com.selrovan.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.account.login.AccountManager;
import app.account.login.PreferenceHelper;
import app.sdk.core.MessageNotifier;
import app.sdk.core.ResourceUtil;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.widget.CircleImageView;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.YYHSDKAPI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YYHAccountCenterActivityTest extends CenterTestBase {

    /**
     * Holds callbacks in the order they arrive. JUnit builds a new test instance per test, so
     * every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final AccountCallback accountCallback = new AccountCallback() {
        @Override
        public void onLogout() {
            events.add("logout");
        }

        @Override
        public void onSwitchAccount(Account oldAccount, Account newAccount) {
            // For a switch from current to other this records current>other, which is the exact
            // form the switch test compares against.
            events.add(oldAccount.userName + ">" + newAccount.userName);
        }
    };

    /**
     * The cursor's position is read from its image matrix. Of the matrix's 9 values, index
     * MTRANS_X is the x translation, so comparing it between tabs shows which way and how far the
     * cursor moved.
     */
    private static float cursorX(Activity center) {
        float[] values = new float[9];
        ((ImageView) view(center, "yyh_center_cursor")).getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /**
     * Selection is visible only as text colour, so tests compare this value with the
     * yyh_center_selected and yyh_center_unselected colour resources.
     */
    private static int tabColor(Activity center, String tab) {
        return ((TextView) view(center, tab)).getCurrentTextColor();
    }

    @Test
    public void opensAtStartPageWithHeaderAndFollowsTabsAndUnreadFlags() {
        Account account = loginNew("hdr", null);
        // Gives this user 12 beans, which the header must later show with one decimal place, as
        // 12.0.
        server.setBeans(account.userName, 12);
        // Setting the unread private-letter flag before opening makes the unread dot visible as
        // soon as the centre appears.
        PreferenceHelper.putBoolean(context(), "key_private_letter_unread", true);
        YYHAccountCenterActivity center = open(1, 0);

        ViewPager pager = view(center, "yyh_center_pagercontainer");
        assertEquals(1, pager.getCurrentItem());
        int selected = ResourceUtil.getColor(center, "yyh_center_selected");
        assertEquals(selected, tabColor(center, "yyh_center_tv_gift"));
        assertEquals(account.userName + "@example.com", text(center, "yyh_tv_nickname"));
        assertEquals(account.userName, text(center, "yyh_tv_account"));
        assertEquals(View.VISIBLE, view(center, "yyh_center_msg_unread").getVisibility());
        TextView sum = view(center, "yyh_tv_sum");
        // The balance is fetched asynchronously, so the test polls until the formatted text
        // arrives instead of asserting at once.
        idleUntil(() -> sum.getText().toString().equals("余额：12.0豆"));
        CircleImageView icon = view(center, "niv_icon");
        // The avatar loads off the main thread. Advancing the main looper by 100 ms on each poll
        // lets posted and delayed work run until a drawable is set.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return icon.getDrawable() != null;
        });

        // The account tab is page 0 and the message tab is page 2. The cursor x is recorded after
        // each click, and page 2's value must be larger than page 0's.
        view(center, "yyh_center_tv_account").performClick();
        float x0 = cursorX(center);
        view(center, "yyh_center_tv_msg").performClick();
        float x2 = cursorX(center);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(selected, tabColor(center, "yyh_center_tv_msg"));
        assertTrue(x2 > x0);

        // Moving the pager to page 1 without a tab click must still recolour the tabs and place
        // the cursor about halfway between the two recorded positions, within 1 pixel. This shows
        // that selection follows the pager, not only clicks.
        pager.setCurrentItem(1, false);
        assertEquals(selected, tabColor(center, "yyh_center_tv_gift"));
        assertEquals((x0 + x2) / 2, cursorX(center), 1f);
        assertEquals(ResourceUtil.getColor(center, "yyh_center_unselected"), tabColor(center, "yyh_center_tv_msg"));
    }

    @Test
    public void closesAtOnceWithoutLoginOrAppKey() {
        // With no logged-in account, the centre finishes during setup.
        assertTrue(Robolectric.buildActivity(YYHAccountCenterActivity.class).setup().get().isFinishing());
        loginNew("nokey", null);
        // Even with an account logged in, blanking cpInfo.appKey is enough to make the centre
        // finish again.
        YYHSDKAPI.cpInfo.appKey = "";
        assertTrue(Robolectric.buildActivity(YYHAccountCenterActivity.class).setup().get().isFinishing());
    }

    @Test
    public void withoutLoginLogsInFirstThenOpensTheCentre() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Asking for page 2 with message page 1 while logged out starts YYHLoginActivity instead
        // of the centre.
        AccountManager.launchAccountPage(game, 2, 1);
        assertEquals(YYHLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        Account account = loginNew("fwd", null);
        // Firing the login callback the SDK installed resumes the pending request. The 600 ms idle
        // lets any delayed start run, and the centre's intent must carry the original 2 and 1 as
        // extras.
        AccountManager.getLoginCallback().onLoginSuccess(game, account);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(YYHAccountCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("startPage", -1));
        assertEquals(1, intent.getIntExtra("msgFromPage", -1));
    }

    @Test
    public void switchAccountLogsInWithTheOtherTicketAndTellsTheGame() {
        // Grants READ_PHONE_STATE and sets a unique device id, so any code in the switch path that
        // reads the telephony id gets a value.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context().getSystemService(TelephonyManager.class)).setDeviceId(unique("imei"));
        // Logging in other and then current leaves current active. Other becomes the only row the
        // switch dialog offers.
        Account other = loginNew("other", null);
        Account current = loginNew("current", null);
        YYHAccountCenterActivity center = open(0, 0);
        YYHSDKAPI.init(game, YYHSDKAPI.cpInfo, accountCallback);

        // The return row opens the switch dialog. Its list fills asynchronously, hence the poll
        // for exactly one row.
        view(center, "yyh_center_rl_return").performClick();
        Dialog dialog = latestDialog();
        ListView list = view(dialog, "yyh_dialog_listView");
        idleUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(other.userName + "@example.com", ((TextView) row).getText().toString());
        // Choosing the row must log in with other's ticket. The game then gets old>new, the stored
        // ticket and header both change to other, and the dialog closes.
        list.performItemClick(row, 0, 0);
        idleUntil(() -> !events.isEmpty());

        assertEquals(current.userName + ">" + other.userName, events.get(0));
        assertEquals(other.userName, AccountManager.getAccount().userName);
        assertEquals(other.ticket, AccountManager.loadTicket(context()));
        assertEquals(other.userName, text(center, "yyh_tv_account"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chargeRecordsAndCouponRowsOpenTheirWebPages() {
        Account account = loginNew("web", null);
        YYHAccountCenterActivity center = open(0, 0);

        view(center, "yyh_center_rl_cz").performClick();
        Intent records = shadowOf(center).getNextStartedActivity();
        // The charge-record URL carries the user name as a query value followed by another
        // parameter, hence the trailing ampersand in the match.
        assertTrue(records.getStringExtra("EXTRA_URL").contains("username=" + account.userName + "&"));
        // Replaying the same intent into YYHWebActivity checks the title chosen for that page,
        // that the WebView loads the URL unchanged, and that the exit button finishes it.
        YYHWebActivity web = Robolectric.buildActivity(YYHWebActivity.class, records).setup().get();
        assertEquals("查看记录", text(web, "tView_atyWeb_title"));
        WebView webView = view(web, "wView_atyWeb");
        assertEquals(records.getStringExtra("EXTRA_URL"), shadowOf(webView).getLastLoadedUrl());
        view(web, "yyh_exit").performClick();
        assertTrue(web.isFinishing());

        view(center, "yyh_center_rl_dj").performClick();
        Intent coupons = shadowOf(center).getNextStartedActivity();
        // The coupon page puts the user name in the path and a token in the query.
        assertTrue(coupons.getStringExtra("EXTRA_URL").contains("/ticket/client/" + account.userName + "?token="));
        web = Robolectric.buildActivity(YYHWebActivity.class, coupons).setup().get();
        assertEquals("豆券兑换", text(web, "tView_atyWeb_title"));
    }

    @Test
    public void logoutTellsTheGameClearsTicketCancelsPollingAndCloses() {
        loginNew("bye", null);
        YYHAccountCenterActivity center = open(0, 0);
        YYHSDKAPI.init(game, YYHSDKAPI.cpInfo, accountCallback);
        // Polling is scheduled before logout so that its cancellation can be observed afterwards.
        MessageNotifier.schedulePolling(context());
        AlarmManager alarms = context().getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // A single click must tell the game, clear both the account and the stored ticket, cancel
        // the polling alarm and finish the centre.
        view(center, "yyh_center_logout").performClick();

        assertEquals("logout", events.get(0));
        assertNull(AccountManager.getAccount());
        assertNull(AccountManager.loadTicket(context()));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertTrue(center.isFinishing());
    }
}
