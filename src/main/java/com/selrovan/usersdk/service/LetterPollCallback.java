/*
 * Callback for the message service's latest-letter poll. It is bound to the service, so the
 * service's base context is used when results go to MessageNotifier with false as the last
 * argument.
 */
package com.selrovan.usersdk.service;

import app.sdk.core.LogUtils;
import app.sdk.core.MessageNotifier;
import app.user.request.ResultCallback;

/**
 * Passes latest-message results to MessageNotifier as private letters. Failures are only logged.
 */
class LetterPollCallback implements ResultCallback {

    final YYHMessageService service;

    LetterPollCallback(YYHMessageService service) {
        this.service = service;
    }

    @Override
    public void onFailure(Exception e) {
        LogUtils.error("YYHMessageService", "Error -> " + e.getMessage());
    }

    @Override
    public void onSuccess(String result) {
        MessageNotifier.handlePrivateLetter(service.getBaseContext(), result, false);
    }
}
