/*
 * Computes pixel sizes for dialogs from the screen size the WindowManager reports, falling back to
 * resource display metrics when that service is null. The layout-param helpers always scale width
 * by a factor. They scale height only when the activity requested one of four landscape
 * orientations, and otherwise use MATCH_PARENT. setDialogWindowSize instead writes scaled sizes,
 * optionally capped in dp, straight into the activity window's attributes and returns them.
 */
package app.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * Looks up the platform dimension by name. If the identifier is not found, it returns 0.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        Resources resources = Resources.getSystem();
        if (resources != null) {
            int statusHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (statusHeightId > 0) {
                result = resources.getDimensionPixelSize(statusHeightId);
            }
        }

        return result;
    }

    /**
     * Reads the default display's size into a Point. The metrics fallback applies only when no
     * WindowManager is returned.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height;
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            height = point.y;
        } else {
            height = context.getResources().getDisplayMetrics().heightPixels;
        }

        return height;
    }

    public static ViewGroup.LayoutParams getDialogLayoutParams(Activity activity) {
        return getDialogLayoutParamsScaled(activity, 0.88f, 0.6f);
    }

    /**
     * The parameter order is height factor, then width factor. Example: with a landscape request
     * on a 1920x1080 screen and the defaults 0.88 and 0.6, the width is 1152 and the height is
     * (int) 950.4, which is 950. The check uses the requested orientation, not the current one, so
     * an unspecified request gets MATCH_PARENT even when the device is held sideways.
     */
    public static ViewGroup.LayoutParams getDialogLayoutParamsScaled(Activity activity, double heightFactor, double widthFactor) {
        int screenWidth = getScreenWidth(activity);
        int width = (int) ((double) screenWidth * widthFactor);
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            int screenHeight = getScreenHeight(activity);
            return new ViewGroup.LayoutParams(width, (int) ((double) screenHeight * heightFactor));
        } else {
            return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Scales both sides, then caps each at its dp limit; a limit of 0 or less disables that cap.
     * Example: a 1080x1920 screen at density 3 with factors 0.5 and 0.9 and caps of 400 and 300
     * dp. The height is 960, under the 1200 cap. The width is 972, cut to 900. The same attributes
     * object is applied, centered vertically, and returned.
     */
    public static WindowManager.LayoutParams setDialogWindowSize(Activity activity, double heightFactor, double widthFactor, int maxHeightDp, int maxWidthDp) {
        WindowManager.LayoutParams attribute = activity.getWindow().getAttributes();
        int screenWidth = getScreenWidth(activity);
        attribute.width = (int) ((double) screenWidth * widthFactor);
        int screenHeight = getScreenHeight(activity);
        attribute.height = (int) ((double) screenHeight * heightFactor);
        if (maxHeightDp > 0) {
            int maxHeight = SdkHelper.dpToPx(activity, maxHeightDp);
            if (attribute.height > maxHeight) {
                attribute.height = maxHeight;
            }
        }

        if (maxWidthDp > 0) {
            int maxWidth = SdkHelper.dpToPx(activity, maxWidthDp);
            if (attribute.width > maxWidth) {
                attribute.width = maxWidth;
            }
        }

        activity.getWindow().setAttributes(attribute);
        activity.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        return attribute;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width;
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            width = point.x;
        } else {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }

        return width;
    }

    public static ViewGroup.LayoutParams getWideLayoutParams(Activity activity) {
        // Same rules as getDialogLayoutParams, but the default width factor is 0.88 instead of
        // 0.6.
        return getWideLayoutParamsScaled(activity, 0.88f, 0.88f);
    }

    public static ViewGroup.LayoutParams getWideLayoutParamsScaled(Activity activity, double heightFactor, double widthFactor) {
        int screenWidth = getScreenWidth(activity);
        int width = (int) ((double) screenWidth * widthFactor);
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            int screenHeight = getScreenHeight(activity);
            return new ViewGroup.LayoutParams(width, (int) ((double) screenHeight * heightFactor));
        } else {
            return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public static WindowManager.LayoutParams getDialogWindowAttributes(Activity activity, double heightFactor, double widthFactor) {
        // Passes 0 for both caps, so the scaled sizes are applied without limits.
        return setDialogWindowSize(activity, heightFactor, widthFactor, 0, 0);
    }
}
