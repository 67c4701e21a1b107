/*
 * Shows the account-center balance from the balance query reply; a failure or a non-success reply
 * leaves the view unchanged.
 */
package com.selrovan.usersdk.ui;

import java.util.Locale;

import org.json.JSONException;

import app.sdk.core.LogUtils;
import app.user.request.ResultCallback;
import com.selrovan.usersdk.model.ApiResponse;

/**
 * description：余额查询回调
 */

class AccountCenterBalanceCallback implements ResultCallback {

    final YYHAccountCenterActivity activity;

    AccountCenterBalanceCallback(YYHAccountCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        LogUtils.log("YYHAccountCenterActivity", "Error -> " + e.getMessage());
    }

    @Override
    public void onSuccess(String response) {
        ApiResponse<Double> result = null;
        try {
            result = ApiResponse.parseDouble(response, 0D);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result != null && result.isSuccess()) {
            // Formatting with Locale.US keeps a dot decimal point that parseDouble accepts.
            // Parsing back drops trailing zeros, so 12.499 shows as "12.5" and 3.0 as "3.0".
            activity.balanceView.setText("余额：" + Double.parseDouble(String.format(Locale.US, "%.2f", result.data)) + "豆");
        }
    }
}
