/*
 * Static wrappers over the private SharedPreferences file "yyhaccountsystem", shared by the
 * account, ticket-flag and quick-login code in this package. Writes go through apply, which
 * updates the in-memory values at once and reaches disk asynchronously.
 */
package app.account.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides some static methods for operating SharedPreferences
 */
public final class PreferenceHelper {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("yyhaccountsystem", Context.MODE_PRIVATE);
    }

    /**
     * The single place where edits are committed. apply returns without waiting and reports no
     * failure, so callers never get a write result.
     */
    private static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    /**
     * Put value to SharedPreferences
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        applyEditor(editor);
    }

    /**
     * Put value to SharedPreferences
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        applyEditor(editor);
    }
}
