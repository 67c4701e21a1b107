package com.selrovan.pay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class WeChatWebViewClient extends WebViewClient {

    final WeChatH5PayActivity activity;

    WeChatWebViewClient(WeChatH5PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("weixin://")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            try {
                activity.startActivity(intent);
                // Set only after startActivity returns, so WeChatStartTimeoutTask skips its
                // failure path once the app has been launched.
                activity.retryOnResume = true;
                PayServerRequest.reportEvent(activity, activity.payOrder.getOrderId(), "WxPay", "StartWeChat");
                // Handler() binds to the calling thread's looper, which is the WebView callback
                // thread here.
                new Handler().postDelayed(new DismissProgressTask(this), 800);
            } catch (ActivityNotFoundException e) {
                // 启动微信客户端失败
                activity.callback.onPayResult(new PayResult(activity.payOrder.getOrderId(),
                        1003,
                        activity.getString(ResourceUtil.getStringId(activity, "pay_result_no_installed_wechat"))));
                activity.dismissProgressDialog();
                activity.finish();
            }
            // Returning true stops the WebView from loading the custom-scheme URL itself.
            return true;
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // 需要为当前的请求上添加 Referer 字段
            if (url.contains("https://wx.tenpay.com")) {
                // 需要根据版本来设置
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    // Above KitKat, the WebView loads the URL again itself with the extra header,
                    // and returning true cancels the original navigation.
                    Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
                    additionalHttpHeaders.put("Referer", "http://referer.example");
                    webView.loadUrl(url, additionalHttpHeaders);
                    return true;
                } else {
                    if (activity.legacyLoad) {
                        // JSONObject.quote escapes the URL into a valid script string literal. The
                        // page is loaded with a fixed base URL, so the redirect it triggers
                        // carries that base as its referrer.
                        String data = "<script>window.location.href=" + JSONObject.quote(url) + ";</script>";
                        webView.loadDataWithBaseURL("http://referer.example", data, "text/html", "utf-8", null);
                        // Cleared so a later navigation to this host is not wrapped again and
                        // falls through to the WebView.
                        activity.legacyLoad = false;
                    }
                    return false;
                }
            }
            return false;
        }
        // 其他协议的链接不在 WebView 中加载
        return true;
    }
}
