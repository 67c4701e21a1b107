package com.selrovan.usersdk.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.sdk.core.SdkHelper;

class WebAlertClient extends WebChromeClient {
    final YYHWebActivity activity;

    WebAlertClient(YYHWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String
            message, JsResult result) {
        SdkHelper.showToast(activity.getBaseContext(), "" + message);
        return false;
    }
}
