/*
 * Wraps android.util.Log for debug logging: every overload funnels into debug, info, warn or
 * error, which write only while the public enabled flag is true. The one-argument overloads use
 * the default tag.
 */
package app.sdk.core;

import android.util.Log;

/**
 * SDK 日志, 只在调试模式下输出
 */
public class LogUtils {

    private static final String TAG = "YYHSDK";

    /**
     * Defaults to false, so nothing is logged until a caller sets it to true.
     */
    public static boolean enabled = false;

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String msg) {
        info(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void print(String msg) {
        info(TAG, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" rather than passing null on
            // to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
