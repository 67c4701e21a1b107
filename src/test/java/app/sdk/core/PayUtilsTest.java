/*
 * Drives PayUtils.pay and the CallbackUtils charge entry points from a bare Robolectric activity,
 * and checks which screen or dialog each path opens. Login comes from
 * SdkTestBase.registerAndLogin. loginForcedRealName first sets app id 10002 on YYHSDKAPI.cpInfo,
 * and with it pay and charge must show RealNameDialog before any activity starts. Outcomes arrive
 * through payCallback, which records the failure code, and chargeCallback, which sets charged.
 */
package app.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import app.dialog.RealNameDialog;

import com.selrovan.usersdk.ui.YYHChargeActivity;
import com.selrovan.usersdk.ui.YYHPayHubActivity;
import com.yyh.sdk.ChargeResultCallback;
import com.yyh.sdk.PayParams;
import com.yyh.sdk.PayResultCallback;
import com.yyh.sdk.YYHSDKAPI;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkTestBase;

public class PayUtilsTest extends SdkTestBase {

    private Activity game;
    /**
     * Stays null until onPayFailed runs, and tests poll it with idleUntil because the failure is
     * delivered asynchronously.
     */
    private Integer failedCode;
    private boolean charged;

    private final PayResultCallback payCallback = new PayResultCallback() {
        @Override
        public void onPaySuccess() {
        }

        @Override
        public void onPayFailed(int code, String message) {
            failedCode = code;
        }
    };

    @Before
    public void openGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every pay test uses this same minimal order: ware 3, price 1 and a fixed CP order id.
     */
    private static PayParams params() {
        PayParams params = new PayParams();
        params.waresId = 3;
        params.waresName = "钻石";
        params.price = 1;
        params.cpOrderId = "cp-1";
        return params;
    }

    /** Logs in to the stand-in's app that forces real-name first. */
    private void loginForcedRealName(String userName) {
        YYHSDKAPI.cpInfo.appId = 10002;
        YYHSDKAPI.cpInfo.appKey = "stub-app-key-10002";
        registerAndLogin(userName, "secret1");
    }

    private void closeRealNameDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While the dialog is showing, no activity may have started yet, because pay or charge is
        // held back until the dialog is dealt with.
        assertTrue(dialog instanceof RealNameDialog && dialog.isShowing());
        assertNull(shadowOf(game).peekNextStartedActivity());
        // The tests expect tapping the close image, not submitting, to let the held pay or charge
        // continue.
        dialog.findViewById(ResourceUtil.getViewId(game, "yyh_image_authenticationDialog_close")).performClick();
    }

    @Test
    public void forcedRealNameComesFirstAndItsCloseResumesThePay() {
        loginForcedRealName("entry_realname");
        PayUtils.pay(game, params(), payCallback);
        closeRealNameDialog();
        // The pay hub starts later on the main looper, so the test idles until it appears rather
        // than checking right after the click.
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(YYHPayHubActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wareWhoseSignatureFailsIsRefused() throws Exception {
        registerAndLogin("entry_bad_ware", "secret1");
        // A freshly generated RSA public key cannot match the key the ware data was signed with,
        // so verification fails, pay reports 2014 and starts nothing.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        YYHSDKAPI.cpInfo.publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        PayUtils.pay(game, params(), payCallback);
        idleUntil(() -> failedCode != null);
        assertEquals(Integer.valueOf(2014), failedCode);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * invokeCallback is called directly instead of finishing the charge screen, and that call
     * alone must reach this callback.
     */
    private final ChargeResultCallback chargeCallback = () -> charged = true;

    @Test
    public void chargeOpensTheChargeScreenAndItsSuccessReachesTheGame() {
        registerAndLogin("entry_charge", "secret1");
        CallbackUtils.startCharge(game, chargeCallback);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(YYHChargeActivity.class.getName(), intent.getComponent().getClassName());
        CallbackUtils.invokeCallback();
        assertTrue(charged);
    }

    @Test
    public void chargeWithNobodyLoggedInAsksForALoginAndOpensNothing() {
        CallbackUtils.startCharge(game, chargeCallback);
        // With no account, startCharge only shows a toast and neither opens the charge screen nor
        // calls the callback.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void chargeWithForcedRealNameOpensTheChargeScreenAfterTheDialog() {
        loginForcedRealName("entry_charge_realname");
        // With real-name forced, the charge screen appears only after the dialog's close image is
        // tapped.
        CallbackUtils.runWithCallback(game, chargeCallback);
        closeRealNameDialog();
        assertEquals(YYHChargeActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
