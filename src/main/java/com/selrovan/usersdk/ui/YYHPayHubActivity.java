/*
 * Shows a ware's name, price and payable amount together with the user's bean balance, and offers
 * Alipay, WeChat and bean payment. createIntent writes the ware and the cp order fields into
 * extras. readExtras reads them back in onCreate, and the activity finishes at once unless a ware,
 * a non-empty cp order id and a logged-in account are all present. Only then does it pick a layout
 * by orientation, load the balance, show the ware and build the pay-type list. createOrder and
 * submitPayment both send the same ware and cp fields with the current user name. startPay hands
 * an order id and its parameters to PaySdkAPI.
 */
package com.selrovan.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovan.pay.PayOrder;
import com.selrovan.pay.PaySdkAPI;
import com.selrovan.pay.PayType;
import com.selrovan.usersdk.model.Ware;
import com.selrovan.usersdk.widget.PayTypeItemView;
import com.yyh.sdk.YYHSDKAPI;

import app.account.login.AccountManager;
import app.dialog.PayCancelDialog;
import app.dialog.ProgressDialog;
import app.sdk.core.LogWriter;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;
import app.user.request.ConsumeBeanRequest;
import app.user.request.CreateOrderRequest;
import app.user.request.QueryBeanCountRequest;

import java.math.BigDecimal;
import java.security.GeneralSecurityException;

/**
 * 支付页面
 */
@SuppressWarnings("all")
public class YYHPayHubActivity extends Activity {
	/**商品信息**/
	Ware waresInfo;
	/**
	 * The three cp fields come only from the launch intent. They are forwarded unchanged to both
	 * CreateOrderRequest and ConsumeBeanRequest.
	 */
	private String cpOrderId;
	private String cpPrivateInfo;
	private  String cpNotifyUrl;
	/**
	 * These keys are shared by createIntent and readExtras, so the two must stay in step.
	 */
	private static final String EXTRA_PARCELABLE_ORDER_INFO = "EXTRA_PARCELABLE_ORDER_INFO";
	private static final String EXTRA_STRING_CP_ORDER_ID = "EXTRA_STRING_CP_ORDER_ID";
	private static final String EXTRA_STRING_CP_PRIVATE_INFO = "EXTRA_STRING_CP_PRIVATE_INFO";
	private static final String EXTRA_STRING_CP_NOTIFY_URL = "EXTRA_STRING_CP_NOTIFY_URL";

	//快速重复点击
	private static final long FAST_CLICK_DELAY_TIME = 1500;  // 快速点击的间隔
	/**
	 * Static, so the click window is shared by every instance of this activity in the process, not
	 * just the current one.
	 */
	private static long lastClickTime = 0;	//上次单击事件触发的时间

	/**退出支付对话框**/
	private PayCancelDialog exitDialog;

	/**
	 * 创建启动Activity的Intent
	 */
	public static Intent createIntent(Context context, Ware waresInfo, String cpOrderId, String cpPrivateInfo, String cpNotifyUrl) {
		Intent intent = new Intent(context, YYHPayHubActivity.class);
		// The Intent is built before this check, but nothing is returned or started when the ware
		// is missing.
		if (waresInfo == null) {
			throw new IllegalArgumentException("waresInfo is null");
		}

		intent.putExtra(EXTRA_PARCELABLE_ORDER_INFO, waresInfo);
		intent.putExtra(EXTRA_STRING_CP_ORDER_ID, cpOrderId);
		intent.putExtra(EXTRA_STRING_CP_PRIVATE_INFO, cpPrivateInfo);
		intent.putExtra(EXTRA_STRING_CP_NOTIFY_URL, cpNotifyUrl);
		// Starting an activity from a non-activity context needs a new task, so the flag is added
		// only in that case.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 提交支付
	 */
	final void submitPayment() {
		// The dialog is handed to PayConsumeCallback with the request, and it is dismissed here
		// only when signing the request throws.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在支付...");
		progressDialog.show();
		PayConsumeCallback payCallback = new PayConsumeCallback(this, progressDialog);
		try {
			// getAccount() is used without a null check. onCreate has already confirmed the user
			// is logged in through readExtras.
			new ConsumeBeanRequest(this, AccountManager.getAccount().userName, waresInfo, cpOrderId, cpPrivateInfo, cpNotifyUrl, payCallback).execute();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			SdkHelper.showToast(this, "支付失败:签名异常");
			// The pay log gets the ware's text form; the number is the event code for this
			// failure.
			LogWriter.logPay(this, 4011, waresInfo.toString());
			progressDialog.dismiss();
		}
	}

	/**
	 * 用外部支付渠道支付
	 */
	final void startPay(PayType payType, String payOrderId, String payParams) {
		PaySdkAPI.startPay(this, payType, new PayOrder(payOrderId, payParams), new PayHubResultCallback(this));
	}

	/**
	 * 创建订单
	 */
	void createOrder(String payChannel) {
		// Follows the same pattern as submitPayment. The chosen channel string travels into both
		// the request and CreateOrderCallback, so the callback knows which channel the order was
		// made for.
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在检查支付环境...");
		progressDialog.show();
		CreateOrderCallback callback = new CreateOrderCallback(this, payChannel, progressDialog);
		try {
			new CreateOrderRequest(this, AccountManager.getAccount().userName, waresInfo, cpOrderId, cpPrivateInfo, cpNotifyUrl, payChannel, callback).execute();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			SdkHelper.showToast(this, "下单失败:签名异常");
			// The channel is appended to the logged ware text so order-creation failures can be
			// told apart by channel.
			LogWriter.logPay(this, 3011, waresInfo.toString() + "&payChannel=" + payChannel);
			progressDialog.dismiss();
		}
	}

	/**
	 * 读取数据
	 */
	private boolean readExtras(Intent intent) {
		waresInfo = intent.getParcelableExtra(EXTRA_PARCELABLE_ORDER_INFO);
		cpOrderId = intent.getStringExtra(EXTRA_STRING_CP_ORDER_ID);
		cpPrivateInfo = intent.getStringExtra(EXTRA_STRING_CP_PRIVATE_INFO);
		cpNotifyUrl = intent.getStringExtra(EXTRA_STRING_CP_NOTIFY_URL);
		// cpPrivateInfo and cpNotifyUrl may be null or empty; only the ware, a non-empty cp order
		// id and a login are required.
		return (waresInfo != null && !TextUtils.isEmpty(cpOrderId) && AccountManager.isLoggedIn());
	}

	/**
	 * 显示商品信息
	 */
	private void showWaresInfo() {
		TextView textWaresName = (TextView) findViewById(ResourceUtil.getViewId(this, "text_pay_hub_wares_name"));
		TextView textWaresPrice = (TextView) findViewById(ResourceUtil.getViewId(this, "text_pay_hub_wares_price"));
		TextView textPayable = (TextView) findViewById(ResourceUtil.getViewId(this, "text_pay_hub_wares_payable"));
		textWaresName.setText(waresInfo.waresName);
		// Prices are held as integers and shown divided by 100 to two places with half-even
		// rounding. For example, 1999 shows as 19.99 and 5 shows as 0.05.
		BigDecimal price = BigDecimal.valueOf(waresInfo.price);
		textWaresPrice.setText(price.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_EVEN).toString() + "元");
		BigDecimal payable = BigDecimal.valueOf(waresInfo.payable);
		textPayable.setText(payable.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_EVEN).toString());
	}

	/**
	 * 获取余额
	 */
	final void loadPayBalance(String userName) {
		TextView textBeanCount = (TextView) findViewById(ResourceUtil.getViewId(this, "text_pay_hub_bean_count"));
		TextView textBeanCharge = (TextView) findViewById(ResourceUtil.getViewId(this, "text_pay_hub_bean_charge"));
		// The recharge listener is attached again on every call, including the reload after a
		// successful charge. Each call replaces the previous listener.
		textBeanCharge.setOnClickListener(new RechargeClickListener(this));

		PayHubBalanceCallback payBalanceCallback = new PayHubBalanceCallback(this, textBeanCount);
		QueryBeanCountRequest beanCountRequest = new QueryBeanCountRequest(this, userName, payBalanceCallback);
		beanCountRequest.execute();
	}

	/**
	 * 设置支付方式
	 */
	private void setupPayTypes() {
		TextView serverCenter = (TextView) findViewById(ResourceUtil.getViewId(this, "text_pay_hub_server_center"));
		LinearLayout layout = (LinearLayout) findViewById(ResourceUtil.getViewId(this, "layout_pay_hub_pay_type"));
		// Clearing the container first means a repeat call rebuilds the list instead of adding
		// duplicate items.
		layout.removeAllViews();
		serverCenter.setOnClickListener(new ServiceCenterClickListener(this));

		PayTypeItemView itemAlipay = new PayTypeItemView(this);
		itemAlipay.setIcon(ResourceUtil.getDrawableId(this, "yyh_paytype_alipay"));
		itemAlipay.setTitle("支付宝");
		itemAlipay.setOnClickListener(new AlipayClickListener(this));

		PayTypeItemView itemWechat = new PayTypeItemView(this);
		itemWechat.setIcon(ResourceUtil.getDrawableId(this, "yyh_paytype_wechat"));
		itemWechat.setTitle("微信");
		itemWechat.setOnClickListener(new WechatClickListener(this));

		PayTypeItemView itemBean = new PayTypeItemView(this);
		itemBean.setIcon(ResourceUtil.getDrawableId(this, "yyh_paytype_bean"));
		itemBean.setTitle("应用豆");
		// Only the bean item hides its tips area; the other two items keep the default.
		itemBean.setTipsVisibility(false);
		itemBean.setOnClickListener(new BeanPayClickListener(this));

		layout.addView(itemAlipay);
		layout.addView(itemWechat);
		layout.addView(itemBean);
	}

	/**
	 * 判断重复点击
	 */
	final boolean isRepeatClick() {
		// The window is measured from the last accepted click. With lastClickTime 1000 and a click
		// at 2000, the gap is 1000, so the click is rejected and the time stays 1000. A click at
		// 2600 gives 1600, which is over 1500, so it is accepted and lastClickTime becomes 2600.
		long current = System.currentTimeMillis();
		if (lastClickTime == 0) {
			lastClickTime = current;
			return false;
		} else {
			// Using the absolute value means a clock set backwards is handled like a forward gap
			// of the same size, so clicks are not blocked for good.
			long duration = Math.abs(current - lastClickTime);
			if (duration > FAST_CLICK_DELAY_TIME) {
				lastClickTime = current;
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 检测微信客户端是否安装
	 */
	final boolean isWechatInstalled() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so reaching
			// the next line means it is installed.
			getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException ignore) {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back never closes the activity here. It toggles a single exit dialog that is created
		// lazily once and reused, and PayHubCancelListener decides what happens on cancel.
		if (null != exitDialog && exitDialog.isShowing()) {
			exitDialog.dismiss();
		} else {
			if (null == exitDialog) {
				exitDialog = new PayCancelDialog(this);
				exitDialog.setCallback(new PayHubCancelListener(this));
			}
			exitDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check runs before any view is set up. showWaresInfo and loadPayBalance depend on the
		// ware and the logged-in account that readExtras checks.
		if (!readExtras(getIntent())) {
			finish();
			return;
		}
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SdkHelper.lockOrientation(this, YYHSDKAPI.cpInfo.orientation);
		// Only portrait uses the vertical layout; every other orientation value falls back to the
		// horizontal layout.
		if (YYHSDKAPI.cpInfo.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getLayoutId(this, "yyh_pay_hub_layout_v"));
		} else {
			setContentView(ResourceUtil.getLayoutId(this, "yyh_pay_hub_layout_h"));
		}
		loadPayBalance(AccountManager.getAccount().userName);
		showWaresInfo();
		setupPayTypes();
		findViewById(ResourceUtil.getViewId(this, "layout_pay_hub_back")).setOnClickListener(new PayHubBackListener(this));
	}

}
