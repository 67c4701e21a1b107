/*
 * Payment outcome listener: success, or failure with a code and message.
 */
package com.yyh.sdk;

public interface PayResultCallback {
    void onPaySuccess();

    void onPayFailed(int code, String message);
}
