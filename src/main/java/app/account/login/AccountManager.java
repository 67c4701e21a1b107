/*
 * Holds the signed-in account, its login ticket, the callbacks and the current activity in static
 * fields, and routes entry points to the login, splash and account-center screens. A ticket is
 * stored twice: DES-encrypted in preferences under "yyhAccount", and through TicketStorage in a
 * shared file. loadTicket reads preferences first and falls back to the file. launchAccountCenter
 * opens the account center only when YYHSDKAPI.isLogined() is true; otherwise it starts login with
 * a ForwardLoginCallback that reopens the center after success. logout clears memory and both
 * stores, then notifies the account callback and stops message polling.
 */
package app.account.login;

import app.sdk.core.DesCipher;
import app.sdk.core.MessageNotifier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.ui.YYHAccountCenterActivity;
import com.selrovan.usersdk.ui.YYHLoginActivity;
import com.selrovan.usersdk.ui.YYHSplashActivity;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

import java.lang.ref.WeakReference;

public class AccountManager {

    private static Account account;
    /**
     * A weak reference lets the stored activity be collected after it finishes, and getActivity
     * then returns null.
     */
    private static WeakReference<Activity> activityRef;
    private static AccountCallback accountCallback;
    private static LoginCallback loginCallback;


    public static AccountCallback getAccountCallback() {
        return accountCallback;
    }

    /**
     * Opens the account center at page 0 with message source 0, using the orientation from
     * YYHSDKAPI.cpInfo. If not logged in, login runs first.
     */
    public static void launchLogin(Activity activity) {
        launchAccountPage(activity, 0, 0);
    }

    public static void launchLoginActivity(Activity activity, int orientation) {
        setActivity(activity);
        YYHLoginActivity.start(activity, orientation);
    }

    public static void launchAccountPage(Activity activity, int startPage, int msgFromPage) {
        launchAccountCenter(activity, YYHSDKAPI.cpInfo.orientation, startPage, msgFromPage);
    }

    public static void showSplash(Activity activity, int orientation, long millis) {
        setActivity(activity);
        YYHSplashActivity.start(activity, orientation, millis);
    }

    /**
     * Overwrites the preference entry with an empty string rather than removing it, and loadTicket
     * treats empty as absent.
     */
    public static void clearLocalAccount(Context context) {
        PreferenceHelper.putString(context, "yyhAccount", "");
        TicketStorage.removeTicketFromStorage();
    }

    /**
     * A null account clears the in-memory account but leaves both persisted tickets untouched. Use
     * clearLocalAccount or logout to remove those.
     */
    public static void setAccount(Context context, Account value) {
        account = value;
        if (value != null) {
            saveTicket(context, value.ticket);
        }
    }

    public static void saveTicketFlag(Context context, boolean value) {
        PreferenceHelper.putBoolean(context, "KEY_HAS_GOT_TICKET_FROM_CLIENT", value);
    }

    public static void setAccountCallback(AccountCallback value) {
        accountCallback = value;
    }

    public static void setLoginCallback(LoginCallback loginCallback) {
        AccountManager.loginCallback = loginCallback;
    }

    /**
     * Returns false and writes nothing for a null or empty ticket. Otherwise the preference gets
     * the encrypted ticket while TicketStorage receives the plain ticket and encrypts it itself.
     * The result is true whatever the file write returned.
     */
    public static boolean saveTicket(Context context, String ticket) {
        if (TextUtils.isEmpty(ticket)) {
            return false;
        } else {
            String encTicket = DesCipher.encrypt(ticket);
            PreferenceHelper.putString(context, "yyhAccount", encTicket);
            TicketStorage.saveTicket(ticket);
            return true;
        }
    }

    public static Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * If the preference decrypts to a non-empty ticket, that ticket is returned. If the preference
     * is empty or decrypts to empty and the market login action resolves, the result is null, so a
     * fresh ticket comes from the client. Otherwise the file ticket is returned, which may be null
     * or empty.
     */
    public static String loadTicket(Context context) {
        String encTicket = PreferenceHelper.getString(context, "yyhAccount", "");
        if (!TextUtils.isEmpty(encTicket)) {
            String ticket = DesCipher.decrypt(encTicket);
            if (!TextUtils.isEmpty(ticket)) {
                return ticket;
            }
        }

        return MarketLoginHelper.isLoginSupported(context) ? null : TicketStorage.loadTicket();
    }

    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Package-private so DelayedLoginTask can re-enter it after login. The stored activity is
     * updated only on the logged-in branch.
     */
    static void launchAccountCenter(Activity activity, int orientation, int startPage, int msgFromPage) {
        if (YYHSDKAPI.isLogined()) {
            setActivity(activity);
            Intent intent = new Intent();
            intent.putExtra("orientation", orientation);
            intent.putExtra("startPage", startPage);
            intent.putExtra("msgFromPage", msgFromPage);
            intent.setClass(activity, YYHAccountCenterActivity.class);
            activity.startActivity(intent);
        } else {
            // The callback carries the same arguments so the center opens with them after a
            // successful login.
            LoginCallback callback = new ForwardLoginCallback(orientation, startPage, msgFromPage, activity);
            YYHSDKAPI.login(activity, callback);
        }
    }

    /**
     * Unlike setAccount, value must not be null because its ticket is read directly.
     */
    public static void saveAccount(Context context, Account value) {
        account = value;
        saveTicket(context, value.ticket);
    }

    public static Account getAccount() {
        return account;
    }


    public static boolean isTicketFromClient(Context context) {
        return PreferenceHelper.getBoolean(context, "KEY_HAS_GOT_TICKET_FROM_CLIENT", false);
    }

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * Reflects only the in-memory account set by setAccount or saveAccount. This is separate from
     * the YYHSDKAPI.isLogined() check used by launchAccountCenter.
     */
    public static boolean isLoggedIn() {
        return AccountManager.getAccount() != null;
    }

    /**
     * The account is cleared before the callback fires, so onLogout sees a logged-out state.
     * Failures while cancelling polling are printed and swallowed, so logout still completes.
     */
    public static void logout(Context context) {
        account = null;
        AccountManager.clearLocalAccount(context);

        if (getAccountCallback() != null) {
            getAccountCallback().onLogout();
        }

        try {
            MessageNotifier.cancelPolling(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
