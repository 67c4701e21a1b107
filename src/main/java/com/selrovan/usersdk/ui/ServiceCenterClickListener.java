/*
 * Opens the payment service centre page in YYHWebActivity. The page is titled and uses the
 * orientation configured in YYHSDKAPI.cpInfo, so it matches the game's screen.
 */
package com.selrovan.usersdk.ui;

import android.view.View;

import com.yyh.sdk.YYHSDKAPI;

/**
 * 服务中心点击事件
 */
class ServiceCenterClickListener implements View.OnClickListener {
	final YYHPayHubActivity activity;

	ServiceCenterClickListener(YYHPayHubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		YYHWebActivity.start(activity,
				"http://events.store.example/backend-web/payServiceCentre/info", "服务中心",
				YYHSDKAPI.cpInfo.orientation);
	}
}
