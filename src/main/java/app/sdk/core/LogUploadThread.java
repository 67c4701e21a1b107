/*
 * Background thread that reads the whole queued log through LogWriter.readLog and sends it with
 * UserApi.uploadSdcardLog. It skips the upload when readLog returns null or an empty string, and
 * it keeps file and network I/O off the caller's thread.
 */
package app.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import app.user.request.UserApi;

final class LogUploadThread extends Thread {

    final Context context;

    LogUploadThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String content = LogWriter.readLog();
        if (!TextUtils.isEmpty(content)) {
            UserApi.uploadSdcardLog(context, content);
        }
    }
}
