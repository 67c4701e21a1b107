package com.selrovan.pay;

class DelayedCheckTask implements Runnable {

    final WeChatWebViewClient client;

    DelayedCheckTask(WeChatWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.dismissProgressDialog();
    }
}
