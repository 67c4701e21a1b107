/*
 * Base FragmentActivity that offers one lazily built progress dialog, centered and offset -20dp
 * vertically, with show and hide helpers. It also consumes touch-down events that land outside its
 * window.
 */
package com.selrovan.usersdk.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import android.support.v4.app.FragmentActivity;

import app.dialog.ProgressDialog;
import app.sdk.core.SdkHelper;

public abstract class BaseLoadingActivity extends FragmentActivity {

    protected ProgressDialog loadingDialog;

    /**
     * Coordinates are relative to the window, so a touch counts as outside only when it lies
     * beyond the decor view by more than the touch slop. With a slop of 16, x=-20 counts as
     * outside and x=-10 does not.
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * The dialog is built on the first call and reused. Later calls only change the message, using
     * "loading..." for null or empty text.
     */
    protected void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            Window window = loadingDialog.getWindow();
            assert window != null;
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            params.y = SdkHelper.dpToPx(getBaseContext(), -20);
            window.setAttributes(params);
        }
        loadingDialog.setMessage(TextUtils.isEmpty(message) ? "loading..." : message);
        loadingDialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费窗口外的按下事件
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
            // Consuming the event keeps it from Activity.onTouchEvent, which can finish an
            // activity set to close on an outside touch.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
