/*
 * Listener with a single notice that a charge succeeded.
 */
package com.yyh.sdk;

public interface ChargeResultCallback {
    void onChargeSuccess();
}
