/*
 * Turns the order-query reply into a PayResult, or throws PayException with a numbered code. It
 * checks status, reads orderId, state and sign from data, verifies the signature with the public
 * key, and then maps the state to a result.
 */
package com.selrovan.pay;

import android.content.Context;

import app.sdk.core.SdkHelper;

import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析支付服务器的订单查询结果, 用 CP 公钥验签后转成支付结果
 */
class QueryResponse {

    static PayResult queryResult(Context context, String content) throws PayException {
        String orderId;
        String state;
        String sign;
        try {
            JSONObject json = new JSONObject(content);
            // A missing status counts as -1 and fails with 1013.
            if (json.optInt("status", -1) != 0) {
                throw new PayException(1013, getString(context, "query_result_error_api"));
            }
            JSONObject data = json.getJSONObject("data");
            // getString throws for a missing key, so any absent field ends as 1012.
            orderId = data.getString("orderId");
            state = data.getString("state");
            sign = data.getString("sign");
        } catch (JSONException e) {
            throw new PayException(1012, getString(context, "query_result_json_parse_err"));
        }

        PublicKey publicKey;
        try {
            publicKey = RsaUtil.loadPublicKey(SdkHelper.getPublicKey());
        } catch (InvalidKeySpecException e) {
            throw new PayException(1017, getString(context, "query_result_invalid_public_key"));
        }
        boolean verified;
        try {
            // The verified text is "orderId=" + id + "&state=" + state, e.g.
            // "orderId=42&state=PAID", so a changed state fails verification with 1014.
            verified = RsaUtil.verify(sign, "orderId=" + orderId + "&state=" + state, publicKey);
        } catch (InvalidKeyException e) {
            throw new PayException(1018, getString(context, "query_result_decryption_exception"));
        } catch (SignatureException e) {
            throw new PayException(1018, getString(context, "query_result_decryption_exception"));
        }
        if (!verified) {
            throw new PayException(1014, getString(context, "query_result_verify_sign_failed"));
        }

        // Only PAID (1001) and UNPAID (1003) map to results; any other verified state throws 1019.
        if ("PAID".equals(state)) {
            return new PayResult(orderId, 1001, getString(context, "result_ok"));
        } else if ("UNPAID".equals(state)) {
            return new PayResult(orderId, 1003, getString(context, "result_failed"));
        }
        throw new PayException(1019, getString(context, "query_result_unknown"));
    }

    /**
     * Resolves a string resource by name through ResourceUtil; every message in this class comes
     * from here.
     */
    private static String getString(Context context, String name) {
        return context.getString(ResourceUtil.getStringId(context, name));
    }
}
