/*
 * Fails the payment with code 1003 and finishes the activity, but only if the activity is not
 * finishing and retryOnResume is still false. WeChatWebViewClient sets retryOnResume once
 * startActivity succeeds, after which this task does nothing.
 */
package com.selrovan.pay;

class WeChatStartTimeoutTask implements Runnable {

    final WeChatH5PayActivity activity;

    WeChatStartTimeoutTask(WeChatH5PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && !activity.retryOnResume) {
            activity.dismissProgressDialog();
            PayServerRequest.reportEvent(activity, activity.payOrder.getOrderId(), "WxPay", "StartWeChatTimeout");
            activity.callback.onPayResult(new PayResult(activity.payOrder.getOrderId(), 1003,
                    activity.getString(ResourceUtil.getStringId(activity, "pay_result_start_wechat_failed"))));
            activity.finish();
        }
    }
}
