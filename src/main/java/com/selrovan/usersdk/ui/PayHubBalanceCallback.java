/*
 * Shows the user's bean balance on the pay hub when the balance request answers. Only a parsed,
 * successful response changes the text view. A network failure is only logged. A body that fails
 * to parse prints a stack trace and leaves the view unchanged.
 */
package com.selrovan.usersdk.ui;

import android.widget.TextView;

import com.selrovan.usersdk.model.ApiResponse;

import app.sdk.core.LogUtils;
import app.user.request.ResultCallback;

import java.util.Locale;

import org.json.JSONException;

/**
 * 余额
 */
class PayHubBalanceCallback implements ResultCallback {
	final YYHPayHubActivity activity;
	final TextView balanceView;

	PayHubBalanceCallback(YYHPayHubActivity activity, TextView balanceView) {
		this.activity = activity;
		this.balanceView = balanceView;
	}

	@Override
	public void onFailure(Exception exception) {
		LogUtils.log("YYHPayHubActivity", "GetPayBalance Error -> " + exception.getMessage());
	}

	@Override
	public void onSuccess(String response) {
		ApiResponse<Double> apiResponse;
		try {
			apiResponse = ApiResponse.parseDouble(response, 0D);
		} catch (JSONException e) {
			e.printStackTrace();
			apiResponse = null;
		}
		if (apiResponse != null && apiResponse.isSuccess()) {
			// Formats with Locale.US so the decimal separator is a dot that parseDouble accepts.
			// For example, 3.456 becomes "3.46", and 3.0 becomes "3.00" and then shows as 3.0.
			double balance = Double.parseDouble(String.format(Locale.US, "%.2f", apiResponse.data));
			balanceView.setText(balance + "应用豆");
		}
	}
}
