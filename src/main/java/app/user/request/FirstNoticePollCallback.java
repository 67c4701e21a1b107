/*
 * Handles the first notice fetch: the reply goes to MessageNotifier as a CP message with true as
 * its last argument, and a failure shows a network-error toast.
 */
package app.user.request;

import android.content.Context;

import app.sdk.core.MessageNotifier;
import app.sdk.core.SdkHelper;

final class FirstNoticePollCallback implements ResultCallback {

    final Context context;

    FirstNoticePollCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        MessageNotifier.handleCpMessage(context, result, true);
    }

    @Override
    public void onFailure(Exception e) {
        SdkHelper.showToast(context, "网络错误");
    }
}
