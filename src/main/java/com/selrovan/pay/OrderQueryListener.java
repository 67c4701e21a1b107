/*
 * Receives the outcome of the asynchronous order query sent by PayServerRequest.
 */
package com.selrovan.pay;

interface OrderQueryListener {

    void onSuccess(String content);

    void onError(Exception e);
}
