/*
 * Turns the result map that AliPayTask posts to the main looper into one call on the task's
 * PayCallback. Message 101 carries the map, and its status string picks one of three paths: a
 * cancel result with code 1002, a server order query behind a progress dialog, or a failure result
 * with code 1003. When the query path is taken, AliPayQueryCallback delivers the outcome. The
 * cancel and failure paths report an event through PayServerRequest before calling the callback.
 */
package com.selrovan.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

class AliPayMessageHandler implements Handler.Callback {

    /**
     * Shared with AliPayQueryCallback, which reads the activity, order and callback from it.
     */
    final AliPayTask payTask;

    AliPayMessageHandler(AliPayTask payTask) {
        this.payTask = payTask;
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean retValue = false;
        switch (message.what) {
            case 101: {
                // Unchecked cast: message.obj must be the Map<String, String> that AliPayTask.run
                // sends with code 101.
                PayResponseParser resp = new PayResponseParser((Map<String, String>) message.obj);
                String resStatus = resp.getResultStatus();

                // TextUtils.equals is null-safe, so a missing status never matches any code and
                // lands in the failure branch.
                if (TextUtils.equals(resStatus, "6001")) {
                    // 用户取消支付
                    PayServerRequest.reportEvent(payTask.activity, payTask.order.getOrderId(), "AliPay", "PayCancel");
                    payTask.callback.onPayResult(
                            new PayResult(payTask.order.getOrderId(),
                                    1002,
                                    payTask.activity.getString(ResourceUtil.getStringId(payTask.activity, "result_cancel"))));
                } else if (TextUtils.equals(resStatus, "9000") || TextUtils.equals(resStatus, "8000") || TextUtils.equals(resStatus, "6004")) {
                    // 支付成功或结果未确定时，向服务器查询最终的支付结果
                    // 显示loading的对话框
                    PayProgressDialog progressDialog = new PayProgressDialog(payTask.activity);
                    progressDialog.setMessage(payTask.activity.getString(ResourceUtil.getStringId(payTask.activity, "message_progress_query_order")));
                    progressDialog.show();
                    // No result is delivered here; AliPayQueryCallback later dismisses this dialog
                    // and calls payTask.callback.
                    PayLauncher.queryOrder(payTask.activity, payTask.order.getOrderId(),
                            new AliPayQueryCallback(this, progressDialog));
                } else {
                    // 其他情况视为支付失败，直接调用回调函数
                    String respString = "";
                    if (!TextUtils.isEmpty(resp.getResult())) {
                        respString = resp.getResult();
                    } else {
                        respString = payTask.activity.getString(ResourceUtil.getStringId(payTask.activity, "result_failed"));
                    }
                    // The raw result is appended as is. For example, status 4000 with a null
                    // result reports "PayFailed:code=4000&message=null", while the callback gets
                    // code 1003 with the result_failed string.
                    PayServerRequest.reportEvent(payTask.activity, payTask.order.getOrderId(), "AliPay", "PayFailed:code=" + resStatus + "&message=" + resp.getResult());
                    payTask.callback.onPayResult(
                            new PayResult(payTask.order.getOrderId(),
                                    1003,
                                    respString));
                }
                retValue = true;
                break;
            }
        }
        // Stays false for any other what value, so Handler falls back to its own handleMessage.
        return retValue;
    }
}
