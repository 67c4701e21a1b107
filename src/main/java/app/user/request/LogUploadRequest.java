/*
 * Sends a log text to the server as the single "log" parameter.
 */
package app.user.request;

import android.content.Context;

public class LogUploadRequest extends BaseRequest {

    @ParamName("log")
    private String log;

    public LogUploadRequest(Context context, String log, ResultCallback callback) {
        super(context, "bussiness.json", callback);

        this.log = log;
    }
}
