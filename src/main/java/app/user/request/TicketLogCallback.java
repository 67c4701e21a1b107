package app.user.request;

import android.text.TextUtils;

import app.sdk.core.LogWriter;

import com.selrovan.usersdk.model.SimpleResponse;

import org.json.JSONException;

final class TicketLogCallback implements ResultCallback {

    final String logPrefix;

    TicketLogCallback(String log) {
        logPrefix = log;
    }

    @Override
    public void onSuccess(String result) {
        SimpleResponse response = null;
        try {
            response = SimpleResponse.parse(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (response == null || !response.isSuccess()) {
            if (!TextUtils.isEmpty(logPrefix)) {
                LogWriter.appendLog(logPrefix + ",");
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (!TextUtils.isEmpty(logPrefix)) {
            LogWriter.appendLog(logPrefix + ",");
        }
    }
}
