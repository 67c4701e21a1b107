/*
 * Tests the multi-purpose form dialog. For each form type it checks the title, the submit label,
 * which input fields are visible, the help view and the masked old phone. It then checks that
 * submit reaches the callback only when the fields validate, and that a failed check leaves the
 * dialog open with a toast. Each show builds a fresh Robolectric activity and dialog. The account
 * set through AccountManager supplies the phone that the verify-old-phone form displays.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.account.login.AccountManager;
import app.sdk.core.ResourceUtil;

import com.selrovan.usersdk.model.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkTestBase;

public class FormDialogTest extends SdkTestBase {

    /**
     * Every input that any form type can show; each case requires exactly its listed ones to be
     * VISIBLE and the rest GONE.
     */
    private static final String[] FIELDS = {"edit_form_phone", "edit_form_oldPhone", "edit_form_newPhone",
            "edit_form_captcha", "edit_form_password", "edit_form_oldPassword", "edit_form_newPassword"};

    /**
     * Records the type of each dialog whose callback fired, so the list equal to [5] shows that
     * only the valid password form got through.
     */
    private final List<Integer> submitted = new ArrayList<>();

    private static View find(FormDialog dialog, String name) {
        return dialog.findViewById(ResourceUtil.getViewId(dialog.getContext(), name));
    }

    private static void type(FormDialog dialog, String name, String value) {
        ((TextView) find(dialog, name)).setText(value);
    }

    private FormDialog show(int type) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback lambda adds this dialog's type, tying each submission to the form that made
        // it.
        FormDialog dialog = new FormDialog(activity, type, 1).setCallback((view, form) -> submitted.add(type));
        dialog.show();
        return dialog;
    }

    /**
     * Replaces the current account, so forms shown afterwards read this phone.
     */
    private void login(String phone) {
        Account account = new Account();
        account.userName = "form";
        account.phone = phone;
        AccountManager.setAccount(context(), account);
    }

    @Test
    public void eachTypeShowsItsTitleButtonAndFields() {
        login("13812345678");
        // Each row holds the form type, the expected title, the submit button text, and the
        // space-separated names of its visible fields.
        Object[][] cases = {
                {3, "绑定手机号", "确认绑定", "edit_form_phone edit_form_captcha"},
                {4, "绑定新手机号", "确认绑定", "edit_form_newPhone edit_form_captcha"},
                {5, "修改密码", "确认修改", "edit_form_oldPassword edit_form_newPassword"},
                {7, "验证原手机号", "验证", "edit_form_oldPhone edit_form_captcha"},
                {8, "设置密码", "确认", "edit_form_password"},
        };
        for (Object[] c : cases) {
            FormDialog dialog = show((int) c[0]);
            assertEquals(c[1], ((TextView) find(dialog, "page_title")).getText().toString());
            assertEquals(c[2], ((TextView) find(dialog, "yyh_dialog_submit")).getText().toString());
            List<String> shown = Arrays.asList(((String) c[3]).split(" "));
            for (String field : FIELDS) {
                // The message starts with the type and field name, so a failure points to the
                // exact case.
                assertEquals(c[0] + " " + field, shown.contains(field) ? View.VISIBLE : View.GONE,
                        find(dialog, field).getVisibility());
            }
            // The yyh_account_help_qq view appears only for type 7, the verify-old-phone form.
            assertEquals((int) c[0] == 7 ? View.VISIBLE : View.GONE, find(dialog, "yyh_account_help_qq").getVisibility());
        }
        // The old phone is masked to its first three and last four digits: 13812345678 is shown as
        // 138****5678.
        assertEquals("138****5678", ((TextView) find(show(7), "edit_form_oldPhone")).getText().toString());
    }

    @Test
    public void submitsOnlyAValidForm() {
        FormDialog password = show(5);
        type(password, "edit_form_oldPassword", "pass123");
        // A five-character new password is rejected with the 6 to 18 character toast, and six
        // characters then pass.
        type(password, "edit_form_newPassword", "12345");
        find(password, "yyh_dialog_submit").performClick();
        assertEquals("新密码为6~18字符", ShadowToast.getTextOfLatestToast());
        type(password, "edit_form_newPassword", "123456");
        find(password, "yyh_dialog_submit").performClick();
        assertEquals(Arrays.asList(5), submitted);

        FormDialog phone = show(3);
        // A phone number with a dash and too few digits gets the phone-format toast before the
        // captcha is checked.
        type(phone, "edit_form_phone", "138-1234");
        type(phone, "captcha", "1234");
        find(phone, "yyh_dialog_submit").performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(phone, "edit_form_phone", "13812345678");
        // With a valid phone, a three-digit captcha fails the four-digit rule.
        type(phone, "captcha", "123");
        find(phone, "yyh_dialog_submit").performClick();
        assertEquals("验证码为4位数字", ShadowToast.getTextOfLatestToast());

        // The phone is the text "null", and the verify-old-phone form reports that it could not
        // get the old phone.
        login("null");
        FormDialog oldPhone = show(7);
        type(oldPhone, "captcha", "1234");
        find(oldPhone, "yyh_dialog_submit").performClick();
        assertEquals("获取原手机号失败", ShadowToast.getTextOfLatestToast());
        // Type 9 is none of the listed forms, and its submit adds nothing, so the list stays [5].
        find(show(9), "yyh_dialog_submit").performClick();
        assertEquals(Arrays.asList(5), submitted);
        // A failed validation leaves the dialog open.
        assertTrue(oldPhone.isShowing());
    }
}
