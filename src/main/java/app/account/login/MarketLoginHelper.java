/*
 * Delegates login to an external market client through an intent action and turns its activity
 * result into listener calls. create returns a helper only when some activity resolves that
 * action. startLogin sends a random nonce with its encrypted form, optional encrypted quick-login
 * credentials and a new-login flag; it prefers the market package when several activities match
 * and starts with request code 770. The hosting activity must forward onActivityResult, which
 * reports a ticket, a failure or a cancellation.
 */
package app.account.login;

import app.sdk.core.DesCipher;
import app.sdk.core.LogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

public class MarketLoginHelper {

    private MarketLoginListener listener;

    private MarketLoginHelper(MarketLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when no activity handles the login action, so callers must check before use.
     */
    public static MarketLoginHelper create(Context context, MarketLoginListener listener) {
        return isLoginSupported(context) ? new MarketLoginHelper(listener) : null;
    }

    private static Intent createLoginIntent() {
        return new Intent("com.yingyonghui.market.intent.action.LOGIN");
    }

    /**
     * Copies the action, extras, type and flags onto an explicit intent for the chosen component.
     * The extras are non-null here because startLogin always adds some first.
     */
    private static Intent createTargetedIntent(Intent intent, ResolveInfo info) {
        Intent targeted = new Intent();
        targeted.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        targeted.setAction(intent.getAction());
        targeted.putExtras(intent.getExtras());
        targeted.setType(intent.getType());
        targeted.addFlags(intent.getFlags());
        return targeted;
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, or null if MD5 is unavailable.
     */
    private static String md5Hex(String input) {
        MessageDigest md5Digest;
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        byte[] messageDigest = md5Digest.digest(input.getBytes());
        StringBuilder md5Hex = new StringBuilder(40);
        int value = 0;
        for (byte b : messageDigest) {
            // Bytes below 16 get a leading zero: 0x0A gives value 10, and 10 >> 4 is 0, so "0"
            // plus "a" makes "0a". A byte of 0xAB gives "ab" directly.
            if ((value = b & 0xFF) >> 4 == 0) {
                md5Hex.append("0").append(Integer.toHexString(value));
            } else {
                md5Hex.append(Integer.toHexString(value));
            }
        }
        return md5Hex.toString();
    }

    public static boolean isLoginSupported(Context context) {
        return canResolve(context, createLoginIntent());
    }

    private static boolean canResolve(Context context, Intent intent) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfos != null && resolveInfos.size() > 0;
    }

    /**
     * Mixes a fixed prefix, the current time and a random UUID, so each login request gets a new
     * 32-character hex value.
     */
    private static String generateNonce() {
        String seed = "app-china-game-sdk" + System.currentTimeMillis() + UUID.randomUUID().toString();
        return md5Hex(seed);
    }

    /**
     * Checks only whether the market package is installed, independent of whether it handles the
     * login action.
     */
    public static boolean isMarketInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.yingyonghui.market", 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }


    /**
     * Ignores results for other request codes, so it can be called from a shared onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 770) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // only the extra keys are logged, the ticket itself stays out of the log
                Bundle extras = data.getExtras();
                LogUtils.log("login result from client: " + (extras == null ? null : extras.keySet()));
                // An OK result with a missing or empty ticket counts as a failure, not a
                // cancellation.
                String ticket = data.getStringExtra("RETURN_STRING_TICKET");
                if (!TextUtils.isEmpty(ticket)) {
                    listener.onTicketReceived(ticket);
                } else {
                    listener.onFailed();
                }
            } else {
                listener.onCancelled();
            }
        }
    }

    public boolean startLogin(Activity activity, boolean newLogin) {
        Intent intent = MarketLoginHelper.createLoginIntent();
        String verifyMessage = generateNonce();
        String encryptResult = DesCipher.encrypt(verifyMessage);

        intent.putExtra("PARAM_REQUIRED_STRING_VERIFY_MESSAGE", verifyMessage);
        intent.putExtra("PARAM_REQUIRED_STRING_ENCRYPT_RESULT", encryptResult);
        // 附加上游搜快速登录账号密码
        String username = PreferenceHelper.getString(activity, "yyh_quick_login_username", null);
        if (!TextUtils.isEmpty(username)) {
            String password = PreferenceHelper.getString(activity, "yyh_quick_login_password", null);
            boolean passwordReset = PreferenceHelper.getBoolean(activity, username + "yyh_is_quick_login_password_reset", false);
            if (!TextUtils.isEmpty(password) && passwordReset) {
                String encUname = DesCipher.encrypt(username);
                String encPwd = DesCipher.encrypt(password);

                intent.putExtra("PARAM_OPTIONAL_STRING_GSOU_ACCOUNT", encUname);
                intent.putExtra("PARAM_OPTIONAL_STRING_GSOU_PASSWORD", encPwd);
            }
        }
        intent.putExtra("PARAM_NEW_LOGIN", newLogin);

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // When nothing resolves, nothing starts and the method returns false. When matches exist
        // but none is the market package, the implicit intent is sent and the system picks the
        // handler.
        if (resolveInfos != null && resolveInfos.size() > 0) {
            ResolveInfo marketResolveInfo = null;
            for (ResolveInfo ri : resolveInfos) {
                if ("com.yingyonghui.market".equals(ri.activityInfo.packageName)) {
                    marketResolveInfo = ri;
                    break;
                }
            }
            if (marketResolveInfo != null) {
                intent = MarketLoginHelper.createTargetedIntent(intent, marketResolveInfo);
            }

            // This request code must match the check in onActivityResult.
            activity.startActivityForResult(intent, 770);
            return true;
        }
        return false;
    }

    public interface MarketLoginListener {

        void onCancelled();

        void onTicketReceived(String ticket);

        void onFailed();
    }
}
