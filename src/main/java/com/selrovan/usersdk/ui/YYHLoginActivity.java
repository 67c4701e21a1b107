/*
 * Runs the SDK login. onCreate requires a login callback and valid app credentials, then
 * checkTicket tries, in order, a stored ticket, login through the market client helper, an update
 * dialog when the client is installed but the helper is unavailable, and finally the in-app login
 * fragment. A successful login stores the account, fetches notices and messages, schedules message
 * polling, and may detour through the bind or real-name fragment before finishLogin reports
 * success and closes. Fragments are swapped into the "content" container by switchMode and call
 * back through the implemented interfaces. Failure and cancel paths clear the stored account and
 * notify the callback.
 */
package com.selrovan.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.FragmentManager;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.ErrorMsg;
import com.yyh.sdk.LoginCallback;
import app.account.login.AccountManager;
import app.account.login.MarketLoginHelper;
import app.dialog.ThirdLoginDialog;
import app.user.request.ImeiLoginRequest;
import app.user.request.UserApi;
import app.sdk.core.DisplayUtils;
import app.sdk.core.LogUtils;
import app.sdk.core.LogWriter;
import app.sdk.core.MessageNotifier;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;

public class YYHLoginActivity extends BaseLoadingActivity implements LoginFragment.LoginListener, RetrievePasswordFragment.RetrievePasswordCallback, RegisterFragment.RegisterCallback, MarketLoginHelper.MarketLoginListener, AuthenticationFragment.AuthenticationCallback, BindAccountFragment.BindCallback {

	/**
	 * Each value maps to exactly one lazily created fragment in switchMode.
	 */
	enum LoginMode {
		NORMAL_LOGIN,
		REGISTER,
		RETRIEVE_PASSWORD,
		PERFECT_GSOU_ACCOUNT,
		// 实名认证
		AUTHENTICATION
	}

	/**
	 * Also read by onBackPressed to decide whether back returns to the login form.
	 */
	private LoginMode mode = LoginMode.NORMAL_LOGIN;
	private int orientation;
	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;
	private RetrievePasswordFragment retrieveFragment;
	private BindAccountFragment bindFragment;
	private AuthenticationFragment authFragment;
	private LoginCallback callback;
	/**
	 * Assigned in checkTicket; onActivityResult forwards to it.
	 */
	private MarketLoginHelper loginHelper;

	/**
	 * Names longer than 12 characters are cut to 11 plus "..", so a 15-character name shows 11
	 * characters then "..". The toast reuses the progress dialog layout, placed at the top 80dp
	 * down minus the status bar height.
	 */
	private void showWelcomeToast(Activity activity, Account account) {
		String userName = TextUtils.isEmpty(account.nickName) ? account.userName : account.nickName;
		if (userName.length() > 12) {
			userName = userName.substring(0, 11) + "..";
		}

		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(ResourceUtil.getLayoutId(getBaseContext(), "yyh_dialog_progress"), null);
		((TextView) view.findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_dialog_msg"))).setText(String.format("%1$s\n欢迎回来", userName));
		Toast toast = new Toast(activity);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, SdkHelper.dpToPx(activity, 80) - DisplayUtils.getStatusBarHeight());
		toast.setView(view);
		toast.show();
	}

	/**
	 * The orientation extra is read back by readArgs.
	 */
	public static void start(Context context, int orientation) {
		Intent intent = new Intent(context, YYHLoginActivity.class);
		intent.putExtra("orientation", orientation);
		context.startActivity(intent);
	}

	/**
	 * The callback is told first; the stored account is then cleared either way.
	 */
	void notifyError(ErrorMsg msg) {

		if(callback != null){
			callback.onLoginError(this,msg);
		}
		AccountManager.setAccount(getBaseContext(), null);
	}

	/**
	 * Success needs a non-null response, a success flag and account data. Otherwise the local
	 * account is cleared and, when client login is supported, login is retried through the helper.
	 * If the client cannot start, an error is reported and the activity finishes; without client
	 * support, an invalid-ticket error is reported and the login form is shown.
	 */
	void handleLoginResponse(ApiResponse<Account> response) {
		if (response != null && response.isSuccess() && response.data != null) {
			LogUtils.logDebug("YYHLoginActivity", "Ticket Login Success ...");
			handleLoginSuccess(response.data);
		} else {
			AccountManager.clearLocalAccount(getBaseContext());

			// Checked in order: null response, then null data, then the server message. So a
			// failed response that still carries data logs its message.
			String errorMsg = response == null ? "Login Response is null" : (response.data == null ? "Login Response Account is null" : "Login Response Message is " + response.getMessage());
			LogUtils.logDebug("YYHLoginActivity", "Login Error -> " + errorMsg);
			if (MarketLoginHelper.isLoginSupported(getBaseContext())) {
				boolean success = this.loginHelper.startLogin(this, true);
				if (!success) {
					notifyError(new ErrorMsg(ErrorMsg.LOGIN_START_CLIENT_FAILED, "无法启动星云市场客户端，请重试"));
					finish();
				}
			} else {
				notifyError(new ErrorMsg(ErrorMsg.LOGIN_INVALID_TICKET, errorMsg));
				switchMode(LoginMode.NORMAL_LOGIN);
			}
		}
	}

	/**
	 * Fragments are created once per mode and reused, so returning to a mode shows the same
	 * instance. Each switch replaces whatever is in the "content" container.
	 */
	void switchMode(LoginMode mode) {
		this.mode = mode;
		FragmentManager manager = getSupportFragmentManager();
		BaseLoadingFragment loadingFragment = null;

		switch (this.mode) {
		case NORMAL_LOGIN:
			if (loginFragment == null) {
				loginFragment = LoginFragment.newInstance(this.orientation);
			}
			loadingFragment = loginFragment;
			break;
		case REGISTER:
			if (registerFragment == null) {
				registerFragment = RegisterFragment.newInstance(this.orientation);
			}
			loadingFragment = registerFragment;
			break;
		case RETRIEVE_PASSWORD:
			if (retrieveFragment == null) {
				retrieveFragment = RetrievePasswordFragment.newInstance(this.orientation);
			}
			loadingFragment = retrieveFragment;
			break;

		case PERFECT_GSOU_ACCOUNT:
			if (bindFragment == null) {
				bindFragment = BindAccountFragment.newInstance(this.orientation);
			}
			loadingFragment = bindFragment;
			break;

		case AUTHENTICATION:
			if (authFragment == null) {
				authFragment = AuthenticationFragment.newInstance(this.orientation);
			}
			loadingFragment = authFragment;
			break;
		}

		manager.beginTransaction().replace(ResourceUtil.getViewId(getBaseContext(), "content"), loadingFragment).commit();
	}

	private void handleLoginSuccess(Account account) {
		// Stored first because finishLogin and the welcome toast read the account back from
		// AccountManager.
		AccountManager.setAccount(getBaseContext(), account);
		fetchNoticesAndMessages();

		try {
			// A polling setup failure is only printed so that login still completes.
			MessageNotifier.schedulePolling(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The bind step takes priority; forced real-name verification is checked only when no
		// binding is needed.
		if (account.isGsouLoginState()) {
			switchMode(LoginMode.PERFECT_GSOU_ACCOUNT);
		} else {
			LogUtils.logInfo("YYHLoginActivity", "account isForce:"+account.isForceAuthentication+", isRealName:"+account.isRealNameAuthentication());
			if (account.isForceRealNameAuthentication()) {
				switchMode(LoginMode.AUTHENTICATION);
			} else {
				finishLogin();
			}
		}

	}


	private void login(String ticket) {
		this.showLoading("登录中...");
		// Shows the loading view; the result returns through LoginResultCallback, which holds this
		// activity.
		ImeiLoginRequest loginRequest = new ImeiLoginRequest(this, ticket, new LoginResultCallback(this));
		loginRequest.execute();
	}

	/**
	 * A missing callback throws instead of returning false. A bad app id or key is reported
	 * through the callback and returns false, so onCreate finishes. The orientation is read only
	 * when both checks pass.
	 */
	private boolean readArgs() {
		boolean readSuccess = false;
		callback = AccountManager.getLoginCallback();
		if (callback == null) {
			throw new IllegalArgumentException("请设置登录回调");
		}

		if (SdkHelper.getAppId() <= 0) {
			callback.onLoginError(this, new ErrorMsg(ErrorMsg.LOGIN_INVALID_LOGIN_ID, "loginId参数错误"));
		} else if (TextUtils.isEmpty(SdkHelper.getAppKey())) {
			callback.onLoginError(this, new ErrorMsg(ErrorMsg.LOGIN_INVALID_LOGIN_KEY, "loginKey错误"));
		} else {
			this.orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			readSuccess = true;
		}

		return readSuccess;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the helper finish a login started in another activity.
		this.loginHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Notifies cancel, clears the stored account and closes.
	 */
	private void onLoginCancelled() {
		if(callback != null){
			callback.onLoginCancel();
		}
		AccountManager.setAccount(getBaseContext(), null);
		finish();
	}
	private void finishLogin() {
		// Uses the account stored by handleLoginSuccess. The login log is written only when a
		// callback exists; the activity finishes in every case.
		showWelcomeToast(this, AccountManager.getAccount());
		if (callback != null) {
			callback.onLoginSuccess(this, AccountManager.getAccount());
			LogWriter.logLogin(this);
		}
		finish();
	}

	private void startLoginFlow() {
		checkTicket();
	}

	private void initViews() {
		// 申请全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SdkHelper.lockOrientation(this, this.orientation);

		// 先加载布局，后续修改控件尺寸等可以在setContentView之后修改布局
		setContentView(ResourceUtil.getLayoutId(getBaseContext(), "yyh_activity_login"));

		// Landscape sizes the window from screen fractions plus two fixed bounds; portrait uses
		// different fractions.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			DisplayUtils.setDialogWindowSize(this, 0.9, 0.7, 325, 550);
		} else {
			DisplayUtils.getDialogWindowAttributes(this, 0.65, 0.9);
		}
	}
	
	/**
	 * 拉取公告和消息
	 */
	private void fetchNoticesAndMessages() {
		// Both calls run right after the account is stored, before any bind or verification step.
		UserApi.fetchNotice(this);
		UserApi.fetchMessages(this);
	}

	@Override
	public void onRegister() {
		switchMode(LoginMode.REGISTER);
	}

	@Override
	public void onLoginSuccess(Account account) {
		handleLoginSuccess(account);
	}

	@Override
	public void onTicketReceived(String ticket) {
		// The login request starts first, then the flag marking that the ticket came from the
		// client is saved.
		login(ticket);
		AccountManager.saveTicketFlag(getBaseContext(), true);
	}

	@Override
	public void onRetrievePassword() {
		switchMode(LoginMode.RETRIEVE_PASSWORD);
	}

	@Override
	public void onPasswordReset() {
		SdkHelper.showToast(getBaseContext(), "密码修改成功，请登录...");
		switchMode(LoginMode.NORMAL_LOGIN);
	}

	@Override
	public void onCancelled() {
		onLoginCancelled();
		LogUtils.logInfo("login cancel from client");
	}

	@Override
	public void onSkip() {
		finishLogin();
	}

	@Override
	public void onBackClick() {
		switchMode(LoginMode.NORMAL_LOGIN);
	}

	@Override
	public void onBack() {
		switchMode(LoginMode.NORMAL_LOGIN);
	}


	@Override
	public void onClose() {
		onLoginCancelled();
	}

	@Override
	public void onRegisterSuccess() {
		SdkHelper.showToast(getBaseContext(), "注册成功");
		// Restarts the ticket check, which also recreates loginHelper.
		checkTicket();
	}

	@Override
	public void onBindSuccess() {
		finishLogin();
	}

	@Override
	public void onRealNameVerified() {
		finishLogin();
	}

	@Override
	public void onTitleClicked() {
	}

	@Override
	public void onFailed() {
		// Saves the client-ticket flag, reports a client login failure and closes.
		AccountManager.saveTicketFlag(getBaseContext(), true);
		notifyError(new ErrorMsg(ErrorMsg.LOGIN_CLIENT_LOGIN_FAILED, "登录失败"));
		finish();
	}


	@Override
	public void onBackPressed() {
		// Back from register or password retrieval returns to the login form. In the normal, bind
		// and verification modes it does nothing, and super is never called, so back never closes
		// this activity.
		if (mode != LoginMode.NORMAL_LOGIN
				&& mode != LoginMode.PERFECT_GSOU_ACCOUNT
				&& mode != LoginMode.AUTHENTICATION) {
			switchMode(LoginMode.NORMAL_LOGIN);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// readArgs must succeed before any window setup; if it fails, the activity closes
		// immediately.
		if (!readArgs()) {
			finish();
			return;
		}

		initViews();

		this.startLoginFlow();
	}

	public void checkTicket() {
		// A non-empty stored ticket always wins, even when a helper is available.
		final String ticket = AccountManager.loadTicket(getBaseContext());
		LogUtils.logDebug("YYHLoginActivity", "ticket is : " + ticket);

		// The helper is rebuilt on every call; a null result skips the client-login branch.
		this.loginHelper = MarketLoginHelper.create(getBaseContext(), this);
		if (!TextUtils.isEmpty(ticket)) {
			login(ticket);

		} else if (this.loginHelper != null) {
			// The saved client-ticket flag is passed to the helper's startLogin.
			boolean isFromClient = AccountManager.isTicketFromClient(getBaseContext());
			boolean success = this.loginHelper.startLogin(this, isFromClient);
			if (!success) {
				notifyError(new ErrorMsg(ErrorMsg.LOGIN_START_CLIENT_FAILED, "无法启动星云市场客户端，请重试"));
				finish();
			}
		} else if (MarketLoginHelper.isMarketInstalled(getBaseContext())) {
			// Shown when the client is installed but no helper could be created; its cancel and
			// dismiss listeners receive this activity.
			ThirdLoginDialog thirdLoginDialog = new ThirdLoginDialog(this, this.orientation);
			thirdLoginDialog.setMessage("您的星云市场版本过老，更新后才可使用星云市场账号登录");
			thirdLoginDialog.setSubmitText("现在更新");
			thirdLoginDialog.setOnCancelListener(new LoginCancelListener(this));
			thirdLoginDialog.setOnDismissListener(new LoginDismissListener(this));
			thirdLoginDialog.show();
		} else {
			// Final fallback: the in-app login form.
			this.switchMode(LoginMode.NORMAL_LOGIN);
		}
	}


}
