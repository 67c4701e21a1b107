/*
 * Receives an order query's outcome: either a final PayResult or a PayException.
 */
package com.selrovan.pay;

public interface QueryCallback {

    void onQuerySuccess(PayResult result);

    void onQueryError(PayException e);
}
