/*
 * Keeps the game's pay and charge result callbacks in static fields and resumes pay or charge once
 * the real-name step is done. PayUtils.pay stores the pay callback, and notifyResult later reports
 * to it. startCharge either shows the real-name dialog holding a ChargeRequest or opens the charge
 * page at once. Opening the page stores the charge callback, which the no-argument invokeCallback
 * fires on success. The three invokeCallback overloads are chosen by argument type.
 */
package app.sdk.core;

import android.app.Activity;
import android.content.Intent;

import app.account.login.AccountManager;
import app.dialog.RealNameDialog;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ChargeRequest;
import com.selrovan.usersdk.model.PayRequest;
import com.selrovan.usersdk.ui.YYHChargeActivity;
import com.yyh.sdk.ChargeResultCallback;
import com.yyh.sdk.PayResultCallback;

/**
 * 保存游戏的支付、充值回调, 并在实名认证之后继续支付或充值
 */
public class CallbackUtils {

    /**
     * Package-visible so PayUtils.pay can set it before the real-name dialog can delay the pay.
     */
    static PayResultCallback payResultCallback;
    private static ChargeResultCallback chargeResultCallback;

    /**
     * 实名认证窗口关闭或认证成功后继续支付
     */
    public static void invokeCallback(PayRequest request) {
        PayUtils.queryGoods(request.activity, request.payParams, request.callback);
    }

    /**
     * 通知游戏支付结果: 0 成功, 其他为失败(2 取消)
     */
    public static void notifyResult(int code, String message) {
        if (payResultCallback == null) {
            return;
        }
        // Example: code 2 (cancel) goes to onPayFailed(2, message); only code 0 calls
        // onPaySuccess.
        if (code == 0) {
            payResultCallback.onPaySuccess();
        } else {
            payResultCallback.onPayFailed(code, message);
        }
    }

    public static void notifyPayResult(int code, String message) {
        notifyResult(code, message);
    }

    /**
     * 打开充值页面, 需要强制实名时先实名认证; 未登录时提示先登录
     */
    public static void startCharge(Activity activity, ChargeResultCallback callback) {
        if (!AccountManager.isLoggedIn()) {
            SdkHelper.showToast(activity, "请先登录");
            return;
        }
        Account account = AccountManager.getAccount();
        if (account.isForceRealNameAuthentication()) {
            new RealNameDialog(activity).setPendingCharge(new ChargeRequest(activity, callback)).show();
        } else {
            invokeCallback(new ChargeRequest(activity, callback));
        }
    }

    public static void runWithCallback(Activity activity, ChargeResultCallback callback) {
        startCharge(activity, callback);
    }

    /**
     * 实名认证窗口关闭或认证成功后打开充值页面
     */
    public static void invokeCallback(ChargeRequest request) {
        // Stored before the page starts, so a success reported while that page is open reaches
        // this request's callback.
        chargeResultCallback = request.callback;
        request.activity.startActivity(new Intent(request.activity, YYHChargeActivity.class));
    }

    /**
     * 通知充值成功
     */
    public static void invokeCallback() {
        if (chargeResultCallback != null) {
            chargeResultCallback.onChargeSuccess();
        }
    }
}
