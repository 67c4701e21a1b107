/*
 * Records SDK events (init, login, charge, pay) as JSON objects. Each object carries device, app
 * and SDK fields from DeviceInfo and SdkHelper. When NetworkCheck reports a connection, the JSON
 * goes straight to UserApi.uploadLog. Otherwise it is appended with a trailing comma to a file on
 * external storage, so the file builds up as comma-separated objects. uploadLogs later starts
 * LogUploadThread, which reads that file through readLog and uploads its contents in one request.
 */
package app.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.account.login.AccountManager;
import app.user.request.UserApi;

import com.selrovan.usersdk.model.Account;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LogWriter {

    /**
     * Both paths are computed once, when the class loads, from the external storage directory.
     */
    private static String LOG_DIR = Environment.getExternalStorageDirectory() + "/YYH_SDK/Log";
    private static String LOG_FILE = LOG_DIR + "/log.txt";

    /**
     * If a put fails, the JSONException is only printed, and the fields added before it are still
     * returned.
     */
    private static String buildLogJson(Context context, String logType, String userName) {
        JSONObject json = new JSONObject();
        try {
            json.put("logType", logType);
            json.put("time", System.currentTimeMillis());
            json.put("userName", userName);
            json.put("imei", DeviceInfo.getImei(context));
            json.put("appid", SdkHelper.getAppId());
            json.put("packageName", context.getPackageName());
            json.put("sdkVersion", SdkHelper.getSdkVersion());
            json.put("device", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("android", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * extra must not be null, because isEmpty is called on it. An empty string leaves out the
     * "data" key entirely.
     */
    private static String buildLogJson(Context context, String logType, String userName, int code, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("logType", logType);
            json.put("time", System.currentTimeMillis());
            json.put("userName", userName);
            json.put("imei", DeviceInfo.getImei(context));
            json.put("appid", SdkHelper.getAppId());
            json.put("packageName", context.getPackageName());
            json.put("sdkVersion", SdkHelper.getSdkVersion());
            json.put("device", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("android", Build.VERSION.SDK_INT);
            json.put("code", code);
            if (!extra.isEmpty()) {
                json.put("data", extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void logInit(Activity activity) {
        // Init is logged with an empty userName because it does not depend on a logged-in account.
        String initJson = buildLogJson(activity, "init", "");
        if (NetworkCheck.isNetworkAvailable(activity)) {
            UserApi.uploadLog(activity, initJson);
        } else {
            appendLog(initJson + ",");
        }
    }

    public static void logCharge(Activity activity, int errorCode, String extra) {
        // Nothing is recorded when AccountManager has no account, because the record needs
        // account.userName.
        Account account = AccountManager.getAccount();
        if (account != null) {
            String chargeJson = buildLogJson(activity, "charge", account.userName, errorCode, extra);
            if (NetworkCheck.isNetworkAvailable(activity)) {
                UserApi.uploadLog(activity, chargeJson);
            } else {
                appendLog(chargeJson + ",");
            }
        }
    }

    public static void uploadLogs(Context context) {
        // Without a connection no thread is started, and queued entries stay in the file for a
        // later call.
        if (NetworkCheck.isNetworkAvailable(context)) {
            new LogUploadThread(context).start();
        }
    }

    /**
     * The directory and file are created on demand. If the file cannot be created, the method
     * returns without writing.
     */
    public static void appendLog(String log) {
        File logDir = new File(LOG_DIR);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File logFile = new File(LOG_FILE);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // A null log writes zero bytes, but the file still gets created.
        byte[] buffer = log != null? log.getBytes(Charset.forName("UTF-8")): new byte[0];
        FileOutputStream fos = null;
        try {
            // Append mode keeps earlier queued entries, so each offline event adds to the end of
            // the file.
            fos = new FileOutputStream(logFile, true);
            fos.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void deleteLogFile() {
        try {
            File logFile = new File(LOG_FILE);
            if (logFile.exists()) {
                logFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLogin(Activity activity) {
        Account account = AccountManager.getAccount();
        if (account != null) {
            String loginJson = buildLogJson(activity, "login", account.userName);
            if (NetworkCheck.isNetworkAvailable(activity)) {
                UserApi.uploadLog(activity, loginJson);
            } else {
                appendLog(loginJson + ",");
            }
        }
    }

    public static void logPay(Activity activity, int errorCode, String extra) {
        Account account = AccountManager.getAccount();
        if (account != null) {
            String payJson = buildLogJson(activity, "pay", account.userName, errorCode, extra);
            if (NetworkCheck.isNetworkAvailable(activity)) {
                UserApi.uploadLog(activity, payJson);
            } else {
                appendLog(payJson + ",");
            }
        }
    }

    /**
     * Synchronized on the class. It returns null when the file length exceeds Integer.MAX_VALUE,
     * and otherwise returns whatever bytes it could read, decoded as UTF-8.
     */
    static synchronized String readLog() {
        byte[] bytes = null;
        File logFile = new File(LOG_FILE);
        if (logFile.length() > Integer.MAX_VALUE) {
            LogUtils.error("File " + logFile.getPath() + " is too big (" + logFile.length() + " bytes) to fit in memory.");
            return null;
        }
        int length = (int) logFile.length();
        bytes = new byte[length];

        FileInputStream is = null;
        int offset = 0;
        try {
            is = new FileInputStream(logFile);
            int numRead = 0;
            // length holds the bytes still to read, so each read asks for at most the remaining
            // space starting at offset.
            while (offset < bytes.length && (numRead = is.read(bytes, offset, length)) >= 0) {
                offset += numRead;
                length -= numRead;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // After a read error, the file is deleted, and the bytes read up to that point are
            // still returned below.
            deleteLogFile();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing file has length 0, so the constructor's FileNotFoundException is caught and
        // this returns "". LogUploadThread then skips the upload.
        if (length == 0) {
            return new String(bytes, Charset.forName("UTF-8"));
        }
        // the file was not read completely, keep only what was read
        byte[] result = Arrays.copyOf(bytes, offset);
        return new String(result, Charset.forName("UTF-8"));
    }
}
