/*
 * Walks the account centre's phone, password and real-name flows end to end against the test
 * server, using CenterTestBase's helpers. Each test registers a fresh account, opens the centre
 * with open(0, 0), taps a row, fills the dialog that appears and submits it. It then checks both
 * the centre's labels and the server's state, usually by logging in again. Dialogs are fetched as
 * the latest one shown, so each step must open exactly one new dialog before the next latestDialog
 * call.
 */
package com.selrovan.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import app.account.login.AccountManager;
import app.user.request.CaptchaSendRequest;
import app.user.request.FastLoginRequest;
import app.user.request.LatestNoticeRequest;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.SimpleResponse;

import org.junit.Test;

public class AccountCenterFragmentTest extends CenterTestBase {

    /**
     * An 18-character id number; the read-only view later keeps only its first three and last four
     * characters.
     */
    private static final String IDCARD = "110101199003071234";

    /**
     * The dialog closes only after the server answers, so waiting for it to hide marks the request
     * as finished.
     */
    private static Dialog submit(Dialog dialog, String button) {
        view(dialog, button).performClick();
        idleUntil(() -> !dialog.isShowing());
        return dialog;
    }

    @Test
    public void bindsAPhoneThenChangesItAfterVerifyingTheOldOne() {
        loginNew("bind", null);
        YYHAccountCenterActivity center = open(0, 0);
        assertEquals("绑定手机", text(center, "yyh_center_tv_bingding_title"));

        String phone = newPhone();
        view(center, "yyh_center_rl_binding").performClick();
        Dialog bind = latestDialog();
        assertEquals("绑定手机号", text(bind, "page_title"));
        type(bind, "edit_form_phone", phone);
        // The captcha is requested after the phone is typed, and the code the server recorded for
        // that phone is typed back in.
        type(bind, "captcha", requestCaptcha(bind, phone));
        submit(bind, "yyh_dialog_submit");
        assertEquals("修改手机号", text(center, "yyh_center_tv_bingding_title"));
        assertEquals("手机号：" + mask(phone), text(center, "yyh_center_tv_bingding"));

        view(center, "yyh_center_rl_binding").performClick();
        Dialog verify = latestDialog();
        assertEquals("验证原手机号", text(verify, "page_title"));
        // The verify dialog already shows the bound phone masked, so only a captcha sent to that
        // old phone is typed.
        assertEquals(mask(phone), text(verify, "edit_form_oldPhone"));
        type(verify, "captcha", requestCaptcha(verify, phone));
        submit(verify, "yyh_dialog_submit");

        // A successful verification closes that dialog and opens a second, different one for the
        // new number.
        Dialog rebind = latestDialog();
        assertNotSame(verify, rebind);
        assertEquals("绑定新手机号", text(rebind, "page_title"));
        String newPhone = newPhone();
        type(rebind, "edit_form_newPhone", newPhone);
        type(rebind, "captcha", requestCaptcha(rebind, newPhone));
        submit(rebind, "yyh_dialog_submit");
        assertEquals("手机号：" + mask(newPhone), text(center, "yyh_center_tv_bingding"));
        // The new number then works as a login name together with the original password.
        assertNotNull(login(newPhone, "pass123"));
    }

    @Test
    public void changesPasswordAndSavesTheNewTicket() throws Exception {
        Account account = loginNew("pwd", null);
        YYHAccountCenterActivity center = open(0, 0);

        view(center, "yyh_center_rl_pwd").performClick();
        Dialog dialog = latestDialog();
        assertEquals("修改密码", text(dialog, "page_title"));
        type(dialog, "edit_form_oldPassword", "pass123");
        type(dialog, "edit_form_newPassword", "newpass9");
        submit(dialog, "yyh_dialog_submit");

        // The stored ticket must differ from the first login's ticket and equal the one a fresh
        // login with the new password returns.
        String ticket = AccountManager.loadTicket(context());
        assertNotEquals(account.ticket, ticket);
        assertEquals(ticket, login(account.userName, "newpass9").ticket);
        String held = AccountManager.getAccount().ticket;
        // The held account's ticket is also accepted by a server request, so the in-memory account
        // was updated too, not only storage.
        assertTrue(SimpleResponse.parse(send(cb -> new LatestNoticeRequest(context(), held, cb))).isSuccess());
    }

    @Test
    public void fastLoginAccountSetsAPassword() {
        String phone = newPhone();
        send(cb -> new CaptchaSendRequest(context(), 0, phone, false, cb));
        // The code the server recorded for the phone is passed straight to FastLoginRequest, and
        // the parsed account becomes the logged-in one.
        Account fast = Account.parseResponse(send(cb -> new FastLoginRequest(context(), phone, server.lastCaptcha(phone), cb))).data;
        AccountManager.setAccount(context(), fast);
        YYHAccountCenterActivity center = open(0, 0);
        // Such an account shows the set-password label instead of change-password.
        assertEquals("设置密码", text(center, "yyh_text_userAccount_password"));

        view(center, "yyh_center_rl_pwd").performClick();
        Dialog dialog = latestDialog();
        assertEquals("设置密码", text(dialog, "page_title"));
        type(dialog, "edit_form_password", "fastpw1");
        submit(dialog, "yyh_dialog_submit");

        // Setting a password ends the fast-login state and switches the row's tip to
        // change-password.
        assertFalse(AccountManager.getAccount().isFastLoginState());
        assertEquals("修改密码", text(center, "yyh_text_userAccount_passwordTips"));
        assertNotNull(login(fast.userName, "fastpw1"));
    }

    @Test
    public void realNameWithoutPhoneVerifiesCaptchaFirstThenShowsMaskedDataReadOnly() {
        loginNew("real", null);
        YYHAccountCenterActivity center = open(0, 0);
        assertEquals("未实名认证，请尽快完成实名认证", text(center, "yyh_text_userAccount_authenticationTips"));

        // Without a bound phone, the real-name dialog asks for a phone and a captcha as well as
        // the name and id.
        view(center, "yyh_center_rl_authentication").performClick();
        Dialog dialog = latestDialog();
        String phone = newPhone();
        type(dialog, "yyh_edit_authenticationDialog_phone", phone);
        type(dialog, "captcha", requestCaptcha(dialog, phone));
        type(dialog, "yyh_edit_authenticationDialog_name", "张三");
        type(dialog, "yyh_edit_authenticationDialog_idcard", IDCARD);
        submit(dialog, "yyh_button_authenticationDialog_submit");

        assertEquals("已实名认证", text(center, "yyh_text_userAccount_authenticationTips"));
        Account account = AccountManager.getAccount();
        // Submitting stores both phone and id on the held account, so completing real-name also
        // binds the phone.
        assertEquals(phone, account.phone);
        assertEquals(IDCARD, account.idcard);

        view(center, "yyh_center_rl_authentication").performClick();
        Dialog shown = latestDialog();
        assertEquals(mask(phone), text(shown, "yyh_edit_authenticationDialog_phone"));
        // "110101199003071234" keeps "110", gets eleven stars in the middle, and ends with "1234".
        assertEquals("110***********1234", text(shown, "yyh_edit_authenticationDialog_idcard"));
        assertFalse(view(shown, "yyh_edit_authenticationDialog_name").isEnabled());
        assertEquals(View.INVISIBLE, view(shown, "yyh_button_authenticationDialog_submit").getVisibility());
    }

    @Test
    public void realNameWithBoundPhoneSkipsTheCaptcha() {
        String phone = newPhone();
        loginNew("realp", phone);
        YYHAccountCenterActivity center = open(0, 0);

        view(center, "yyh_center_rl_authentication").performClick();
        Dialog dialog = latestDialog();
        // With a phone already bound, the captcha field is gone and no code is requested before
        // submitting.
        assertEquals(View.GONE, view(dialog, "yyh_edit_authenticationDialog_captcha").getVisibility());
        assertEquals(mask(phone), text(dialog, "yyh_edit_authenticationDialog_phone"));
        type(dialog, "yyh_edit_authenticationDialog_name", "李四");
        type(dialog, "yyh_edit_authenticationDialog_idcard", IDCARD);
        submit(dialog, "yyh_button_authenticationDialog_submit");

        assertEquals("已实名认证", text(center, "yyh_text_userAccount_authenticationTips"));
        assertEquals(phone, AccountManager.getAccount().phone);
        // The name reached the server: a login by phone returns it.
        assertEquals("李四", login(phone, "pass123").name);
    }

    @Test
    public void phoneRowMasksTheMiddleFourDigits() {
        Account account = loginNew("mask", null);
        AccountCenterFragment fragment = fragment(open(0, 0), AccountCenterFragment.class);
        // Each row gives the phone, the expected title and the expected text. "13812345678"
        // becomes "138****5678". "123" counts as bound but is shown as it is. The literal "null"
        // and the empty string both count as no phone.
        String[][] cases = {
                {"13812345678", "修改手机号", "手机号：138****5678"},
                {"123", "修改手机号", "123"},
                {"null", "绑定手机", "绑定后更安全"},
                {"", "绑定手机", "绑定后更安全"},
        };
        for (String[] c : cases) {
            account.phone = c[0];
            fragment.updatePhoneDisplay(account);
            assertEquals(c[1], text(fragment.getView(), "yyh_center_tv_bingding_title"));
            assertEquals(c[2], text(fragment.getView(), "yyh_center_tv_bingding"));
        }
        // With phone "null", the binding row opens the bind dialog, not the verify dialog.
        account.phone = "null";
        view(fragment.getView(), "yyh_center_rl_binding").performClick();
        assertEquals("绑定手机号", text(latestDialog(), "page_title"));
    }
}
