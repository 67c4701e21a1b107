/*
 * Builds requests to the pay server and sends them asynchronously through PayHttpClient.
 * queryOrderState signs the order id with the private key from SdkHelper and hands the reply to
 * the given listener. reportEvent sends the order, channel and event with no listener. The base
 * URL comes from a system property and falls back to a built-in default.
 */
package com.selrovan.pay;

import android.content.Context;
import android.util.Pair;

import app.sdk.core.SdkHelper;

import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付服务器的请求: 查询订单状态, 上报支付事件
 */
class PayServerRequest {

    private static String getServerUrl() {
        return System.getProperty("yyh.pay.server", "http://pay.example/backend-web");
    }

    /**
     * 查询订单状态, 请求用 CP 私钥签名
     */
    static void queryOrderState(Context context, String orderId, OrderQueryListener listener) throws PayException {
        String sign;
        try {
            // The signed text is "orderId=" plus the id, e.g. "orderId=42", and the signature goes
            // out as the sign parameter next to the raw id.
            sign = RsaUtil.sign("orderId=" + orderId, RsaUtil.loadPrivateKey(SdkHelper.getPrivateKey()));
        } catch (InvalidKeySpecException e) {
            // A key that won't load maps to 1015 and signing errors map to 1016; each message
            // comes from a named string resource.
            throw new PayException(1015, context.getString(ResourceUtil.getStringId(context, "query_result_invalid_private_key")));
        } catch (InvalidKeyException e) {
            throw new PayException(1016, context.getString(ResourceUtil.getStringId(context, "query_result_encrypt_exception")));
        } catch (SignatureException e) {
            throw new PayException(1016, context.getString(ResourceUtil.getStringId(context, "query_result_encrypt_exception")));
        }
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("orderId", orderId));
        params.add(new Pair<String, String>("sign", sign));
        PayHttpClient.requestAsync(context, getServerUrl() + "/order/query.json", params, listener);
    }

    /**
     * 上报支付过程中的事件, 不关心结果
     */
    static void reportEvent(Context context, String orderId, String channel, String event) {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("orderId", orderId));
        params.add(new Pair<String, String>("channel", channel));
        params.add(new Pair<String, String>("event", event));
        PayHttpClient.requestAsync(context, getServerUrl() + "/order/event.json", params, null);
    }
}
