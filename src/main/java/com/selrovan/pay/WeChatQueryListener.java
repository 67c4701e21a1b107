/*
 * Ends the WeChatH5PayActivity flow with the server query's outcome. Both paths dismiss the
 * progress dialog, report an event, deliver a PayResult to the activity's callback and finish the
 * activity. An error becomes code 1004 with the exception's message.
 */
package com.selrovan.pay;

class WeChatQueryListener implements QueryCallback {

    final WeChatQueryOrderTask task;

    WeChatQueryListener(WeChatQueryOrderTask task) {
        this.task = task;
    }

    @Override
    public void onQuerySuccess(PayResult result) {
        task.activity.dismissProgressDialog();
        PayServerRequest.reportEvent(task.activity, task.activity.payOrder.getOrderId(), "WxPay", "QueryOrderCompleted:" + result.getResultStr());
        task.activity.callback.onPayResult(result);
        task.activity.finish();
    }

    @Override
    public void onQueryError(PayException e) {
        task.activity.dismissProgressDialog();
        PayServerRequest.reportEvent(task.activity, task.activity.payOrder.getOrderId(), "WxPay", "QueryOrderError:" + e.getMessage());
        task.activity.callback.onPayResult(new PayResult(task.activity.payOrder.getOrderId(),
                1004,
                e.getMessage()));
        task.activity.finish();
    }
}
