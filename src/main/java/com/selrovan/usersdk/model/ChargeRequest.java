/*
 * Pairs the Activity for a charge call with the ChargeResultCallback that receives its result.
 */
package com.selrovan.usersdk.model;

import android.app.Activity;

import com.yyh.sdk.ChargeResultCallback;

public class ChargeRequest {
	public Activity activity;
	public ChargeResultCallback callback;

	public ChargeRequest(Activity activity, ChargeResultCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}
}
