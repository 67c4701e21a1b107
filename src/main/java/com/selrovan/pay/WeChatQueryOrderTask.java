/*
 * Starts the server order query for WeChatH5PayActivity, but only while its resumed flag is set;
 * otherwise it only logs. The dialog shown here is closed by WeChatQueryListener.
 */
package com.selrovan.pay;

class WeChatQueryOrderTask implements Runnable {

    final WeChatH5PayActivity activity;

    WeChatQueryOrderTask(WeChatH5PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.resumed) {
            PayLog.log("WeChatH5PayActivity queryOrder");
            activity.showDialog(ResourceUtil.getStringId(activity, "message_progress_query_order"));
            PayLauncher.queryOrder(activity, activity.payOrder.getOrderId(), new WeChatQueryListener(this));
        } else {
            PayLog.log("WeChatH5PayActivity ignore");
        }
    }
}
