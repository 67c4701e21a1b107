/*
 * Reads and trims text from form fields and checks it against per-field rules. On success it
 * returns the trimmed value. On the first failed check it shows a short toast naming the problem
 * and returns null, so callers only test for null. Length limits count characters after trimming,
 * so inner spaces count. The three password readers allow 6 to 18 characters, and the two phone
 * readers accept digits only.
 */
package app.sdk.core;

import android.text.TextUtils;
import android.widget.EditText;

import com.selrovan.usersdk.widget.CaptchaEditText;

import java.util.regex.Pattern;

public class InputValidator {

    public static String getRealNameInput(EditText editText) {
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            SdkHelper.showToast(editText.getContext(), "请输入真实姓名");
            value = null;
        }

        return value;
    }

    /**
     * Values matching the 15-digit pattern are accepted at once. Only input that fails both
     * patterns gets the format toast.
     */
    public static String getIdCardInput(EditText editText) {
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            SdkHelper.showToast(editText.getContext(), "请输入身份证号");
            return null;
        }

        Pattern pattern = Pattern.compile("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$"); // 15 digits
        if (pattern.matcher(value).matches()) {
            return value;
        }

        // Eighteen characters: a nonzero first digit, five digits, a nonzero digit plus three
        // digits, the month, the day, three digits, and a final digit or X. Example:
        // "11010519491231002X" matches, reading month 12 and day 31.
        pattern = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|[X|x])$"); // 18 characters
        if (!pattern.matcher(value).matches()) {
            SdkHelper.showToast(editText.getContext(), "请输入正确的身份证号");
            return null;
        }

        return value;
    }

    public static String getAccountInput(EditText editText) {
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            SdkHelper.showToast(editText.getContext(), "请输入账号");
            value = null;
        }

        return value;
    }

    /**
     * Example: "abc12" has 5 characters and is rejected. The same 6 to 18 rule and flow repeat in
     * the old and new password readers.
     */
    public static String getPasswordInput(EditText editText) {
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            SdkHelper.showToast(editText.getContext(), "请输入密码");
            return null;
        }

        int length = value.length();
        if (length < 6 || length > 18) {
            SdkHelper.showToast(editText.getContext(), "密码为6~18字符");
            return null;
        }

        return value;
    }

    public static String getOldPasswordInput(EditText editText) {
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            SdkHelper.showToast(editText.getContext(), "请输入原密码");
            return null;
        }

        int length = value.length();
        if (length < 6 || length > 18) {
            SdkHelper.showToast(editText.getContext(), "原密码为6~18字符");
            return null;
        }

        return value;
    }

    public static String getNewPasswordInput(EditText editText) {
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            SdkHelper.showToast(editText.getContext(), "请输入新密码");
            return null;
        }

        int length = value.length();
        if (length < 6 || length > 18) {
            SdkHelper.showToast(editText.getContext(), "新密码为6~18字符");
            return null;
        }

        return value;
    }

    public static String getEmailInput(EditText editText) {
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            SdkHelper.showToast(editText.getContext(), "请输入邮箱");
            return null;
        }

        Pattern pattern = Pattern.compile("^[\\w\\-\\.]+@[\\w\\-\\.]+(\\.\\w+)+$");
        if (!pattern.matcher(value).matches()) {
            SdkHelper.showToast(editText.getContext(), "请输入正确的邮箱");
            return null;
        }

        return value;
    }

    /**
     * Checks only that the trimmed text is exactly four characters long.
     */
    public static String getCaptchaInput(CaptchaEditText captchaText) {
        String value = captchaText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            SdkHelper.showToast(captchaText.getContext(), "请输入验证码");
            return null;
        }

        int length = value.length();

        if (length != 4) {
            SdkHelper.showToast(captchaText.getContext(), "验证码为4位数字");
            return null;
        }

        return value;
    }

    public static String getPhoneInput(EditText editText) {
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            SdkHelper.showToast(editText.getContext(), "请输入手机号");
            return null;
        }

        // matches() must cover the whole string, so any run of one or more digits passes. Example:
        // "138 0013" fails because trimming leaves the inner space.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(value).matches()) {
            SdkHelper.showToast(editText.getContext(), "请输入正确的手机号");
            return null;
        }

        return value;
    }

    public static String getNewPhoneInput(EditText editText) {
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            SdkHelper.showToast(editText.getContext(), "请输入新手机号");
            return null;
        }

        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(value).matches()) {
            SdkHelper.showToast(editText.getContext(), "请输入正确的新手机号");
            return null;
        }

        return value;
    }
}
