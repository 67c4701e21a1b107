/*
 * Receives the PayResult of a payment started through PaySdkAPI.startPay.
 */
package com.selrovan.pay;

public interface PayCallback {

    void onPayResult(PayResult result);
}
