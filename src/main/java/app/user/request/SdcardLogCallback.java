/*
 * Handles a log upload from local storage: the local log file is deleted only when the reply
 * parses and reports success.
 */
package app.user.request;

import app.sdk.core.LogUtils;
import app.sdk.core.LogWriter;

import com.selrovan.usersdk.model.SimpleResponse;

import org.json.JSONException;

final class SdcardLogCallback implements ResultCallback {

    @Override
    public void onSuccess(String result) {
        SimpleResponse response = null;
        try {
            // If parsing fails, response stays null and the file is kept for a later upload.
            response = SimpleResponse.parse(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (response != null && response.isSuccess()) {
            LogWriter.deleteLogFile();
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Failures are only logged; the file is kept.
        LogUtils.error("send_vendor_sdcard_log", "Error -> " + e.getMessage());
    }
}
