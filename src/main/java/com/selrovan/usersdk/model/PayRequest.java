/*
 * Bundles the Activity, the PayParams describing the payment and the PayResultCallback that
 * receives its outcome for one pay call.
 */
package com.selrovan.usersdk.model;

import android.app.Activity;

import com.yyh.sdk.PayParams;
import com.yyh.sdk.PayResultCallback;

public class PayRequest {
	public Activity activity;
	public PayParams payParams;
	public PayResultCallback callback;

	public PayRequest(Activity activity, PayParams payParams,
			PayResultCallback callback) {
		this.activity = activity;
		this.payParams = payParams;
		this.callback = callback;
	}
}
