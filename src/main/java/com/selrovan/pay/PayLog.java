/*
 * Debug logging gated by the static enabled flag, which starts false, so nothing reaches Log.d
 * until a caller sets it.
 */
package com.selrovan.pay;

import android.util.Log;

public class PayLog {

    public static boolean enabled = false;

    public static void log(String msg) {
        logWithTag("PaySDK", msg);
    }

    public static void logWithTag(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
