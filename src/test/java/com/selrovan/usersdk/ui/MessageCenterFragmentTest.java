/*
 * Checks the message centre against MessageStore and the unread flags kept in preferences. The
 * test runs YYHMessageService once with a game activity set on AccountManager. It waits until the
 * service has stored one notice and one letter for the logged-in account and set both unread keys,
 * then opens the centre with page 2 and sub-page 1. It then checks which unread marks each step
 * clears, and that opening a letter marks it read in the store and greys its row. Finally,
 * deleting a notice by long-press must empty both the list and the store.
 */
package com.selrovan.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.account.login.AccountManager;
import app.account.login.PreferenceHelper;
import app.sdk.core.MessageStore;
import app.sdk.core.ResourceUtil;

import com.selrovan.usersdk.service.YYHMessageService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class MessageCenterFragmentTest extends CenterTestBase {

    /**
     * Unread state is a boolean preference that reads as false when the key is absent.
     */
    private static boolean unread(String key) {
        return PreferenceHelper.getBoolean(context(), key, false);
    }

    private static View row(Fragment list) {
        ListView listView = view(list.getView(), "yyh_lv_center_msg_nofity");
        // Rows appear only after the list has loaded, so the helper idles until the first child
        // exists.
        idleUntil(() -> listView.getChildCount() > 0);
        return listView.getChildAt(0);
    }

    /** Long-presses the row and taps the delete popup it opens. */
    private static void delete(Activity center, View row) {
        row.performLongClick();
        // The popup is a separate window added through the centre's window manager, so it is the
        // newest view there; following first children down reaches the tappable view.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(center.getWindowManager())).getViews();
        View popup = windows.get(windows.size() - 1);
        while (popup instanceof ViewGroup) {
            popup = ((ViewGroup) popup).getChildAt(0);
        }
        popup.performClick();
    }

    @Test
    public void showsThisAccountsNoticesAndLettersAndSubTabsClearUnread() {
        loginNew("msg", null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.setActivity(game);
        Robolectric.buildService(YYHMessageService.class).create().startCommand(0, 1);
        MessageStore store = MessageStore.getInstance(context());
        idleUntil(() -> store.getNotifies().size() == 1 && store.getLetters().size() == 1);
        assertTrue(unread("key_cp_notification_unread") && unread("key_private_letter_unread"));

        YYHAccountCenterActivity center = open(2, 1);
        MessageCenterFragment messages = fragment(center, MessageCenterFragment.class);
        List<Fragment> pages = messages.getChildFragmentManager().getFragments();
        // The order of the child fragments is not assumed, so each page is picked by its type.
        Fragment notices = pages.get(0) instanceof MessageNotifyFragment ? pages.get(0) : pages.get(1);
        Fragment letters = pages.get(0) instanceof LetterListFragment ? pages.get(0) : pages.get(1);
        // Opening on sub-page 1 clears only the letter flag, so the notice flag and the centre's
        // unread dot remain.
        assertTrue(unread("key_cp_notification_unread"));
        assertFalse(unread("key_private_letter_unread"));
        assertEquals(View.VISIBLE, view(center, "yyh_center_msg_unread").getVisibility());

        // Tapping the notice tab clears its flag and hides both the tab's mark and the centre's
        // mark.
        view(messages.getView(), "yyh_center_msg_notify").performClick();
        assertFalse(unread("key_cp_notification_unread"));
        assertEquals(View.GONE, view(center, "yyh_center_msg_unread").getVisibility());
        assertEquals(View.GONE, view(messages.getView(), "yyh_center_msg_notify_unread").getVisibility());

        View letter = row(letters);
        assertEquals("Hello", text(letter, "yyh_title"));
        letter.performClick();
        Dialog dialog = latestDialog();
        assertEquals("Hello", text(dialog, "page_title"));
        // Opening the letter marks it read in the store at once, but the row's colour refreshes
        // later, which is why the test waits for it.
        assertEquals(1, store.getLetters().get(0).status);
        idleUntil(() -> ((TextView) view(row(letters), "yyh_title")).getCurrentTextColor()
                == ResourceUtil.getColor(center, "yyh_gray_light"));

        View notice = row(notices);
        assertEquals("Maintenance", text(notice, "yyh_title"));
        delete(center, notice);
        // Deleting confirms with a toast, shows the empty text and removes the notice from
        // getNotifies.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无通知哦~", text(notices.getView(), "yyh_empty"));
        assertTrue(store.getNotifies().isEmpty());
    }
}
