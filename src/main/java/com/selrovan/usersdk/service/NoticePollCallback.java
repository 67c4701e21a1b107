/*
 * Callback for the message service's notice poll; it uses the service's base context and passes
 * false as the last argument to MessageNotifier, where the first-poll callback passes true.
 */
package com.selrovan.usersdk.service;

import app.sdk.core.LogUtils;
import app.sdk.core.MessageNotifier;
import app.user.request.ResultCallback;

/**
 * Passes latest-notice results to MessageNotifier as CP messages. Failures are only logged.
 */
class NoticePollCallback implements ResultCallback {

    final YYHMessageService service;

    NoticePollCallback(YYHMessageService service) {
        this.service = service;
    }

    @Override
    public void onFailure(Exception e) {
        LogUtils.error("YYHMessageService", "Error -> " + e.getMessage());
    }

    @Override
    public void onSuccess(String result) {
        MessageNotifier.handleCpMessage(service.getBaseContext(), result, false);

    }
}
