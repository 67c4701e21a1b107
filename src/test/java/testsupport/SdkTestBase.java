/*
 * Sets up every SDK test. Before each test it starts the PlatformServer once per JVM on a free
 * port and points the SDK at it through system properties and connectTestServer. It then installs
 * a CPInfo with the server's key pair and clears static singletons that still hold the previous
 * test's Robolectric application. The helpers let tests register and log in users through the
 * SDK's own LoginRequest and wait for replies that arrive on other threads. The main looper runs
 * in PAUSED mode, so its queued work runs only when a test idles it, which idleUntil does in a
 * loop.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.account.login.AccountManager;
import app.sdk.core.DesCipher;
import app.user.request.BaseRequest;
import app.user.request.LoginRequest;
import app.user.request.ResultCallback;

import com.android.volley.RequestQueue;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.YYHSDKAPI;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubserver.PlatformServer;

/**
 * Robolectric tests against the stand-in platform server, started once on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class SdkTestBase {

    public static final int APP_ID = 10001;
    public static final String APP_KEY = "stub-app-key-10001";

    /**
     * Static, so one server serves every test class in the JVM; nothing here stops it.
     */
    protected static PlatformServer server;

    @Before
    public void setUpSdk() throws Exception {
        if (server == null) {
            // Port 0 asks for any free port; the data path is relative to the directory the tests
            // run from.
            server = PlatformServer.start(0, Paths.get("stubs/server/sample-data.json"));
        }
        // Set again before every test because a test, such as the offline log test, may overwrite
        // the property.
        System.setProperty("yyh.test.server", server.baseUrl());
        System.setProperty("yyh.pay.server", server.payBaseUrl());
        YYHSDKAPI.connectTestServer = true;
        Properties keys = PlatformServer.cpKeys();
        CPInfo info = new CPInfo();
        info.appId = APP_ID;
        info.appKey = APP_KEY;
        info.privateKey = keys.getProperty("privateKey");
        info.publicKey = keys.getProperty("publicKey");
        info.orientation = 1;
        // Tests read this CPInfo back from YYHSDKAPI.cpInfo when they call init themselves.
        YYHSDKAPI.cpInfo = info;
        resetStatics();
    }

    /** Singletons built on an earlier test's application would outlive it. */
    private static void resetStatics() throws Exception {
        // The replaced queue is stopped so its worker threads end, and a new queue can be built on
        // the new application.
        RequestQueue queue = (RequestQueue) setStatic(app.user.request.BaseRequest.class, "requestQueue", null);
        if (queue != null) {
            queue.stop();
        }
        setStatic(app.sdk.core.MessageStore.class, "instance", null);
        setStatic(app.sdk.core.ChannelUtils.class, "cachedChannel", null);
        setStatic(app.channel.ChannelManager.class, "instance", null);
        setStatic(AccountManager.class, "account", null);
        setStatic(AccountManager.class, "activityRef", null);
        // The callbacks are cleared through their setters, while the other statics are cleared by
        // reflection.
        AccountManager.setAccountCallback(null);
        AccountManager.setLoginCallback(null);
    }

    private static Object setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Returns the value it replaced, which is how resetStatics gets the old RequestQueue to
        // stop it.
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds: Volley answers on its own threads. */
    protected static void idleUntil(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not looper time, so a reply that never comes fails
        // the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs any results posted back to the main thread before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                // The 20 ms sleep gives background threads time to deliver without a busy spin.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Registers an account on the stand-in and logs it in through the SDK's own LoginRequest. */
    protected static Account registerAndLogin(String userName, String password) {
        // Registration goes straight to the server with an email made from the name; only the
        // login goes through the SDK.
        server.registerAccount(userName, userName + "@example.com", null, password);
        Account account = login(userName, password);
        // The account is handed to AccountManager so that later SDK calls in the test run as this
        // logged-in user.
        AccountManager.setAccount(context(), account);
        return account;
    }

    /** Sends LoginRequest and answers the parsed account, or null when the server refused it. */
    protected static Account login(String userName, String password) {
        ApiResponse<Account> response = Account.parseResponse(
                send(cb -> new LoginRequest(context(), userName, DesCipher.encrypt(password), cb)));
        // A null response and a failed one both give null, so callers need to test only for null.
        return response != null && response.isSuccess() ? response.data : null;
    }

    /** Sends a request built around the given callback and answers the raw reply ("" on failure). */
    protected static String send(Function<ResultCallback, BaseRequest> build) {
        // A one-element array carries the answer out of the callback; null means no reply yet,
        // which is why a failure stores "" instead of leaving it null.
        final String[] answer = new String[1];
        build.apply(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(Exception e) {
                answer[0] = "";
            }
        }).execute();
        // The callback may run on a later looper pass, so the answer is polled rather than read
        // straight after execute.
        idleUntil(() -> answer[0] != null);
        return answer[0];
    }
}
