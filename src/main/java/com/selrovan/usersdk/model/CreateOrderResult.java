/*
 * Holds the order returned by order creation and checks its signature. parseResponse parses the
 * API reply with CreateOrderResultParser and returns null for malformed JSON. verifySign rebuilds
 * the signed text and checks it with the public key from SdkHelper.
 */
package com.selrovan.usersdk.model;

import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.core.RsaSigner;
import app.sdk.core.SdkHelper;

public class CreateOrderResult {
	public String payOrderId;
	public String payParams;
	public String sign;

	public static ApiResponse<CreateOrderResult> parseResponse(String json) {
		try {
			return ApiResponse.parse(json, new CreateOrderResultParser());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

    private String buildSignContent() {
        StringBuilder builder = new StringBuilder();
        // The content is "payOrderId=A&payParams=B" in this fixed order; reordering it would fail
        // verification of signatures made over that order.
        builder.append("payOrderId=").append(this.payOrderId);
        builder.append("&payParams=").append(this.payParams);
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
        // Any key or signature exception is printed and reported as not verified.
        return false;
    }

	static CreateOrderResult fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		CreateOrderResult result = new CreateOrderResult();
		// optString gives an empty string for absent keys, so the fields are never null after
		// fromJson.
		result.payOrderId = jsonObject.optString("payOrderId");
        result.payParams = jsonObject.optString("payParams");
        result.sign = jsonObject.optString("sign");
		return result;
	}
}
