/*
 * Holds an order query result decoded from JSON and checks its RSA signature. fromJson fills
 * state, transactionNo and sign. verifySign rebuilds the signed text from the first two fields and
 * checks sign against it, using the key from SdkHelper.getPublicKey.
 */
package com.selrovan.usersdk.model;

import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.core.RsaSigner;
import app.sdk.core.SdkHelper;

public class OrderQueryResult {
	public String transactionNo;
	public String state;
	public String sign;

	/**
	 * Field order and format must match the signed text exactly; e.g. state "1" and transactionNo
	 * "T9" give "state=1&transactionNo=T9".
	 */
	private String buildSignContent() {
        StringBuilder builder = new StringBuilder();
        builder.append("state=").append(state);
        builder.append("&transactionNo=").append(transactionNo);
        return builder.toString();
    }

    public boolean verifySign(){
        try {
            return RsaSigner.verifyText(sign, buildSignContent(), RsaSigner.loadPublicKey(SdkHelper.getPublicKey()));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // Any key or signature exception counts as a failed check rather than propagating.
        return false;
    }
	
	public static ApiResponse<OrderQueryResult> parseResponse(String json) {
		try {
			return ApiResponse.parse(json, new OrderQueryResultParser());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	static OrderQueryResult fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		OrderQueryResult orderQueryResult = new OrderQueryResult();
		orderQueryResult.state = jsonObject.optString("state");
		orderQueryResult.transactionNo = jsonObject.optString("transactionNo");
		orderQueryResult.sign = jsonObject.optString("sign");
		return orderQueryResult;
	}
}
