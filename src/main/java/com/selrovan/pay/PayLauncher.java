/*
 * Entry points that start an AliPay payment on a new thread, start the WebView-based WeChat
 * payment activity, or ask the server for an order's final state. Payment outcomes reach the
 * PayCallback. queryOrder reports every outcome through its QueryCallback, including a
 * PayException thrown while the request is being set up.
 */
package com.selrovan.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

class PayLauncher {


    /**
     * 启动支付宝支付
     */
    static void startAliPay(Activity activity, final PayOrder order, final PayCallback callback) {
        AliPayTask paymentTask = new AliPayTask(activity, order, callback);
        Thread aliPayThread = new Thread(paymentTask);
        aliPayThread.start();
    }

    static void queryOrder(Context context, String orderId, final QueryCallback callback) {
        try {
            // A PayException thrown while building the request goes to onQueryError on the
            // caller's thread; later outcomes arrive through OrderQueryCallback on the main
            // thread.
            PayServerRequest.queryOrderState(context, orderId, new OrderQueryCallback(callback, context));
        } catch (PayException e) {
            callback.onQueryError(e);
        }
    }

    static void startWeChatPay(Activity activity, PayOrder order, final PayCallback callback) {
        // 检查是否安装了微信程序，如果没有安装，则启动失败的callback处理
        boolean isWeChatInstalled = true;
        try {
            PackageManager pm = activity.getPackageManager();
            // getPackageInfo throws NameNotFoundException when the named package is absent, and
            // only that exception clears the flag.
            pm.getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
            isWeChatInstalled = false;
        }

        if (!isWeChatInstalled) {
            callback.onPayResult(new PayResult(order.getOrderId(), 1003,
                    activity.getString(ResourceUtil.getStringId(activity, "pay_result_no_installed_wechat"))));
        } else {
            Intent intent = WeChatH5PayActivity.createIntent(activity, order, callback);
            activity.startActivity(intent);
        }
    }
}
