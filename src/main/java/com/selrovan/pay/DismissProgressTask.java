/*
 * Runnable that closes the progress dialog of the activity held by the given WeChatWebViewClient.
 */
package com.selrovan.pay;

class DismissProgressTask implements Runnable {

    final WeChatWebViewClient client;

    DismissProgressTask(WeChatWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.dismissProgressDialog();
    }
}
