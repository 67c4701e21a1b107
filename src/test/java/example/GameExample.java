/*
 * Shows the order a game follows. start first initialises the SDK with its CPInfo and an account
 * callback. It then logs in and, on success, opens the account page. pay and charge are meant for
 * a game that is already logged in, and each returns its result only through the callback it
 * passes. The empty callback bodies mark where game code would go.
 */
package example;

import android.app.Activity;

import app.account.login.AccountManager;
import app.sdk.core.CallbackUtils;
import app.sdk.core.PayUtils;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ErrorMsg;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.ChargeResultCallback;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.PayParams;
import com.yyh.sdk.PayResultCallback;
import com.yyh.sdk.YYHSDKAPI;

/**
 * The short example of README: how a game calls the SDK. The build compiles it, so it cannot go stale.
 */
public class GameExample {

    public static void start(Activity game, String privateKey, String publicKey) {
        CPInfo info = new CPInfo();
        // The app id and key equal APP_ID and APP_KEY in SdkTestBase, so the example names the
        // same app the tests use.
        info.appId = 10001;
        info.appKey = "stub-app-key-10001";
        info.privateKey = privateKey;
        info.publicKey = publicKey;
        info.orientation = 1;
        YYHSDKAPI.init(game, info, new AccountCallback() {
            @Override
            public void onLogout() {
            }

            @Override
            public void onSwitchAccount(Account oldAccount, Account newAccount) {
            }
        });

        // login is called straight after init on the same game activity, with no wait in between.
        YYHSDKAPI.login(game, new LoginCallback() {
            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLoginError(Activity activity, ErrorMsg errorMsg) {
            }

            @Override
            public void onLoginSuccess(Activity activity, Account account) {
                // the account centre: account, gifts and messages
                AccountManager.launchAccountPage(game, 0, 0);
            }
        });
    }

    /** In-game payment, once logged in: opens the pay hub for the ware; the result comes to the callback. */
    public static void pay(Activity game) {
        PayParams params = new PayParams();
        params.waresId = 1;
        params.waresName = "金币";
        // The price is in yuan; at the 10 beans per yuan given for charging, this ware is worth 60
        // beans.
        params.price = 6;
        params.cpOrderId = "cp-order-1";
        PayUtils.pay(game, params, new PayResultCallback() {
            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onPayFailed(int code, String message) {
            }
        });
    }

    /** Bean charge, once logged in (1 yuan = 10 beans): opens the charge screen; a paid charge comes to the callback. */
    public static void charge(Activity game) {
        // The anonymous callback overrides only onChargeSuccess, so that is the one method a game
        // must supply.
        CallbackUtils.startCharge(game, new ChargeResultCallback() {
            @Override
            public void onChargeSuccess() {
            }
        });
    }
}
