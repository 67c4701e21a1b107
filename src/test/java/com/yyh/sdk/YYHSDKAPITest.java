/*
 * Checks YYHSDKAPI.init: it must store the CP info and account callback where SdkHelper and
 * AccountManager hand them out, and it must upload an init log. The second test points the SDK at
 * an unreachable address, so the upload fails and the log stays in the LogWriter file. It then
 * runs init again against the running server and expects the stored text to be sent and the file
 * removed.
 */
package com.yyh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.account.login.AccountManager;
import app.sdk.core.LogWriter;
import app.sdk.core.SdkHelper;

import com.selrovan.usersdk.model.Account;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.SdkTestBase;

public class YYHSDKAPITest extends SdkTestBase {

    private final AccountCallback accountCallback = new AccountCallback() {
        @Override
        public void onLogout() {
        }

        @Override
        public void onSwitchAccount(Account oldAccount, Account newAccount) {
        }
    };

    private static File logFile() throws Exception {
        // LOG_FILE is a private static path string; it is read by reflection so the test checks
        // the same file LogWriter writes.
        Field field = LogWriter.class.getDeclaredField("LOG_FILE");
        field.setAccessible(true);
        return new File((String) field.get(null));
    }

    /**
     * An upload thread that finds no log file deletes its path, so those that init started must
     * end before the failed upload writes the log, or they may delete it.
     */
    private static void joinLogUploadThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by simple class name, so any thread of a class with that name is
            // joined.
            if (thread.getClass().getSimpleName().equals("LogUploadThread")) {
                thread.join();
            }
        }
    }

    @Test
    public void initKeepsCpInfoAndUploadsInitLog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CPInfo info = YYHSDKAPI.cpInfo;
        YYHSDKAPI.init(activity, info, accountCallback);

        assertEquals(APP_ID, SdkHelper.getAppId());
        assertEquals(APP_KEY, SdkHelper.getAppKey());
        assertEquals(info.publicKey, SdkHelper.getPublicKey());
        assertSame(accountCallback, AccountManager.getAccountCallback());
        // The init log is sent off the main thread, so the server's received logs are polled for
        // its logType field.
        idleUntil(() -> server.logs().stream().anyMatch(log -> log.contains("\"logType\":\"init\"")));
    }

    @Test
    public void logKeptOfflineIsSentAtNextInitAndDeleted() throws Exception {
        File logFile = logFile();
        // Deleting the file first means a file found later can only come from this init.
        logFile.delete();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The address points at port 1 on loopback instead of the PlatformServer, so the upload
        // from this init cannot reach it.
        System.setProperty("yyh.test.server", "http://127.0.0.1:1/usersdk");
        YYHSDKAPI.init(activity, YYHSDKAPI.cpInfo, accountCallback);
        joinLogUploadThreads();
        // The file appears only after the failed upload writes it, which can come after the
        // threads above have ended, so it is polled.
        idleUntil(logFile::exists);
        String kept = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(kept.contains("\"logType\":\"init\""));

        System.setProperty("yyh.test.server", server.baseUrl());
        // Pointing the property back at the running server before the second init lets the stored
        // log be sent there.
        YYHSDKAPI.init(activity, YYHSDKAPI.cpInfo, accountCallback);
        idleUntil(() -> !logFile.exists());
        // The server must have received the stored text exactly as it was written to the file.
        assertTrue(server.logs().contains(kept));
    }
}
