/*
 * Base support Fragment that stores its host activity in onCreate and offers one lazily built
 * progress dialog, placed top-center 80dp down, with show and hide helpers.
 */
package com.selrovan.usersdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import android.support.v4.app.Fragment;

import app.dialog.ProgressDialog;
import app.sdk.core.SdkHelper;

public abstract class BaseLoadingFragment extends Fragment {
    private ProgressDialog loadingDialog;

    protected Activity activity;

    /**
     * Needs onCreate to have run, since the dialog is built with the stored activity. Later calls
     * only change the message, using "loading..." when it is empty.
     */
    void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            Window window = loadingDialog.getWindow();
            if (window!=null) {
                WindowManager.LayoutParams params = window.getAttributes();
                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                params.y = SdkHelper.dpToPx(getContext(), 80);
                window.setAttributes(params);
            }
        }
        loadingDialog.setMessage(TextUtils.isEmpty(message) ? "loading..." : message);
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never built or is not showing.
     */
    void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }
}
