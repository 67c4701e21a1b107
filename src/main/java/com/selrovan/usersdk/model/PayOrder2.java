package com.selrovan.usersdk.model;

import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.core.RsaSigner;
import app.sdk.core.SdkHelper;

public class PayOrder2 {
	public String payOrderId;
	public String payParams;
	public String sign;

	public static ApiResponse<PayOrder2> parseResponse(String json) {
		try {
			return ApiResponse.parse(json, new PayOrderParser());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

    private String buildSignContent() {
        StringBuilder builder = new StringBuilder();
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
        return false;
    }

	static PayOrder2 fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		PayOrder2 payOrder2 = new PayOrder2();
		payOrder2.payOrderId = jsonObject.optString("payOrderId");
        payOrder2.payParams = jsonObject.optString("payParams");
        payOrder2.sign = jsonObject.optString("sign");
		return payOrder2;
	}
}
