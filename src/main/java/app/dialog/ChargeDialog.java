/*
 * Builds a non-cancellable payment dialog that shows a product name and price and offers two
 * payment buttons, whose listeners receive this dialog. placeOrder shows a progress dialog and
 * sends a ChargeBeanRequest whose result goes to a PayOrderCallback. startPay passes an order to
 * PaySdkAPI. isRepeatClick lets the listeners drop taps that come too close together.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.pay.PayOrder;
import com.selrovan.pay.PaySdkAPI;
import com.selrovan.pay.PayType;
import com.yyh.sdk.YYHSDKAPI;

import app.account.login.AccountManager;
import app.sdk.core.DisplayUtils;
import app.sdk.core.LogWriter;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;
import app.user.request.ChargeBeanRequest;

import java.security.GeneralSecurityException;

public class ChargeDialog extends Dialog {

	/**
	 * Static, so the 1500 ms click window is shared by every ChargeDialog in the process rather
	 * than reset for each dialog.
	 */
	private static long lastClickTime;
	Activity activity;
	int amount;
	private String productName;

	public ChargeDialog(Activity context, String productName, int amount) {
		super(context, ResourceUtil.getStyleId(context, "YYHAlertDialog"));
		this.activity = context;
		this.productName = productName;
		this.amount = amount;
		// Orientation comes from the global YYHSDKAPI.cpInfo, not from a constructor argument;
		// landscape uses scaled params with factors 0.7f and 0.5, and any other value gets the
		// wide params.
		if (YYHSDKAPI.cpInfo.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			addContentView(createContentView(), DisplayUtils
					.getDialogLayoutParamsScaled(context, 0.7f, 0.5));
		} else {
			addContentView(createContentView(),
					DisplayUtils.getWideLayoutParams(context));
		}
		// Back and outside taps are both ignored, so closing is left to the views' listeners.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private View createContentView() {
		View dialogView = LayoutInflater.from(getContext()).inflate(
				ResourceUtil.getLayoutId(getContext(),
						"yyh_widget_pay_charge_dialog"), null);
		ImageView iv_close = (ImageView) dialogView.findViewById(ResourceUtil
				.getViewId(getContext(), "iv_close"));
		TextView tv_charge_name = (TextView) dialogView.findViewById(ResourceUtil
				.getViewId(getContext(), "text_charge_name"));
		TextView tv_charge_price = (TextView) dialogView.findViewById(ResourceUtil
				.getViewId(getContext(), "text_charge_price"));
		TextView tv_charge_aliPay = (TextView) dialogView.findViewById(ResourceUtil
				.getViewId(getContext(), "text_charge_aliPay"));
		TextView tv_charge_weChatPay = (TextView) dialogView.findViewById(ResourceUtil
				.getViewId(getContext(), "text_charge_weChatPay"));

		iv_close.setOnClickListener(new ChargeCloseListener(this));
		tv_charge_aliPay.setOnClickListener(new AlipayClickListener(this));
		tv_charge_weChatPay.setOnClickListener(new WechatClickListener(this));

		tv_charge_name.setText(productName);
		// The integer amount is prefixed with a fixed character and has no decimal part.
		tv_charge_price.setText("\uffe5" + amount);

		// Runs while the content view is built, that is inside the constructor, before show() is
		// called.
		if (SdkHelper.isDemoPackage(activity)) {
			SdkHelper.showToast(activity,"\u6d4b\u8bd5Demo\u7684\u5b9e\u9645\u5145\u503c\u91d1\u989d\u4e3a\u663e\u793a\u91d1\u989d\u76841/10");
		}
		return dialogView;
	}

	/**
	 * Wraps the order id and info in a PayOrder. The result goes to ChargePayCallback.
	 */
	final void startPay(PayType payType,String orderId,String orderInfo){
		PayOrder payOrder = new PayOrder(orderId,orderInfo);
		PaySdkAPI.startPay(activity, payType,payOrder,new ChargePayCallback(this));
	}

	final void placeOrder(final String payChannel){
		// This progress dialog is passed into PayOrderCallback; this method dismisses it itself
		// only when building the request throws.
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage("\u6b63\u5728\u68c0\u67e5\u652f\u4ed8\u73af\u5883...");
		dialog.show();

		PayOrderCallback callback = new PayOrderCallback(this, payChannel, dialog);

		// With amount 6, the request gets 600, or 60 for the demo package.
		// AccountManager.getAccount() is dereferenced directly, so an account must be signed in.
		try {
			// the demo package charges a tenth of the shown amount
			new ChargeBeanRequest(activity, AccountManager.getAccount().userName,
					SdkHelper.isDemoPackage(activity)?(amount*10):(amount*100), payChannel, callback)
					.execute();
		} catch (GeneralSecurityException e) {
			// A GeneralSecurityException ends the attempt here: a toast, the progress dialog
			// closed, and code 5011 logged.
			SdkHelper.showToast(activity, "\u4E0B\u5355\u5931\u8D25:\u7B7E\u540D\u5F02\u5E38");
			dialog.dismiss();
			// The log records the displayed amount, not the scaled value passed to the request.
			LogWriter.logCharge(activity, 5011, "payable=" + amount + "&payChannel=" + payChannel);
			e.printStackTrace();
		}
	}


	/**
	 * Returns false and records the time when there is no earlier click or the recorded one is
	 * more than 1500 ms away. Otherwise it returns true without updating, so each gap is measured
	 * from the last accepted tap; taps at 0, 1000 and 1600 ms give false, true, false.
	 */
	final boolean isRepeatClick(){
		long currentTime = System.currentTimeMillis();
		boolean result;
		if(lastClickTime == 0){
			lastClickTime = currentTime;
			result = false;
		}else{
			if(Math.abs(currentTime-lastClickTime) > 1500){
				lastClickTime = currentTime;
				result = false;
			}else{
				result = true;
			}
		}
		return result;
	}

}
