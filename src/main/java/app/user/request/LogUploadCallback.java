/*
 * Callback for a log upload: when the upload fails, or the server reply isn't a success, the
 * uploaded text is written back through LogWriter with a trailing comma.
 */
package app.user.request;

import android.text.TextUtils;

import app.sdk.core.LogWriter;

import com.selrovan.usersdk.model.SimpleResponse;

import org.json.JSONException;

final class LogUploadCallback implements ResultCallback {

    final String log;

    LogUploadCallback(String log) {
        this.log = log;
    }

    @Override
    public void onSuccess(String result) {
        SimpleResponse response = null;
        try {
            response = SimpleResponse.parse(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A reply that fails to parse leaves response null and is treated like a failed upload; an
        // empty log is never written back.
        if (response == null || !response.isSuccess()) {
            if (!TextUtils.isEmpty(log)) {
                LogWriter.appendLog(log + ",");
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (!TextUtils.isEmpty(log)) {
            LogWriter.appendLog(log + ",");
        }
    }
}
