/*
 * Drives YYHPayHubActivity under Robolectric against the PlatformServer that SdkTestBase starts.
 * Each test logs in a fresh user with a set bean balance and calls PayUtils.pay as a game would.
 * It then starts the hub from the intent that call produced and clicks a pay type, the back link
 * or the service link. Results are read from the GameCallback fields, toasts, shown dialogs,
 * started intents, and what the server recorded, such as paid orders and pay events. Server
 * replies arrive off the main thread, so every wait goes through idleUntil.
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
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.PayCancelDialog;
import app.dialog.ProgressDialog;
import app.sdk.core.PayUtils;
import app.sdk.core.ResourceUtil;

import com.alipay.sdk.app.PayTask;
import com.selrovan.pay.WeChatH5PayActivity;
import com.yyh.sdk.PayParams;
import com.yyh.sdk.PayResultCallback;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkTestBase;

public class YYHPayHubActivityTest extends SdkTestBase {

    /** The game's callback. */
    static final class GameCallback implements PayResultCallback {
        /**
         * Stays false until the hub reports success; tests poll it with idleUntil because the
         * report follows a server reply.
         */
        boolean success;
        /**
         * Boxed so that null means onPayFailed was never called, which the Alipay cancel test
         * checks with assertNull.
         */
        Integer failedCode;
        String failedMessage;

        @Override
        public void onPaySuccess() {
            success = true;
        }

        @Override
        public void onPayFailed(int code, String message) {
            failedCode = code;
            failedMessage = message;
        }
    }

    /**
     * JUnit builds a new test object for each test method, so each test gets a fresh callback and
     * no result carries over.
     */
    private final GameCallback game = new GameCallback();

    @Before
    public void forgetLastClick() throws Exception {
        // lastClickTime is a static on the hub, so it outlives each test; setting it to zero keeps
        // a click from an earlier test from counting against the first click here.
        Field field = YYHPayHubActivity.class.getDeclaredField("lastClickTime");
        field.setAccessible(true);
        field.set(null, 0L);
    }

    /** Logs in with the given beans and opens the hub through the game's pay call: 6 yuan. */
    private YYHPayHubActivity openHub(String userName, int beans) {
        // Every test passes a different user name, so accounts and bean balances set on the one
        // shared server never collide between tests.
        registerAndLogin(userName, "secret1");
        server.setBeans(userName, beans);
        // A plain Activity plays the game, and the hub is started from the intent PayUtils.pay
        // produces, so the extras are exactly those the SDK sends.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayParams params = new PayParams();
        params.waresId = 7;
        params.waresName = "金币礼包";
        params.price = 6;
        params.cpOrderId = "cp-" + userName;
        PayUtils.pay(activity, params, game);
        // The wait allows the hub to be started after off-thread work; peek leaves the intent
        // queued so the next line can take it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        YYHPayHubActivity hub = Robolectric.buildActivity(YYHPayHubActivity.class, intent).setup().get();
        TextView beanCount = view(hub, "text_pay_hub_bean_count");
        // The bean count is filled from a server reply, so waiting for non-empty text means the
        // balance is in place before any test clicks.
        idleUntil(() -> beanCount.getText().length() > 0);
        return hub;
    }

    private static <T extends View> T view(Activity activity, String id) {
        // Views are found by resource name through ResourceUtil, and the caller's expected type is
        // inferred, so a wrong type fails with a ClassCastException at the call site.
        return activity.findViewById(ResourceUtil.getViewId(activity, id));
    }

    /** Pay types in order: Alipay, WeChat, beans. */
    private static View payType(YYHPayHubActivity hub, int index) {
        LinearLayout types = view(hub, "layout_pay_hub_pay_type");
        return types.getChildAt(index);
    }

    private static String orderIdOf(String alipayOrderInfo) {
        // The Alipay order info is a string of key=value pairs joined by &, so putting a dummy URL
        // in front lets Uri read out_trade_no, the order id the server knows.
        return Uri.parse("http://x/?" + alipayOrderInfo).getQueryParameter("out_trade_no");
    }

    private static long shownProgressDialogs() {
        // ShadowDialog keeps every dialog shown so far in the test, so callers compare a count
        // taken before an action with one taken after.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    @Test
    public void opensWithWareBalanceAndThreePayTypes() {
        YYHPayHubActivity hub = openHub("hub_open", 100);
        assertEquals("金币礼包", ((TextView) view(hub, "text_pay_hub_wares_name")).getText().toString());
        // The price of 6 shows with two decimals and a yuan suffix, the payable field shows the
        // same amount without the suffix, and the 100 beans from openHub show with one decimal.
        assertEquals("6.00元", ((TextView) view(hub, "text_pay_hub_wares_price")).getText().toString());
        assertEquals("6.00", ((TextView) view(hub, "text_pay_hub_wares_payable")).getText().toString());
        assertEquals("100.0应用豆", ((TextView) view(hub, "text_pay_hub_bean_count")).getText().toString());
        LinearLayout types = view(hub, "layout_pay_hub_pay_type");
        assertEquals(3, types.getChildCount());
        // Looking up the item title on the whole hub returns the first match, which is the Alipay
        // row.
        assertEquals("支付宝", ((TextView) view(hub, "text_paytype_item_title")).getText().toString());
        // With 100 beans against a price of 6, the tips under the bean row are expected to be
        // hidden.
        View beanTips = types.getChildAt(2).findViewById(ResourceUtil.getViewId(hub, "layout_paytype_item_bottom_tips"));
        assertEquals(View.GONE, beanTips.getVisibility());
    }

    @Test
    public void beansPayTellsTheGameAndCloses() {
        YYHPayHubActivity hub = openHub("hub_beans", 100);
        // The bean row is at index 2; success is polled because the server's answer comes back on
        // another thread.
        payType(hub, 2).performClick();
        idleUntil(() -> game.success);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void tooFewBeansShowsTheServersMessage() {
        // At 10 beans to the yuan, the 6-yuan ware needs 60 beans, so 10 are too few, and the test
        // expects the server's refusal text unchanged in the toast.
        YYHPayHubActivity hub = openHub("hub_few_beans", 10);
        payType(hub, 2).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("not enough beans", ShadowToast.getTextOfLatestToast());
        assertFalse(game.success);
        assertFalse(hub.isFinishing());
    }

    @Test
    public void repeatedClickWithinTheGuardIsIgnored() {
        YYHPayHubActivity hub = openHub("hub_repeat", 100);
        // Both clicks run before the looper is idled, so the second falls inside the guard window
        // of the first, and only one progress dialog may appear.
        long before = shownProgressDialogs();
        payType(hub, 2).performClick();
        payType(hub, 2).performClick();
        assertEquals(before + 1, shownProgressDialogs());
        // Waiting for the accepted payment to finish keeps its late reply from reaching the next
        // test.
        idleUntil(() -> game.success);
    }

    @Test
    public void alipayPaidOrderIsQueriedAndTellsTheGame() {
        YYHPayHubActivity hub = openHub("hub_alipay", 0);
        // answerNext sets what the next pay call returns; the order is marked paid on the server
        // before "9000" comes back, so the hub's later order query finds it paid.
        PayTask.answerNext(orderInfo -> {
            server.markOrderPaid(orderIdOf(orderInfo));
            return "9000";
        });
        payType(hub, 0).performClick();
        idleUntil(() -> game.success);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void alipayCancelKeepsTheHubAndReportsTheEvent() {
        YYHPayHubActivity hub = openHub("hub_alipay_cancel", 0);
        // A one-element array lets the lambda hand the order id out, since a lambda may only
        // capture effectively final locals.
        String[] orderId = new String[1];
        PayTask.answerNext(orderInfo -> {
            orderId[0] = orderIdOf(orderInfo);
            return "6001";
        });
        payType(hub, 0).performClick();
        idleUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // The cancel event reaches the server separately from the toast, so it is polled on its
        // own, keyed by order id, channel and event name.
        idleUntil(() -> server.payEvents().contains(orderId[0] + "|AliPay|PayCancel"));
        assertFalse(game.success);
        // A cancel leaves the hub open for another choice, so neither game callback method runs.
        assertNull(game.failedCode);
        assertFalse(hub.isFinishing());
    }

    @Test
    public void wechatNeedsWeChatInstalled() {
        YYHPayHubActivity hub = openHub("hub_no_wechat", 0);
        payType(hub, 1).performClick();
        // With no WeChat package in the Robolectric package manager, the refusal is synchronous,
        // so the test checks it without idling and expects no started activity.
        assertEquals("请安装最新版微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    /** Opens the WeChat H5 pay page for a new order, with WeChat installed. */
    private ActivityController<WeChatH5PayActivity> openWeChatPay(YYHPayHubActivity hub) {
        // A PackageInfo under the WeChat package name is enough for the installed check to pass.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(hub.getPackageManager()).installPackage(wechat);
        payType(hub, 1).performClick();
        idleUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // The hub must start the H5 pay page itself, and not hand the payment to another screen.
        assertEquals(WeChatH5PayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WeChatH5PayActivity.class, intent).setup();
    }

    private static WebView webView(Activity activity) {
        // The pay page's content is expected to hold the WebView as its first child; the cast
        // fails if that layout changes.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void wechatH5PayStartsWeChatAndQueriesTheOrderOnReturn() {
        YYHPayHubActivity hub = openHub("hub_wechat", 0);
        ActivityController<WeChatH5PayActivity> controller = openWeChatPay(hub);
        WeChatH5PayActivity pay = controller.get();
        WebView webView = webView(pay);
        String page = shadowOf(webView).getLastLoadedUrl();
        // The first argument makes a failed assertion print the URL that was actually loaded.
        assertTrue(page, page.startsWith(server.payBaseUrl() + "/h5pay.html?orderId="));
        String orderId = Uri.parse(page).getQueryParameter("orderId");

        String link = "weixin://wap/pay?orderId=" + orderId;
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(pay).getNextStartedActivity().getDataString());

        // The order is marked paid before the pause and resume, as if the user had paid in WeChat
        // and come back; the return is what leads to the order query.
        server.markOrderPaid(orderId);
        controller.pause().resume();
        // In PAUSED looper mode a plain idle leaves delayed tasks waiting, so the clock is moved
        // 500 ms to let them run before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> game.success);
        assertTrue(pay.isFinishing());
        // One success closes both the H5 page and the hub.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void wechatThatDoesNotStartFailsAfterTheTimeout() {
        YYHPayHubActivity hub = openHub("hub_wechat_timeout", 0);
        WeChatH5PayActivity pay = openWeChatPay(hub).get();
        // Ten seconds of looper time pass with no pause or resume, so WeChat never seems to start;
        // the page closes with a toast while the hub stays open for another try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(pay.isFinishing());
        assertEquals("启动微信失败", ShadowToast.getTextOfLatestToast());
        assertFalse(hub.isFinishing());
    }

    @Test
    public void backAsksFirstAndYesTellsTheGameCancelled() {
        YYHPayHubActivity hub = openHub("hub_cancel", 0);
        // The first back press only asks; the negative button closes the dialog and keeps the hub.
        view(hub, "layout_pay_hub_back").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayCancelDialog && dialog.isShowing());
        dialog.findViewById(ResourceUtil.getViewId(hub, "yyh_pay_cancel_negative_button")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(hub.isFinishing());

        // The click after this goes to the dialog object taken earlier, so a second back press
        // must show that same dialog.
        hub.onBackPressed();
        dialog.findViewById(ResourceUtil.getViewId(hub, "yyh_pay_cancel_positive_button")).performClick();
        // Confirming reports failure code 2 with the cancel text, and then the hub closes.
        assertEquals(Integer.valueOf(2), game.failedCode);
        assertEquals("支付已取消", game.failedMessage);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void serviceCentreOpensItsPage() {
        YYHPayHubActivity hub = openHub("hub_service", 0);
        view(hub, "text_pay_hub_server_center").performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(YYHWebActivity.class.getName(), intent.getComponent().getClassName());
        // The page URL is checked only by its path ending, so it holds whatever the server address
        // in use is.
        assertTrue(intent.getStringExtra("EXTRA_URL").endsWith("/payServiceCentre/info"));
    }
}
