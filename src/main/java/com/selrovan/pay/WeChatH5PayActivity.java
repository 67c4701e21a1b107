/*
 * Runs a WeChat H5 payment in a WebView. onCreate takes the order from the intent and the callback
 * from a static slot. It then loads the order's pay URL with a progress dialog showing and posts a
 * timeout task to run after 10 s. While retryOnResume is set, each onResume posts an order-query
 * task 500 ms later. The WebView client and the posted tasks reach back through the
 * package-visible fields and dismissProgressDialog.
 */
package com.selrovan.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信 H5 支付: 在 WebView 中打开订单的支付页面, 由页面跳转到微信客户端,
 * 回到本页面时向服务器查询订单结果
 */
public class WeChatH5PayActivity extends Activity {

    private static final String EXTRA_PAY_ORDER = "EXTRA_PAY_ORDER";
    /** 等待微信启动的时间 */
    private static final long START_WECHAT_TIMEOUT = 10 * 1000;
    /** 回到页面后延迟查询订单的时间 */
    private static final long QUERY_ORDER_DELAY = 500;

    /** 回调不能放进 Intent, 启动前暂存在这里 */
    private static PayCallback pendingCallback;

    PayOrder payOrder;
    PayCallback callback;
    /**
     * True between onResume and onPause.
     */
    boolean resumed;
    /** 已启动微信, 回到页面时需要查询订单 */
    boolean retryOnResume;
    /** Android 4.4 及以下只用页面跳转的方式加载一次支付链接 */
    boolean legacyLoad = true;
    private final Handler handler = new Handler();
    private Dialog progressDialog;

    /**
     * The callback can't travel in the intent, so it is parked in the static slot. onCreate takes
     * and clears it, so each createIntent must be followed by that activity's onCreate before the
     * next call.
     */
    static Intent createIntent(Activity activity, PayOrder order, PayCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(activity, WeChatH5PayActivity.class);
        intent.putExtra(EXTRA_PAY_ORDER, order);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payOrder = getIntent().getParcelableExtra(EXTRA_PAY_ORDER);
        callback = pendingCallback;
        pendingCallback = null;

        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WeChatWebViewClient(this));
        setContentView(webView);

        // The string resource id doubles as the dialog id, so onCreateDialog can turn it back into
        // the message text.
        showDialog(ResourceUtil.getStringId(this, "message_progress_wechat_start"));
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        additionalHttpHeaders.put("Referer", "http://referer.example");
        webView.loadUrl(payOrder.getPayData(), additionalHttpHeaders);
        handler.postDelayed(new WeChatStartTimeoutTask(this), START_WECHAT_TIMEOUT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (retryOnResume) {
            handler.postDelayed(new WeChatQueryOrderTask(this), QUERY_ORDER_DELAY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        PayProgressDialog dialog = new PayProgressDialog(this);
        dialog.setMessage(getString(id));
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Kept so dismissProgressDialog can close the dialog later.
        progressDialog = dialog;
    }

    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
