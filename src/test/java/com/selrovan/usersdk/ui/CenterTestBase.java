/*
 * Shared helpers for account-centre tests. They create uniquely named accounts on the test server,
 * launch YYHAccountCenterActivity through AccountManager.launchAccountPage, and find views by
 * resource name via ResourceUtil. open captures the intent that launchAccountPage started on the
 * host activity and builds the centre from it with Robolectric, so the page arguments arrive just
 * as the intent carries them. All the view and text overloads end at the View version, starting
 * from the decor view of an activity or dialog.
 */
package com.selrovan.usersdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import app.account.login.AccountManager;
import app.sdk.core.ResourceUtil;

import com.selrovan.usersdk.model.Account;

import java.util.concurrent.ThreadLocalRandom;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.SdkTestBase;

/** Opens the account centre the way a game does and reaches into its screens by view name. */
abstract class CenterTestBase extends SdkTestBase {

    /**
     * The host activity. open builds it on first use and reuses it, and subclasses may also set it
     * themselves.
     */
    Activity game;

    /**
     * The suffix is System.nanoTime in base 36, so names from separate calls differ and accounts
     * don't clash on the shared server.
     */
    static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    static String newPhone() {
        // "139" followed by a zero-padded random number below 10^8 gives 11 digits; for example,
        // 4521 becomes "13900004521".
        return "139" + String.format("%08d", ThreadLocalRandom.current().nextInt(100000000));
    }

    /** A fresh account on the stand-in (e-mail name@example.com, optional phone), logged in. */
    static Account loginNew(String prefix, String phone) {
        String name = unique(prefix);
        server.registerAccount(name, name + "@example.com", phone, "pass123");
        Account account = login(name, "pass123");
        AccountManager.setAccount(context(), account);
        return account;
    }

    YYHAccountCenterActivity open(int startPage, int msgFromPage) {
        if (game == null) {
            game = Robolectric.buildActivity(Activity.class).setup().get();
        }
        AccountManager.launchAccountPage(game, startPage, msgFromPage);
        Intent intent = shadowOf(game).getNextStartedActivity();
        YYHAccountCenterActivity center = Robolectric.buildActivity(YYHAccountCenterActivity.class, intent).setup().get();
        // Idling the main looper lets work posted during setup run before tests read the centre's
        // views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return center;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(View root, String name) {
        return (T) root.findViewById(ResourceUtil.getViewId(root.getContext(), name));
    }

    static <T extends View> T view(Activity activity, String name) {
        return view(activity.getWindow().getDecorView(), name);
    }

    static <T extends View> T view(Dialog dialog, String name) {
        return view(dialog.getWindow().getDecorView(), name);
    }

    static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    static String text(Activity activity, String name) {
        return text(activity.getWindow().getDecorView(), name);
    }

    static String text(Dialog dialog, String name) {
        return text(dialog.getWindow().getDecorView(), name);
    }

    static void type(Dialog dialog, String name, String value) {
        ((TextView) view(dialog, name)).setText(value);
    }

    /**
     * Keeps the first three and last four characters, so "13912345678" becomes "139****5678"; a
     * phone shorter than four characters makes substring throw.
     */
    static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(YYHAccountCenterActivity center, Class<T> type) {
        // Searches only the activity's top-level fragments and returns the first one of the type,
        // or null if none matches.
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** Taps the dialog's captcha sender and answers the code the stand-in "sent" to receiver. */
    static String requestCaptcha(Dialog dialog, String receiver) {
        TextView sender = view(dialog, "get_captcha");
        sender.performClick();
        // The sender's text changes to the resend prefix once sending has begun, and only after
        // that is the receiver's code read from the server.
        idleUntil(() -> sender.getText().toString().startsWith("再次发送"));
        return server.lastCaptcha(receiver);
    }
}
