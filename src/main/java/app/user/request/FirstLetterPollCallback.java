/*
 * Handles the first private-letter fetch: the reply goes to MessageNotifier with true as its last
 * argument, and a failure shows a network-error toast.
 */
package app.user.request;

import android.content.Context;

import app.sdk.core.MessageNotifier;
import app.sdk.core.SdkHelper;

final class FirstLetterPollCallback implements ResultCallback {

    final Context context;

    FirstLetterPollCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        MessageNotifier.handlePrivateLetter(context, result, true);
    }

    @Override
    public void onFailure(Exception e) {
        SdkHelper.showToast(context, "网络错误");
    }
}
