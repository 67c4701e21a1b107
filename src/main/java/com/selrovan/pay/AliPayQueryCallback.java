/*
 * Delivers the server query outcome for an AliPay payment through the owning task's PayCallback.
 * Both paths dismiss the progress dialog first, report an event and then call the callback. An
 * error becomes a PayResult with code 1004 carrying the exception's message.
 */
package com.selrovan.pay;

class AliPayQueryCallback implements QueryCallback {

    final AliPayMessageHandler handler;
    final PayProgressDialog dialog;

    AliPayQueryCallback(AliPayMessageHandler handler, PayProgressDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onQuerySuccess(PayResult result) {
        dialog.dismiss();
        PayServerRequest.reportEvent(handler.payTask.activity, handler.payTask.order.getOrderId(), "AliPay", "QueryCompleted:" + result.getResultStr());
        handler.payTask.callback.onPayResult(result);
    }

    @Override
    public void onQueryError(PayException e) {
        dialog.dismiss();
        PayServerRequest.reportEvent(handler.payTask.activity, handler.payTask.order.getOrderId(), "AliPay", "QueryError:" + e.getMessage());
        handler.payTask.callback.onPayResult(
                new PayResult(handler.payTask.order.getOrderId(), 1004, e.getMessage()));
    }
}
