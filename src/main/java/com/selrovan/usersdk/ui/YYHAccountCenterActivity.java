/*
 * Shows the signed-in user's account center: a full-screen window whose width comes from a
 * fraction of the screen, a header with nickname, account name, avatar and bean balance, and three
 * tabs backed by a ViewPager. onCreate first runs checkLoginState, which reads the start page, the
 * message-source page and the orientation from the Intent. initViews then uses that orientation to
 * lock the screen and compute pageWidth, and sets the cursor offset. setupPager runs last and
 * needs both the views and pageWidth. The tabs and the pager stay in step through selectTab and
 * moveCursor, which slide one cursor image by a matrix translation. The hosted fragments call back
 * into onAccountRefresh, onUnreadChanged and onLogout.
 */
package com.selrovan.usersdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.widget.BitmapCache;
import com.selrovan.usersdk.widget.CircleImageView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.yyh.sdk.YYHSDKAPI;
import app.account.login.AccountManager;
import app.account.login.PreferenceHelper;
import app.ui.adapter.TabPagerAdapter;
import app.user.request.QueryBeanCountRequest;
import app.sdk.core.CallbackUtils;
import app.sdk.core.DisplayUtils;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;

public class YYHAccountCenterActivity extends BaseLoadingActivity implements View.OnClickListener, MessageCenterFragment.OnUnReadCallback, AccountCenterFragment.AccountCenterCallback {

	ViewPager viewPager;
	TextView balanceView;
	private ImageView unreadView;
	private ImageView cursorView;
	private CircleImageView iconView;
	private TextView accountView;
	private TextView nicknameView;
	private TextView[] tabViews;

	/**
	 * Index of the tab to open first, taken from the "startPage" extra, default 0.
	 */
	private int startPage;
	/**
	 * Taken from the "msgFromPage" extra and passed to the message fragment unchanged.
	 */
	private int msgFromPage;
	/**
	 * Width in pixels of the dialog-sized window, set in initViews; each of the three tabs spans a
	 * third of it.
	 */
	private int pageWidth;
	/**
	 * Left inset that centres the cursor drawable within one tab's third.
	 */
	private float cursorOffset;
	private int orientation;

	/**
	 * Cursor x = cursorOffset + one tab width per page index + a third of the drag offset, so
	 * dragging one full pageWidth moves the cursor by one tab. Example: pageWidth 900,
	 * cursorOffset 120, position 1, offset 450 gives 120 + 300 + 150 = 570; both divisions are
	 * integer divisions.
	 */
	void moveCursor(int position, int positionOffsetPixels) {
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset + pageWidth / 3 * position + positionOffsetPixels / 3, 0);
		cursorView.setImageMatrix(matrix); 
	}

	/**
	 * Builds a new Volley queue and image cache on each call.
	 */
	private void loadUserInfo(Account account) {
		RequestQueue queue = Volley.newRequestQueue(getBaseContext());
		BitmapCache imageCache = new BitmapCache();
		ImageLoader imageLoader = new ImageLoader(queue, imageCache);

		// Falls back to the user name when the nickname is empty.
		nicknameView.setText(TextUtils.isEmpty(account.nickName) ? account.userName : account.nickName);
		accountView.setText(account.userName);
		// Only URLs starting with "http" are loaded; otherwise the icon keeps the image from the
		// layout.
		if (account.avatarUrl.startsWith("http")) {
			iconView.setImageUrl(account.avatarUrl, imageLoader);
		}
	}

	private void fetchBalance(String userName) {
		// The result arrives asynchronously through AccountCenterBalanceCallback, which is given
		// this activity.
		QueryBeanCountRequest request = new QueryBeanCountRequest(this, userName, new AccountCenterBalanceCallback(this));
		request.execute();
	}

	/**
	 * The extras are read only when logged in. A zero app id or an empty app key also counts as
	 * not logged in, and onCreate then finishes before any view is built.
	 */
	private boolean checkLoginState() {
		boolean isLogin = AccountManager.isLoggedIn();
		if (isLogin) {
			int appId = SdkHelper.getAppId();
			String appKey = SdkHelper.getAppKey();
			startPage = getIntent().getIntExtra("startPage", 0);
			msgFromPage = getIntent().getIntExtra("msgFromPage", 0);
			orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			if (appId == 0 || TextUtils.isEmpty(appKey)) {
				isLogin = false;
			}
		}
		return isLogin;
	}

	/**
	 * Fragment order must match the tabViews order (0 account, 1 gift, 2 messages), because
	 * TabClickListener and selectTab use the same index for both.
	 */
	private void setupPager() {
		Account account;
		Fragment[] fragments = new Fragment[3];
		fragments[0] = AccountCenterFragment.newInstance(orientation);
		fragments[1] = new GiftFragment();
		// pageWidth must already be computed by initViews here.
		fragments[2] = MessageCenterFragment.newInstance(msgFromPage, pageWidth, orientation);

		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(startPage);
		// Passing true moves the cursor straight to the start tab with no drag offset.
		selectTab(startPage, true);
		account = AccountManager.getAccount();
		loadUserInfo(account);
		fetchBalance(account.userName);
	}

	private void initViews() {

		// The fullscreen flag and the orientation lock are applied before setContentView so the
		// first layout already uses them.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SdkHelper.lockOrientation(this, orientation);

		// 先加载布局，后续修改控件尺寸等可以在setContentView之后修改布局
		setContentView(ResourceUtil.getLayoutId(getBaseContext(), "yyh_activity_accountcenter"));

		// Landscape and portrait use different width and height fractions; only the width of the
		// resulting attributes is kept.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			pageWidth = DisplayUtils.getDialogWindowAttributes(this,0.9, 0.7).width;
		} else {
			pageWidth = DisplayUtils.getDialogWindowAttributes(this,0.85, 0.9).width;
		}
		viewPager = (ViewPager) findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_center_pagercontainer"));
		ImageView back = (ImageView) findViewById(ResourceUtil.getViewId(getBaseContext(), "iv_close"));
		iconView = (CircleImageView) findViewById(ResourceUtil.getViewId(getBaseContext(), "niv_icon"));
		Button rechargeButton = (Button) findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_btn_chongzhi"));
		nicknameView = (TextView) findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_tv_nickname"));
		accountView = (TextView) findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_tv_account"));
		balanceView = (TextView) findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_tv_sum"));
		unreadView = (ImageView) findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_center_msg_unread"));
		
		// 动态设置tab的字体颜色
		this.tabViews = new TextView[3];
		this.tabViews[0] = (TextView) findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_center_tv_account"));
		this.tabViews[1] = (TextView) findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_center_tv_gift"));
		this.tabViews[2] = (TextView) findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_center_tv_msg"));
		cursorView = (ImageView) findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_center_cursor"));
		
		//设置默认标签颜色
		for(TextView textView : tabViews){
			textView.setTextColor(ResourceUtil.getColor(getBaseContext(), "yyh_center_unselected"));
		}
		
		// Each listener gets its tab's index, which is also the pager page index.
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(new TabClickListener(this, i));
		}

		back.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new PageChangeListener(this));

		// Example: pageWidth 900 and a cursor 60 pixels wide give (300 - 60) / 2 = 120 pixels of
		// left inset.
		float cursorWidth = getResources().getDrawable(ResourceUtil.getDrawableId(getBaseContext(), "yyh_cursor")).getIntrinsicWidth();
		cursorOffset = (pageWidth / 3 - cursorWidth) / 2.0F;
		updateUnreadBadge();
	}

	private void updateUnreadBadge() {
		// 默认未读信息不可见
		boolean hasUnread = PreferenceHelper.getBoolean(getBaseContext(), "key_private_letter_unread", false);
		// The badge shows if either the private-letter flag or the notification flag is set; both
		// default to false.
		hasUnread = hasUnread || PreferenceHelper.getBoolean(getBaseContext(), "key_cp_notification_unread", false);
		if (hasUnread) {
			unreadView.setVisibility(View.VISIBLE);
		} else {
			unreadView.setVisibility(View.GONE);
		}
	}
	/**
	 * 根据传入的索引设置选中的标签
	 */
	protected void selectTab(int position,boolean update){
		//动态设置tab的字体颜色
		for (int i = 0; i < this.tabViews.length; i++) {
			// Only the tab at position gets the selected colour; every other tab is reset. An
			// out-of-range position leaves all tabs unselected.
			if(i == position){
				this.tabViews[i].setTextColor(ResourceUtil.getColor(getBaseContext(), "yyh_center_selected"));
				this.tabViews[i].invalidate();
			}else{
				this.tabViews[i].setTextColor(ResourceUtil.getColor(getBaseContext(), "yyh_center_unselected"));
				this.tabViews[i].invalidate();
			}
		}
		//更新标签的位置和view位置相对应
		if(update){
			// Same formula as moveCursor with zero drag offset, so the cursor snaps to the tab's
			// slot.
			Matrix matrix = new Matrix();
			matrix.postTranslate(cursorOffset + pageWidth / 3 * position, 0);
			cursorView.setImageMatrix(matrix);
		}
	}

	/**
	 * 充值
	 */
	public void recharge(Activity context) {
		// Login is checked again at click time because the account may have been logged out since
		// the screen opened; the toast uses the passed context.
		if (AccountManager.isLoggedIn()) {
			CallbackUtils.runWithCallback(this, new ChargeCallback(this,context));
		} else {
			SdkHelper.showToast(context, "请先登录");
		}
	}
	
	/**
	 * Re-reads the account from AccountManager rather than using cached fields, then requests the
	 * balance again.
	 */
	@Override
	public void onAccountRefresh() {
		// 刷新顶部账号信息
		Account account = AccountManager.getAccount();
		loadUserInfo(account);
		fetchBalance(account.userName);
	}

	@Override
	public void onUnreadChanged() {
		updateUnreadBadge();
		// Besides refreshing the badge, broadcasts the read-state change to any registered
		// receiver.
		Intent intent = new Intent("com.selrovan.usersdk.ACTION_READED");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		// View ids are resolved by resource name at runtime, so they are compared by looking each
		// one up again.
		if (v.getId() == ResourceUtil.getViewId(getBaseContext(), "yyh_btn_chongzhi")) {
			recharge(this);
		}else if(v.getId() == ResourceUtil.getViewId(getBaseContext(), "iv_close")){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run first: it sets orientation, startPage and msgFromPage, which initViews and
		// setupPager read.
		if (!checkLoginState()) {
			finish();
			return;
		}

		initViews();
		setupPager();
	}

	/**
	 * Logs out through the SDK, shows a toast on the base context and closes the center.
	 */
	@Override
	public void onLogout() {
		//退出登录
		YYHSDKAPI.logout();
		SdkHelper.showToast(getBaseContext(), "帐号退出");
		finish();
	}

}
