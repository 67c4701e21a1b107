/*
 * Runs the SDK payment call off the main thread and hands its result map back to the main looper
 * as message 101. There, the AliPayMessageHandler built around this task handles it.
 */
package com.selrovan.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 启动支付宝支付
 * 用于抽象支付任务相关的参数
 */
final class AliPayTask implements Runnable {

    final Activity activity;
    final PayCallback callback;
    final PayOrder order;
    final Handler handler;

    AliPayTask(Activity activity, PayOrder order, PayCallback callback) {
        this.activity = activity;
        this.order = order;
        this.callback = callback;
        // Bound to the main looper, so the message posted from the worker thread in run is handled
        // on the UI thread.
        this.handler = new Handler(Looper.getMainLooper(), new AliPayMessageHandler(this));
    }

    @Override
    public void run() {
        // 调用支付宝支付的接口
        PayTask aliPayTask = new PayTask(activity);
        // Blocks the calling thread until payV2 returns; PayLauncher.startAliPay runs this on a
        // new Thread.
        Map<String, String> result = aliPayTask.payV2(order.getPayData(), true);
        // 将结果交给主线程处理
        handler.obtainMessage(101, result).sendToTarget();
    }
}
