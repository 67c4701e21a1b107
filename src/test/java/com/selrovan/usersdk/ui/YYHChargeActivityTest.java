/*
 * Robolectric tests for the charge screen YYHChargeActivity and the ChargeDialog it opens. They
 * cover preset amount groups, typed amounts and their limits, the pay-method dialog, the outcomes
 * of the PayTask, order and signature paths, and the entries to the screen from the account centre
 * and the pay hub. Screens open either bare through open() or as a game opens them through
 * openAsGame, whose CallbackUtils.startCharge callback sets charged. Both classes keep a static
 * lastClickTime repeat guard, so forgetLastTaps runs before each test and before every scripted
 * tap that must not be swallowed. Results are read from toasts, the dialogs shown, and the charge
 * log lines the server records.
 */
package com.selrovan.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.account.login.AccountManager;
import app.dialog.ChargeDialog;
import app.dialog.ProgressDialog;
import app.sdk.core.CallbackUtils;
import app.sdk.core.PayUtils;
import app.sdk.core.ResourceUtil;

import com.alipay.sdk.app.PayTask;
import com.yyh.sdk.PayParams;
import com.yyh.sdk.YYHSDKAPI;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkTestBase;

public class YYHChargeActivityTest extends SdkTestBase {

    /**
     * Set only by the callback that openAsGame passes to CallbackUtils.startCharge. It stays false
     * in tests that open the screen bare.
     */
    private boolean charged;

    /** Both repeat-tap guards are static and run on the wall clock: forgetting stands for 1.5 s passing. */
    @Before
    public void forgetLastTaps() throws Exception {
        // Reflection writes 0 into the static field of each class. That makes the next tap look
        // far from any earlier one.
        for (Class<?> type : new Class<?>[]{YYHChargeActivity.class, ChargeDialog.class}) {
            Field field = type.getDeclaredField("lastClickTime");
            field.setAccessible(true);
            field.set(null, 0L);
        }
    }

    private static YYHChargeActivity open() {
        return Robolectric.buildActivity(YYHChargeActivity.class).setup().get();
    }

    /** Logs in and opens the screen as a game does, through CallbackUtils.startCharge. */
    private YYHChargeActivity openAsGame(String userName) {
        registerAndLogin(userName, "secret1");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent the game would have started is captured and replayed into a real
        // YYHChargeActivity. This way the screen is built from what startCharge prepared.
        CallbackUtils.startCharge(game, () -> charged = true);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(YYHChargeActivity.class, intent).setup().get();
    }

    private static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getViewId(activity, id));
    }

    private static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getViewId(dialog.getContext(), id));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Types the amount, then taps pay after the repeat guard. */
    private void pay(YYHChargeActivity activity, String amount) throws Exception {
        ((EditText) view(activity, "edit_charge_custom")).setText(amount);
        // The reset has to come after typing and just before the click, because a helper call may
        // follow a guarded tap within the same test.
        forgetLastTaps();
        view(activity, "text_charge_pay").performClick();
    }

    private static long shown(Class<? extends Dialog> type) {
        // Counts every dialog of that type shown since the test began, whether or not it is still
        // open. The count therefore equals how many pay taps passed validation.
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }

    /**
     * Matches JSON log lines by substring. The comma after the code keeps a shorter code from
     * matching a longer one that begins with the same digits.
     */
    private static boolean chargeLogged(String userName, int code) {
        return server.logs().stream().anyMatch(log -> log.contains("\"logType\":\"charge\"")
                && log.contains("\"userName\":\"" + userName + "\"") && log.contains("\"code\":" + code + ","));
    }

    @Test
    public void accountCentreRechargeOpensTheScreenAndRefreshesAfterTheCharge() {
        registerAndLogin("charge_centre", "secret1");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the account centre on page 0 as a game would, then replays the started intent into
        // a real centre.
        AccountManager.launchAccountPage(game, 0, 0);
        YYHAccountCenterActivity centre = Robolectric.buildActivity(YYHAccountCenterActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        view(centre, "yyh_btn_chongzhi").performClick();
        assertEquals(YYHChargeActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        server.setBeans("charge_centre", 30);
        // Stands for the charge finishing. invokeCallback runs the callback the centre registered,
        // which toasts success and refetches the balance, now set to 30.
        CallbackUtils.invokeCallback();
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        TextView sum = view(centre, "yyh_tv_sum");
        idleUntil(() -> sum.getText().toString().equals("余额：30.0豆"));

        // After logout, the recharge button only shows a toast and starts no activity.
        AccountManager.logout(context());
        view(centre, "yyh_btn_chongzhi").performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void payHubRechargeLinkReloadsTheBalanceAfterTheCharge() {
        registerAndLogin("charge_hub", "secret1");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PayParams params = new PayParams();
        params.waresId = 7;
        params.waresName = "金币礼包";
        params.price = 6;
        params.cpOrderId = "cp-charge-hub";
        // A price-6 purchase with no callback. The hub is started asynchronously, so the test
        // waits for it and for the first balance text before tapping the charge link.
        PayUtils.pay(game, params, null);
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        YYHPayHubActivity hub = Robolectric.buildActivity(YYHPayHubActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        TextView beans = view(hub, "text_pay_hub_bean_count");
        idleUntil(() -> beans.getText().length() > 0);

        view(hub, "text_pay_hub_bean_charge").performClick();
        assertEquals(YYHChargeActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        server.setBeans("charge_hub", 300);
        CallbackUtils.invokeCallback();
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // The hub must reload the balance after the charge callback and show 300 with one decimal,
        // followed by the unit.
        idleUntil(() -> "300.0应用豆".equals(beans.getText().toString()));
    }

    @Test
    public void presetsStayExclusiveAndTypingClearsThem() {
        YYHChargeActivity activity = open();
        // The default preset is checked on open, and its currency amount reads 100, which is 10
        // yuan at 10 beans per yuan.
        assertTrue(((RadioButton) view(activity, "radioButton_charge_default")).isChecked());
        assertEquals("100", text(activity, "text_charge_currency_amount"));

        RadioGroup bottom = view(activity, "radioGroup_charge_bottom");
        // Checking a bottom preset clears the top and middle groups. The currency amount shows
        // that preset's 10000.
        bottom.getChildAt(0).performClick();
        assertEquals(-1, activity.topGroup.getCheckedRadioButtonId());
        assertEquals(-1, activity.middleGroup.getCheckedRadioButtonId());
        assertEquals("10000", text(activity, "text_charge_currency_amount"));

        EditText custom = view(activity, "edit_charge_custom");
        // Input is capped at five digits, so 123456 keeps 12345. Typing also clears the presets,
        // and the amount shows 12345 × 10 = 123450.
        custom.setText("123456");
        assertEquals("12345", custom.getText().toString());
        assertEquals(-1, bottom.getCheckedRadioButtonId());
        assertEquals("123450", text(activity, "text_charge_currency_amount"));
    }

    @Test
    public void refusalsShowTheirToastAndOpenNothing() throws Exception {
        YYHChargeActivity activity = open();
        ((EditText) view(activity, "edit_charge_custom")).setText("5");
        pay(activity, "");
        assertEquals("您输入的金额不正确,请重新输入!", ShadowToast.getTextOfLatestToast());
        // Zero is refused as well, giving the second toast.
        pay(activity, "0");
        assertEquals(2, ShadowToast.shownToastCount());
        // Amounts over 50000 get their own limit toast. None of the three refusals opened a
        // ChargeDialog.
        pay(activity, "99999");
        assertEquals("您单次最多可支付50000元", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shown(ChargeDialog.class));

        // 8 opens the dialog. The immediate second tap has no reset, so the repeat guard swallows
        // it and the count stays at 1.
        pay(activity, "8");
        view(activity, "text_charge_pay").performClick();
        assertEquals(1, shown(ChargeDialog.class));
    }

    @Test
    public void paidAlipayChargeTellsTheGameAndClosesDialogAndScreen() throws Exception {
        YYHChargeActivity activity = openAsGame("charge_paid");
        String[] orderInfo = new String[1];
        // The next PayTask answer records the order string, marks its out_trade_no as paid on the
        // server, and returns 9000, which this test expects to be treated as paid.
        PayTask.answerNext(info -> {
            orderInfo[0] = info;
            // The order info is a bare query string, so a dummy scheme and host are prefixed to
            // let Uri parse its parameters.
            server.markOrderPaid(Uri.parse("http://x/?" + info).getQueryParameter("out_trade_no"));
            return "9000";
        });
        // With the default preset still checked, empty text charges 10 yuan for 100 beans. The
        // dialog shows the price after the currency sign.
        pay(activity, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("100应用豆", ((TextView) view(dialog, "text_charge_name")).getText().toString());
        assertEquals("\uffe510", ((TextView) view(dialog, "text_charge_price")).getText().toString());

        view(dialog, "text_charge_aliPay").performClick();
        idleUntil(() -> charged);
        // The amount must reach the order string with two decimals, as 10.00.
        assertTrue(orderInfo[0], orderInfo[0].contains("total_amount=10.00&"));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // This user must have both log codes 5010 and 1001 recorded.
        idleUntil(() -> chargeLogged("charge_paid", 5010) && chargeLogged("charge_paid", 1001));
    }

    @Test
    public void otherPayResultShowsItsTextAndKeepsTheDialog() throws Exception {
        YYHChargeActivity activity = openAsGame("charge_wechat");
        pay(activity, "6");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second tap falls inside the repeat window, so only one progress dialog is shown.
        view(dialog, "text_charge_weChatPay").performClick();
        view(dialog, "text_charge_weChatPay").performClick();
        assertEquals(1, shown(ProgressDialog.class));
        // When that pay app is missing, the result is only a toast: the dialog and screen stay
        // open and the game is not told.
        idleUntil(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(charged);
        idleUntil(() -> chargeLogged("charge_wechat", 1003));
    }

    @Test
    public void failedOrderOrSignatureShowsItsToast() throws Exception {
        YYHChargeActivity activity = openAsGame("charge_fail");
        pay(activity, "6");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String privateKey = YYHSDKAPI.cpInfo.privateKey;
        // A freshly generated 1024-bit RSA pair supplies keys unrelated to the configured ones.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);

        // Signing the order with an unrelated private key makes the order call fail with the
        // API-error toast.
        YYHSDKAPI.cpInfo.privateKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        view(dialog, "text_charge_aliPay").performClick();
        idleUntil(() -> "下单失败:api异常".equals(ShadowToast.getTextOfLatestToast()));

        YYHSDKAPI.cpInfo.privateKey = privateKey;
        // Restoring the private key but swapping the public key lets the order through. Checking
        // the reply's signature then fails instead.
        YYHSDKAPI.cpInfo.publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        forgetLastTaps();
        view(dialog, "text_charge_aliPay").performClick();
        idleUntil(() -> "下单失败:验签失败".equals(ShadowToast.getTextOfLatestToast()));

        // Text that does not decode to a private key fails while signing, before any request. The
        // toast is therefore present at once and is asserted without polling.
        YYHSDKAPI.cpInfo.privateKey = "AAAA";
        forgetLastTaps();
        view(dialog, "text_charge_aliPay").performClick();
        assertEquals("下单失败:签名异常", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Each of the three failures logs its own code, and the dialog stays open through all of
        // them.
        idleUntil(() -> chargeLogged("charge_fail", 5013) && chargeLogged("charge_fail", 5014)
                && chargeLogged("charge_fail", 5011));
    }

    @Test
    public void dialogCloseAndScreenBack() throws Exception {
        YYHChargeActivity activity = open();
        pay(activity, "6");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing the dialog leaves the screen open. Only the back layout finishes it.
        view(dialog, "iv_close").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        view(activity, "layout_charge_back").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitAcceptsOneTo50000Yuan() throws Exception {
        YYHChargeActivity activity = open();
        // 1 yuan is the smallest accepted amount and 50000 the largest, giving 500000 beans. 50001
        // is refused, so exactly two dialogs are shown.
        pay(activity, "1");
        assertEquals("\uffe51", ((TextView) view(ShadowDialog.getLatestDialog(), "text_charge_price")).getText().toString());
        pay(activity, "50000");
        assertEquals("500000应用豆",
                ((TextView) view(ShadowDialog.getLatestDialog(), "text_charge_name")).getText().toString());
        pay(activity, "50001");
        assertEquals("您单次最多可支付50000元", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shown(ChargeDialog.class));
    }

    @Test
    public void amountComesFromTypedTextThenTopBottomMiddle() {
        YYHChargeActivity activity = open();
        // Listeners are removed so that checking one group does not clear the others. All three
        // can then hold a choice at once, which lets the test probe getAmount's priority.
        RadioGroup[] groups = {activity.topGroup, activity.bottomGroup, activity.middleGroup};
        ((EditText) view(activity, "edit_charge_custom")).setText("7");
        for (RadioGroup group : groups) {
            group.setOnCheckedChangeListener(null);
            group.check(group.getChildAt(1).getId());
        }
        // Typed text wins over all checked groups.
        assertEquals(7, activity.getAmount());
        activity.clearInput();
        // With the text cleared, the top group's second preset gives 30. Clearing top leaves
        // bottom's 2000, clearing bottom leaves middle's 200, and with nothing checked the result
        // is 0.
        assertEquals(30, activity.getAmount());
        activity.topGroup.clearCheck();
        assertEquals(2000, activity.getAmount());
        activity.bottomGroup.clearCheck();
        assertEquals(200, activity.getAmount());
        activity.middleGroup.clearCheck();
        assertEquals(0, activity.getAmount());

        ((EditText) view(activity, "edit_charge_custom")).setText("1x");
        assertEquals(0, activity.getAmount());
        assertEquals("您输入的金额不合法,请重新输入!", ShadowToast.getTextOfLatestToast());
    }
}
