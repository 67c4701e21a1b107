/*
 * Game-facing pay entry. pay checks that a user is logged in, stores the game's callback in
 * CallbackUtils, and then either shows the real-name dialog holding the request or goes straight
 * to queryGoods. queryGoods shows a progress dialog and sends the goods query, whose callback
 * receives that dialog. CallbackUtils resumes a held pay through queryGoods once the real-name
 * step ends.
 */
package app.sdk.core;

import android.app.Activity;

import app.account.login.AccountManager;
import app.dialog.ProgressDialog;
import app.dialog.RealNameDialog;
import app.user.request.QueryGoodsRequest;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.PayRequest;
import com.yyh.sdk.PayParams;
import com.yyh.sdk.PayResultCallback;

import java.security.GeneralSecurityException;

/**
 * 游戏调用的支付入口
 */
public class PayUtils {

    /**
     * 支付: 查询并验证商品后打开收银台, 结果通过 callback 通知游戏
     */
    public static void pay(Activity activity, PayParams params, PayResultCallback callback) {
        if (!AccountManager.isLoggedIn()) {
            SdkHelper.showToast(activity, "请先登录");
            return;
        }
        // Stored before the real-name branch, so the result can reach the game whichever path the
        // pay takes.
        CallbackUtils.payResultCallback = callback;
        Account account = AccountManager.getAccount();
        if (account.isForceRealNameAuthentication()) {
            new RealNameDialog(activity).setPendingPay(new PayRequest(activity, params, callback)).show();
        } else {
            queryGoods(activity, params, callback);
        }
    }

    static void queryGoods(Activity activity, PayParams params, PayResultCallback callback) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("正在启动收银台...");
        dialog.show();
        try {
            new QueryGoodsRequest(activity, params, AccountManager.getAccount().userName,
                    new PayQueryCallback(activity, params, callback, dialog)).execute();
        } catch (GeneralSecurityException e) {
            // A signing failure fails the pay at once with code 2011: it shows a toast, calls the
            // game callback, writes a log entry, and then closes the progress dialog.
            String msg = "收银台启动失败:签名异常";
            SdkHelper.showToast(activity, msg);
            callback.onPayFailed(2011, msg);
            LogWriter.logPay(activity, 2011, params.toString());
            LogUtils.error("YYHPayUtils", "QueryWaresRequest Error -> " + e.getMessage());
            dialog.dismiss();
        }
    }
}
