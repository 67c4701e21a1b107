/*
 * Robolectric tests for YYHLoginActivity and its fragments, opened the way a game opens them
 * through YYHSDKAPI.login, so the LoginCallback fields success, error and cancelled record each
 * outcome. They cover stored-ticket login, password, phone-captcha and quick logins, and the
 * binding and real-name steps that can interrupt a login. They also cover registration, password
 * retrieval, the saved-account popup, the third-party and market-client paths, command words typed
 * as user names, and the InputValidator rules. open() sets the activity field that view, type,
 * click and shown read, so it must run before them, and calling it again replaces the activity.
 * Captchas are typed from what the server recorded for each receiver, so no test knows a code in
 * advance.
 */
package com.selrovan.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.account.login.AccountManager;
import app.account.login.PreferenceHelper;
import app.dialog.ThirdLoginDialog;
import app.sdk.core.InputValidator;
import app.sdk.core.LogUtils;
import app.sdk.core.MessageStore;
import app.sdk.core.ResourceUtil;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ErrorMsg;
import com.selrovan.usersdk.model.SavedAccount;
import com.selrovan.usersdk.widget.CaptchaEditText;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

import testsupport.SdkTestBase;

public class YYHLoginActivityTest extends SdkTestBase {

    /**
     * Set only by the callback. It stays null until a login succeeds, which is what the idleUntil
     * polls wait for.
     */
    private Account success;
    private ErrorMsg error;
    private boolean cancelled;
    private YYHLoginActivity activity;

    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onLoginCancel() {
            cancelled = true;
        }

        @Override
        public void onLoginError(Activity activity, ErrorMsg errorMsg) {
            error = errorMsg;
        }

        @Override
        public void onLoginSuccess(Activity activity, Account account) {
            success = account;
        }
    };

    /** Opens the window the way a game does, through YYHSDKAPI.login. */
    private YYHLoginActivity open() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YYHSDKAPI.login(game, callback);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Replaying the captured intent builds the activity from exactly what YYHSDKAPI.login
        // prepared.
        activity = Robolectric.buildActivity(YYHLoginActivity.class, intent).setup().get();
        return activity;
    }

    private <T extends View> T view(String id) {
        return activity.findViewById(ResourceUtil.getViewId(activity, id));
    }

    private void type(String id, String text) {
        View v = view(id);
        // Anything that is not an EditText is assumed to be a CaptchaEditText; any other view type
        // fails the cast.
        if (v instanceof EditText) {
            ((EditText) v).setText(text);
        } else {
            ((CaptchaEditText) v).setText(text);
        }
    }

    private void click(String id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails the test by its id. Idling afterwards runs work the click posted, such as fragment
        // transactions.
        assertTrue(id, view(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the captcha the stand-in sent to receiver and types it. */
    private void typeCaptcha(String id, String receiver) {
        idleUntil(() -> server.lastCaptcha(receiver) != null);
        type(id, server.lastCaptcha(receiver));
    }

    /** Makes a stand-in account a quick (gsou) one: the stand-in has no hook for it. */
    private static void makeGsou(String userName) throws Exception {
        // Reflects into the server's private users map and sets the user's int property to 2. An
        // unknown user name gives null here and fails with a NullPointerException.
        Field users = PlatformServer.class.getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(server)).get(userName);
        Field property = user.getClass().getDeclaredField("property");
        property.setAccessible(true);
        property.setInt(user, 2);
    }

    private static void saveQuickCredentials(String userName, String password) {
        // These are the three preferences the quick-login button relies on. The reset flag's key
        // is the user name prefixed to a fixed suffix.
        PreferenceHelper.putString(context(), "yyh_quick_login_username", userName);
        PreferenceHelper.putString(context(), "yyh_quick_login_password", password);
        PreferenceHelper.putBoolean(context(), userName + "yyh_is_quick_login_password_reset", true);
    }

    private Object shown() {
        // The fragment in the content container shows which step the activity is on.
        return activity.getSupportFragmentManager().findFragmentById(ResourceUtil.getViewId(activity, "content"));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void storedTicketLogsInAtOnce() {
        // A valid ticket saved before opening logs in without the form. The activity finishes,
        // shows the welcome, fetches notices and letters, and schedules polling.
        String ticket = server.registerAccount("ticketuser", null, null, "secret1");
        AccountManager.saveTicket(context(), ticket);
        open();
        idleUntil(() -> success != null);

        assertEquals("ticketuser", success.userName);
        assertEquals("ticketuser", AccountManager.getAccount().userName);
        assertTrue(activity.isFinishing());
        // The welcome toast uses a custom view. Its yyh_dialog_msg holds the user name and the
        // greeting on two lines.
        TextView welcome = ShadowToast.getLatestToast().getView().findViewById(ResourceUtil.getViewId(activity, "yyh_dialog_msg"));
        assertEquals("ticketuser\n欢迎回来", welcome.getText().toString());
        idleUntil(() -> MessageStore.getInstance(context()).getNotifies().size() > 0
                && MessageStore.getInstance(context()).getLetters().size() > 0);
        assertNotNull(shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void refusedTicketIsClearedAndShowsTheForm() {
        // 15 characters repeated 5 times gives a 75-character ticket the server does not know. The
        // refusal reports status 2005, erases the stored ticket and leaves the form open.
        String ticket = "no-such-ticket-".repeat(5);
        AccountManager.saveTicket(context(), ticket);
        assertEquals(ticket, AccountManager.loadTicket(context()));
        open();
        idleUntil(() -> error != null);

        assertEquals(2005, error.status);
        assertNull(AccountManager.loadTicket(context()));
        assertTrue(shown() instanceof LoginFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordLoginSavesTheAccountAndShowsServerMessageOnWrongPassword() {
        server.registerAccount("pwuser", null, null, "secret1");
        open();
        // The form opens in phone-captcha mode; switchFastLogin flips it to user name and
        // password.
        click("switchFastLogin");
        type("username", "pwuser");
        type("password", "wrong12");
        click("login");
        // The server's message is shown as the toast, and a failed login saves no account.
        idleUntil(() -> "wrong account or password".equals(toast()));
        assertNull(success);
        assertNull(SavedAccount.loadSavedAccounts(context()));

        type("password", "secret1");
        click("login");
        idleUntil(() -> success != null);
        assertEquals("pwuser", success.userName);
        assertEquals("pwuser", SavedAccount.loadSavedAccounts(context()).get(0).accountName);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneCaptchaLoginWithTextThenVoiceCaptcha() {
        open();
        type("edit_login_phone", "13911110001");
        // After sending, the button disables and counts down from 60 s. The voice-captcha row
        // appears only when the countdown ends, so idling 61 s both re-enables the button and
        // reveals the row.
        click("get_captcha");
        idleUntil(() -> "验证码已发送至手机".equals(toast()));
        assertFalse(view("get_captcha").isEnabled());
        assertEquals("再次发送60s", ((TextView) view("get_captcha")).getText().toString());

        assertEquals(View.GONE, view("yyh_layout_voiceCaptcha_root").getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(view("get_captcha").isEnabled());
        assertEquals(View.VISIBLE, view("yyh_layout_voiceCaptcha_root").getVisibility());
        click("yyh_text_voiceCaptcha");
        idleUntil(() -> "语音验证码已发送，请注意接听电话".equals(toast()));

        // The last code the server recorded for the number is typed, whichever channel sent it.
        typeCaptcha("edit_login_captcha", "13911110001");
        click("login");
        idleUntil(() -> success != null);
        assertEquals("13911110001", success.phone);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickLoginNeedsSavedCredentialsThenOffersBindingThatCanBeSkipped() throws Exception {
        open();
        // Without saved quick credentials, the button only toasts that quick accounts can no
        // longer be created.
        click("gsou_login");
        assertEquals("由于账号系统调整，不再支持创建极速账号，您可使用短信验证码快捷登录", toast());
        // Credentials for a user the server lacks are still sent and refused with the server's
        // message, and nothing is saved.
        saveQuickCredentials("quick00", "qpass00");
        click("gsou_login");
        idleUntil(() -> "wrong account or password".equals(toast()));
        assertNull(SavedAccount.loadSavedAccounts(context()));

        server.registerAccount("quick01", null, null, "qpass01");
        // A real quick account stops at BindAccountFragment before success is reported. Skipping
        // the binding then completes the login.
        makeGsou("quick01");
        saveQuickCredentials("quick01", "qpass01");
        click("gsou_login");
        idleUntil(() -> shown() instanceof BindAccountFragment);
        assertNull(success);

        click("text_perfectGsouAccount_skip");
        assertEquals("quick01", success.userName);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recentAccountsPopupFillsAndDeletes() {
        for (int i = 1; i <= 4; i++) {
            // Four accounts are saved with third arguments 1 to 4 and passwords containing ; and
            // %2D, so storage is tested with characters that could be split or decoded.
            SavedAccount.saveAccount(context(), new SavedAccount("recent-" + i, "pa-s;%2D" + i, i));
        }
        open();
        click("switchFastLogin");
        click("recoreded_username");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The arrow icon turns up while the popup shows and back down once a row is chosen.
        assertEquals(ResourceUtil.getDrawableId(activity, "yyh_arrow_up"),
                shadowOf(((ImageView) view("recoreded_username")).getDrawable()).getCreatedFromResId());
        ListView list = (ListView) popup.getContentView();
        // Only three of the four are listed, and row 0 is recent-4. Deleting row 1 removes
        // recent-3 from storage, leaving recent-2 second.
        assertEquals(3, list.getAdapter().getCount());

        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(ResourceUtil.getViewId(activity, "iv_delete")).performClick();
        assertEquals(3, SavedAccount.loadSavedAccounts(context()).size());
        assertEquals("recent-2", SavedAccount.loadSavedAccounts(context()).get(1).accountName);

        row = list.getAdapter().getView(0, null, list);
        row.findViewById(ResourceUtil.getViewId(activity, "tv_account")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("recent-4", ((EditText) view("username")).getText().toString());
        // The password comes back unchanged, including ; and %2D.
        assertEquals("pa-s;%2D4", ((EditText) view("password")).getText().toString());
        assertFalse(popup.isShowing());
        assertEquals(ResourceUtil.getDrawableId(activity, "yyh_arrow_down"),
                shadowOf(((ImageView) view("recoreded_username")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void registerByEmailThenBackToLogin() {
        open();
        click("regist");
        assertTrue(shown() instanceof RegisterFragment);
        click("tv_registration_agreement");
        // The agreement link opens YYHWebActivity.
        assertEquals(YYHWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        type("edit_register_email", "newbie@example.com");
        click("get_captcha");
        idleUntil(() -> "验证码已发送至邮箱".equals(toast()));
        typeCaptcha("edit_register_captcha", "newbie@example.com");
        type("edit_register_password", "newpass1");
        click("btn_regist");
        idleUntil(() -> "注册成功".equals(toast()));
        assertTrue(shown() instanceof LoginFragment);
        // A non-null result from the base class's login shows the server accepts the new
        // credentials.
        assertNotNull(login("newbie@example.com", "newpass1"));
    }

    @Test
    public void retrievePasswordByEmail() {
        server.registerAccount("lostuser", "lost@example.com", null, "oldpass1");
        open();
        click("retrieve_password");
        assertTrue(shown() instanceof RetrievePasswordFragment);
        view("radio_retrievePassword_mail").performClick();
        // Choosing mail hides the phone field.
        assertEquals(View.GONE, view("edit_retrievePassword_phone").getVisibility());

        type("edit_retrievePassword_email", "lost@example.com");
        click("get_captcha");
        typeCaptcha("edit_retrievePassword_captcha", "lost@example.com");
        type("edit_retrievePassword_password", "newpass2");
        click("button_retrievePassword_confirm");
        // Success returns to the login fragment, and the new password then logs in.
        idleUntil(() -> "密码修改成功，请登录...".equals(toast()));
        assertTrue(shown() instanceof LoginFragment);
        assertNotNull(login("lostuser", "newpass2"));
    }

    @Test
    public void quickAccountBindsPhoneWithCaptcha() throws Exception {
        server.registerAccount("gsou02", null, null, "gpass02");
        makeGsou("gsou02");
        open();
        click("switchFastLogin");
        type("username", "gsou02");
        type("password", "gpass02");
        click("login");
        // A password login of a quick account opens the binding fragment. Binding a phone by
        // captcha finishes the login with an account no longer in quick state, and the phone then
        // logs in with the old password.
        idleUntil(() -> shown() instanceof BindAccountFragment);

        type("edit_perfectGsouAccount_phone", "13911110002");
        click("get_captcha");
        typeCaptcha("edit_perfectGsouAccount_captcha", "13911110002");
        click("button_perfectGsouAccount_confirm");
        idleUntil(() -> success != null);
        assertFalse(success.isGsouLoginState());
        assertNotNull(login("13911110002", "gpass02"));
    }

    @Test
    public void forcedRealNameNeedsCaptchaWithoutPhoneThenFinishesLogin() {
        // Switches to an app id and key for which this login stops at AuthenticationFragment.
        YYHSDKAPI.cpInfo.appId = 10002;
        YYHSDKAPI.cpInfo.appKey = "stub-app-key-10002";
        server.registerAccount("realuser", null, null, "rpass01");
        open();
        click("switchFastLogin");
        type("username", "realuser");
        type("password", "rpass01");
        click("login");
        idleUntil(() -> shown() instanceof AuthenticationFragment);

        // The account has no phone, so a phone and captcha are needed along with the name and id
        // card number. The result must carry both the phone and the id card.
        type("edit_authentication_phone", "13911110003");
        click("get_captcha");
        typeCaptcha("edit_authentication_captcha", "13911110003");
        type("edit_authentication_name", "张三");
        type("edit_authentication_idcard", "11010119900307123X");
        click("button_authentication_submit");
        idleUntil(() -> success != null);
        assertTrue(ShadowToast.showedToast("实名认证成功"));
        assertEquals("13911110003", success.phone);
        assertEquals("11010119900307123X", success.idcard);
    }

    @Test
    public void authenticationFormShowsWhenNoAccountIsLoggedIn() {
        open();
        // With no account logged in, the fragment inserted directly must still leave the phone
        // field editable.
        activity.getSupportFragmentManager().beginTransaction().replace(ResourceUtil.getViewId(activity, "content"),
                AuthenticationFragment.newInstance(0)).commitNow();
        assertTrue(view("edit_authentication_phone").isEnabled());
    }

    @Test
    public void backLeavesRegisterAndRetrieveOnlyAndTheCrossCancels() {
        open();
        click("regist");
        // Back leaves the register page, and the retrieve page's title also returns to login. Back
        // on the login fragment itself does not finish; only the close icon cancels.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof LoginFragment);
        click("retrieve_password");
        click("text_retrievePassword_title");
        assertTrue(shown() instanceof LoginFragment);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        click("iv_close");
        assertTrue(cancelled);
        assertTrue(activity.isFinishing());
        assertNull(AccountManager.getAccount());
    }

    @Test
    public void thirdPartyButtonOpensBrowserPage() {
        // Registers a browser for this view intent so it can resolve. The dialog's submit must
        // start it with the same data and then close.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.market.example/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(browse, browser);
        open();
        click("qqLogin");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ThirdLoginDialog);
        dialog.findViewById(ResourceUtil.getViewId(activity, "btn_submit")).performClick();
        assertEquals("http://www.market.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void debugWordsInTheUserName() {
        open();
        click("switchFastLogin");
        // User names act as commands as they are typed: .info shows a toast at once, .verify
        // toasts after an asynchronous check, and .debug turns on LogUtils.
        type("username", ".info");
        assertEquals("版本号：8.0.0", toast());
        type("username", ".verify");
        idleUntil(() -> "验证成功".equals(toast()));
        type("username", ".debug");
        assertEquals("开启Debug模式", toast());
        assertTrue(LogUtils.enabled);
        // Debug mode is turned off again so later tests start without it.
        YYHSDKAPI.setDebugModel(false);
    }

    @Test
    public void marketClientLogsInWithItsTicketOrReports2006() {
        // Declaring an activity for the market's login action makes the login screen start it for
        // a result as it opens.
        ComponentName market = new ComponentName("com.yingyonghui.market", "com.yingyonghui.market.LoginActivity");
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        packages.addActivityIfNotPresent(market);
        packages.addIntentFilterForActivity(market, new IntentFilter("com.yingyonghui.market.intent.action.LOGIN"));
        String ticket = server.registerAccount("marketuser", null, null, "mpass01");

        open();
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(market, sent.getComponent());
        // A ticket returned in RETURN_STRING_TICKET logs that user in.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("RETURN_STRING_TICKET", ticket));
        idleUntil(() -> success != null);
        assertEquals("marketuser", success.userName);

        // After the local account is cleared, an OK result with no ticket extra reports 2006 and
        // finishes the activity.
        AccountManager.clearLocalAccount(context());
        open();
        sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent());
        assertEquals(2006, error.status);
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs one validator on a fresh field and asserts that the latest toast equals refusal, where
     * null means no toast. Resetting first keeps an earlier toast from being mistaken for this
     * one.
     */
    private static String validate(Function<EditText, String> check, String input, String refusal) {
        ShadowToast.reset();
        EditText field = new EditText(context());
        field.setText(input);
        String value = check.apply(field);
        assertEquals(input, refusal, toast());
        return value;
    }

    @Test
    public void inputValidatorRules() {
        // Blank input after trimming is refused. Passwords must be 6 to 18 characters after
        // trimming, so 5 and 19 fail.
        assertNull(validate(InputValidator::getAccountInput, "  ", "请输入账号"));
        assertNull(validate(InputValidator::getPasswordInput, "12345", "密码为6~18字符"));
        assertNull(validate(InputValidator::getPasswordInput, "1234567890123456789", "密码为6~18字符"));
        assertEquals("123456", validate(InputValidator::getPasswordInput, " 123456 ", null));
        // An address with no dot after the at sign is refused. A phone number must be digits but
        // its length is not checked here, so 139 passes.
        assertNull(validate(InputValidator::getEmailInput, "user@example", "请输入正确的邮箱"));
        assertEquals("a.b-c@mail.example.com", validate(InputValidator::getEmailInput, "a.b-c@mail.example.com", null));
        assertNull(validate(InputValidator::getPhoneInput, "1391111000x", "请输入正确的手机号"));
        assertEquals("139", validate(InputValidator::getPhoneInput, "139", null));
        // Id numbers of 15 or 18 characters pass, including a lowercase final x. 19901307 as the
        // date part has month 13 and is refused.
        assertEquals("110101900307123", validate(InputValidator::getIdCardInput, "110101900307123", null));
        assertEquals("11010119900307123x", validate(InputValidator::getIdCardInput, "11010119900307123x", null));
        assertNull(validate(InputValidator::getIdCardInput, "110101199013071234", "请输入正确的身份证号"));

        // Captchas must be exactly 4 digits, so 123 is refused.
        CaptchaEditText captcha = new CaptchaEditText(context());
        captcha.setText("123");
        assertNull(InputValidator.getCaptchaInput(captcha));
        assertEquals("验证码为4位数字", toast());
        captcha.setText("1234");
        assertEquals("1234", InputValidator.getCaptchaInput(captcha));
    }

    @Test
    public void emptyFieldIsRefusedWithItsToastAndNothingIsSent() {
        open();
        // An empty phone shows a toast and leaves the button enabled, so no countdown starts.
        click("get_captcha");
        assertEquals("请输入手机号", toast());
        assertTrue(view("get_captcha").isEnabled());
        type("edit_login_phone", "13911110004");
        click("login");
        assertEquals("请输入验证码", toast());

        click("switchFastLogin");
        type("username", "someone");
        click("login");
        assertEquals("请输入密码", toast());
        // None of these refusals opened any dialog, such as a progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongCaptchaIsRefused() {
        open();
        click("regist");
        type("edit_register_email", "wrongcode@example.com");
        click("get_captcha");
        idleUntil(() -> server.lastCaptcha("wrongcode@example.com") != null);
        // Types a code that is certain to differ from the one sent.
        type("edit_register_captcha", "0000".equals(server.lastCaptcha("wrongcode@example.com")) ? "1111" : "0000");
        type("edit_register_password", "newpass1");
        click("btn_regist");
        // The server's message is shown, the register page stays, and the account is never
        // created.
        idleUntil(() -> "wrong captcha".equals(toast()));
        assertTrue(shown() instanceof RegisterFragment);
        assertNull(login("wrongcode@example.com", "newpass1"));
    }
}
