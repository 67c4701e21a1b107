/*
 * Static helpers shared by the SDK code: a package-name check, a fixed version string, short
 * toasts, orientation locking, dp-to-pixel rounding, and accessors for the credentials in
 * YYHSDKAPI.cpInfo. When cpInfo has not been set, the accessors return "" for strings and 0 for
 * the id.
 */
package app.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.widget.Toast;

import com.yyh.sdk.CPInfo;
import com.yyh.sdk.YYHSDKAPI;

public class SdkHelper {

    public static boolean isDemoPackage(Context context) {
        // Compares the package name while ignoring case. A null context returns false.
        return context != null && "com.sdkdemo.yyh".equalsIgnoreCase(context.getPackageName());
    }

    public static String getSdkVersion() {
        return "8.0.0";
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void lockOrientation(Activity activity, int orientation) {
        // On API level 26 the requested orientation is left unchanged. On any other level,
        // landscape becomes sensor landscape and every other value becomes sensor portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        int sign = dp >= 0 ? 1 : -1;
        // Rounds half away from zero before truncating. Example at density 2.625: 10 dp gives
        // 26.25 + 0.5, which truncates to 26, and -10 dp gives -26.75, which truncates to -26.
        return (int) (dp * density + sign * 0.5f);
    }

    public static String getAppKey() {
        CPInfo cpInfo = YYHSDKAPI.cpInfo;
        return cpInfo != null ? cpInfo.appKey : "";
    }

    public static String getPrivateKey() {
        CPInfo cpInfo = YYHSDKAPI.cpInfo;
        return cpInfo != null ? cpInfo.privateKey : "";
    }

    public static String getPublicKey() {
        CPInfo cpInfo = YYHSDKAPI.cpInfo;
        return cpInfo != null ? cpInfo.publicKey : "";
    }

    public static int getAppId() {
        CPInfo cpInfo = YYHSDKAPI.cpInfo;
        return cpInfo != null ? cpInfo.appId : 0;
    }
}
