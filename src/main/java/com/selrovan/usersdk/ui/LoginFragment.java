/*
 * Login screen with two forms in one layout, phone number plus captcha and username plus password,
 * toggled by a switch link; a third button replays locally stored quick-login credentials. onClick
 * routes every button. Each submit method checks its fields, shows a loading indicator and fires a
 * request whose callback object hides the indicator and passes the parsed reply to
 * handleLoginResponse, which reports success to the host activity through LoginListener.
 * Successful password logins are saved and offered in a drop-down below the username field. The
 * host activity must implement LoginListener, which is checked in onCreate.
 */
package com.selrovan.usersdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.adapter.AccountAdapter;
import app.dialog.ThirdLoginDialog;
import app.account.login.PreferenceHelper;
import app.user.request.FastLoginRequest;
import app.user.request.LoginRequest;
import app.user.request.PackageVerifyRequest;
import app.sdk.core.DesCipher;
import app.sdk.core.InputValidator;
import app.sdk.core.LogUtils;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;

import android.support.v4.app.FragmentActivity;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.SavedAccount;
import com.selrovan.usersdk.widget.CaptchaEditText;
import com.selrovan.usersdk.widget.VoiceCaptchaView;

import java.util.List;

/**
 * 登录
 */
public class LoginFragment extends BaseLoadingFragment implements View.OnClickListener, CaptchaEditText.TargetProvider {

    /**
     * Replaced from the "arg_param" argument in onCreate, before onCreateView runs. It selects the
     * landscape or portrait layout and is passed to the third-party hint dialog. Any value other
     * than landscape gives the portrait layout.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    
    /**
     * Package-private so AccountPopupCallback can fill the username and password fields from a
     * picked saved account.
     */
    EditText usernameField;
    EditText passwordField;
    /**
     * Visible only when saved accounts exist. AccountPopupCallback hides it once the list empties,
     * and PopupDismissListener resets its arrow icon.
     */
    ImageView recordedUsernameButton;
    
    // 验证码登录控件
    private EditText phoneField;
    private CaptchaEditText captchaField;
    private TextView fastLoginTips;
    private TextView switchFastLoginView;
    private View captchaLayout;
    private View usernameContainer;
    private View passwordLayout;
    private VoiceCaptchaView voiceCaptchaView;
    
    // 是否验证码登录模式
    private boolean captchaLoginMode = true;

    /**
     * Stores the orientation under "arg_param", the key readArguments reads back, so the value
     * survives when the framework re-creates the fragment.
     */
    public static LoginFragment newInstance(int orientation) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt("arg_param", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callbacks the host activity must implement. getLoginListener finds them by casting
     * getActivity(), and every caller null-checks the result.
     */
    interface LoginListener {
        void onRegister();
        void onLoginSuccess(Account user);
        void onRetrievePassword();
        void onClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained across configuration changes, fields such as
        // captchaLoginMode and accountList keep their values while onViewCreated rebinds fresh
        // views.
        setRetainInstance(true);
        // 读取参数
        readArguments();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View loginView = null;
        // Only an exact landscape value selects the "_l" layout. Both layouts must contain every
        // view id looked up in onViewCreated.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            loginView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyh_fragment_login_l"), container, false);
        } else {
            loginView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyh_fragment_login"), container, false);
        }
        return loginView;
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        usernameField = (EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "username"));
        // UsernameWatcher checks every edit of this field against the dot-prefixed commands it
        // recognises.
        usernameField.addTextChangedListener(new UsernameWatcher(this));
        passwordField = (EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "password"));
        // onClick matches this id string again, so both spellings must stay identical.
        recordedUsernameButton = (ImageView) view.findViewById(ResourceUtil.getViewId(getActivity(), "recoreded_username"));

        phoneField = (EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_login_phone"));
        captchaField = (CaptchaEditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_login_captcha"));
        voiceCaptchaView = (VoiceCaptchaView) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_login_voiceCaptcha"));
        fastLoginTips = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "text_login_fastLoginTips"));
        switchFastLoginView = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "switchFastLogin"));

        captchaLayout = view.findViewById(ResourceUtil.getViewId(getActivity(), "layout_login_captcha"));

        usernameContainer = view.findViewById(ResourceUtil.getViewId(getActivity(), "username_container"));
        passwordLayout = view.findViewById(ResourceUtil.getViewId(getActivity(), "layout_login_password"));
        
        // 第三方登录
        view.findViewById(ResourceUtil.getViewId(getActivity(), "weChatLogin")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "qqLogin")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "weiBoLogin")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "facebookLogin")).setOnClickListener(this);

        view.findViewById(ResourceUtil.getViewId(getActivity(), "iv_close")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "login")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "gsou_login")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "regist")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "retrieve_password")).setOnClickListener(this);
        // The switch link toggles between the captcha and password forms in onClick.
        switchFastLoginView.setOnClickListener(this);
        recordedUsernameButton.setOnClickListener(this);
        
        // 验证码登录
        captchaField.setSendChannel(1);
        // setCallback(this) registers this fragment as the field's TargetProvider, whose getTarget
        // returns the phone input.
        captchaField.setUsage(1);
        captchaField.setVoiceCaptchaView(voiceCaptchaView);
        captchaField.setCallback(this);
        
        // Must run after recordedUsernameButton is bound, because it sets that button's
        // visibility.
        loadRecentAccounts();

        // Reapplies the stored mode rather than a constant, so a retained instance shows the form
        // last chosen after its view is rebuilt. The first view starts in captcha mode.
        setCaptchaLoginMode(captchaLoginMode);
    }

    /**
     * Fails fast when the host activity does not implement LoginListener, before any view is
     * built.
     */
    private void readArguments() {
        if (getLoginListener() == null) {
            throw new RuntimeException("Activity must be implements LoginListener");
        }
        
        // 读取参数
        Bundle args = getArguments();
        if (args != null) {
            orientation = args.getInt("arg_param", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    
    private void submitCaptchaLogin() {
        String phone = InputValidator.getPhoneInput(phoneField);
        String captcha = InputValidator.getCaptchaInput(captchaField);
        
        // If either field is empty, the method returns silently: no loading indicator is shown and
        // no request is sent.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(captcha)) {
            return;
        }
        
        showLoading("登录中...");
        // CaptchaLoginCallback hides the indicator on either outcome before the reply reaches
        // handleLoginResponse.
        FastLoginRequest request = new FastLoginRequest(getContext(), phone, captcha, new CaptchaLoginCallback(this));
        request.execute();
    }

    /**
     * 处理登录响应
     */
    void handleLoginResponse(ApiResponse<Account> response) {
        // Login Success
        if (response != null && response.isSuccess() && response.data != null) {
            // Success needs all three conditions: a non-null response, a success flag and account
            // data. Only then does the host receive the Account.
            LogUtils.debug("YYHLoginFragment", "Login Success ...");
            LoginListener loginListener = getLoginListener();
            if (loginListener != null) {
                loginListener.onLoginSuccess(response.data);
            }
        } else { // Login Failure
            // The log names the check that failed. For example, a non-null response with null data
            // logs "Login Response Account is null" whatever its success flag; data present but a
            // failed flag logs the server message.
            LogUtils
                .error("YYHLoginFragment",
                    "Login Error -> " + (response == null ? "Login Response is null"
                            : (response.data == null ? "Login Response Account is null"
                                                     : "Login Response Message is "
                                                       + response.getMessage())));

            // Shows the server message when it is non-empty, otherwise a generic login-failure
            // text.
            SdkHelper
                .showToast(
                    activity,
                    (response != null && !TextUtils.isEmpty(response.getMessage()))
                        ? response.getMessage() : "登录失败");
        }
    }
    
    /**
     * Returns null instead of throwing when the activity is absent or does not implement the
     * interface.
     */
    private LoginListener getLoginListener() {
        FragmentActivity parent = getActivity();
        if (parent instanceof LoginListener) 
            return (LoginListener) parent;
        else
            return null;
    }
    
    private void submitQuickLogin() {
        // Credentials come from fixed preference keys. The reset flag is stored per account, under
        // a key made of the username followed by a fixed suffix.
        String quickAccount = PreferenceHelper.getString(getActivity(), "yyh_quick_login_username", null);
        String quickPassword = PreferenceHelper.getString(getActivity(), "yyh_quick_login_password", null);
        boolean isPasswordReset = PreferenceHelper.getBoolean(getActivity(), quickAccount + "yyh_is_quick_login_password_reset", false);
        // Proceeds only if both credentials exist and that account's reset flag is true. Otherwise
        // a notice says quick accounts are no longer created, and nothing is sent.
        if (TextUtils.isEmpty(quickAccount) || TextUtils.isEmpty(quickPassword) || !isPasswordReset) {
            SdkHelper.showToast(activity, "由于账号系统调整，不再支持创建极速账号，您可使用短信验证码快捷登录");
            return;
        }

        // The request carries the password after DesCipher.encrypt, while QuickLoginCallback keeps
        // the plain values to save as a recent account on success.
        showLoading("极速登录中...");
        // 发送请求
        LoginRequest request = new LoginRequest(getContext(), quickAccount, DesCipher.encrypt(quickPassword),
            new QuickLoginCallback(this, quickAccount, quickPassword));
        request.execute();
    }

    /**
     * 加载之前登录的用户名
     */
    private void loadRecentAccounts() {
        // Reloaded from storage on each call. The result is shared with showRecentAccounts and
        // AccountPopupCallback. A null or empty list hides the drop-down button.
        accountList = SavedAccount.loadSavedAccounts(getActivity());
        if (accountList != null && accountList.size() > 0) {
            recordedUsernameButton.setVisibility(View.VISIBLE);
        } else {
            recordedUsernameButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Assigned only in loadRecentAccounts, so an account saved after a successful login appears in
     * the drop-down only once the view is created again.
     */
    List<SavedAccount> accountList;
    private void submitPasswordLogin() {
        // 获得用户名
        String username = InputValidator.getAccountInput(usernameField);
        // 获得密码
        String password = InputValidator.getPasswordInput(passwordField);
        // An empty username or password ends silently, with no loading indicator and no request.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            // do nothing;
        } else {
            // Uses the same request type as quick login. PasswordLoginCallback saves the plain
            // credentials only after a successful reply.
            showLoading("登录中...");
            // 发送请求
            LoginRequest request = new LoginRequest(getContext(), username, DesCipher.encrypt(password), new PasswordLoginCallback(this, username, password));
            request.execute();
        }
    }
    
    /**
     * Called by the password and quick login callbacks after a successful reply; the current time
     * is stored with the account.
     */
    final void saveRecentAccount(String username, String password) {
        SavedAccount newAccount = new SavedAccount(username, password, System.currentTimeMillis());
        SavedAccount.saveAccount(getActivity(), newAccount);
    }

    /**
     * 显示用户列表
     */
    private void showRecentAccounts() {
        // With no saved accounts, a click on the button does nothing.
        if (accountList != null && accountList.size() > 0) {
            // The popup is rebuilt on every click, sized to the username field's current width and
            // anchored below it.
            final PopupWindow popupWindow = new PopupWindow();
            ListView listView = new ListView(getActivity());
            listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AccountAdapter accountAdapter = new AccountAdapter(accountList);
            accountAdapter.setListener(new AccountPopupCallback(this, popupWindow));
            listView.setAdapter(accountAdapter);
            popupWindow.setWidth(usernameField.getWidth());
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.spinner_dropdown_background));
            // Focusable with a background, so it takes touches and closes on an outside tap or
            // back press.
            popupWindow.setFocusable(true);
            popupWindow.setContentView(listView);

            popupWindow.showAsDropDown(usernameField);
            // The arrow points up while the list is shown. The dismiss listener registered next
            // turns it back down.
            recordedUsernameButton.setImageResource(ResourceUtil.getDrawableId(getActivity(), "yyh_arrow_up"));
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        }
    }

    /**
     * 弹出第三方登录提示
     */
    private void showThirdPartyHint() {
        // All four third-party buttons only show this dialog; no third-party login is attempted
        // here.
        final ThirdLoginDialog thirdLoginDialog = new ThirdLoginDialog(getActivity(), orientation);
        thirdLoginDialog.setMessage("由于登录体系调整，若要使用第三方账号登录游戏，可下载商店客户端后选择第三方账号登录，然后再回到游戏");
        thirdLoginDialog.setSubmitText("下载客户端并登录");
        thirdLoginDialog.show();
    }
    
    private void setCaptchaLoginMode(boolean captchaMode) {
        // The flag and the visibility change together, so captchaLoginMode always matches the
        // visible form. In password mode the voice captcha and tips are INVISIBLE rather than
        // GONE, so they still take up layout space.
        captchaLoginMode = captchaMode;
        if (captchaMode) {
            phoneField.setVisibility(View.VISIBLE);
            captchaLayout.setVisibility(View.VISIBLE);
            voiceCaptchaView.setVisibility(View.VISIBLE);
            fastLoginTips.setVisibility(View.VISIBLE);

            usernameContainer.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            // The switch label names the other mode, the one a click will switch to.
            switchFastLoginView.setText("账号登录");
        } else {
            phoneField.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            voiceCaptchaView.setVisibility(View.INVISIBLE);
            fastLoginTips.setVisibility(View.INVISIBLE);

            usernameContainer.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            switchFastLoginView.setText("手机号登录");
        }
    }
    
    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click, and the chain compares the clicked view against
        // each in turn.
        if (v.getId() == ResourceUtil.getViewId(getActivity(), "iv_close")) {
            LoginListener loginListener = getLoginListener();
            if (loginListener != null) {
                loginListener.onClose();
            }
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "recoreded_username")) {
            showRecentAccounts();
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "login")) {
            // The shared login button submits whichever form the current mode shows.
            if (captchaLoginMode) {
                submitCaptchaLogin();
            } else {
                submitPasswordLogin();
            }
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "gsou_login")) {
            submitQuickLogin();
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "regist")) {
            LoginListener loginListener = getLoginListener();
            if (loginListener != null) {
                loginListener.onRegister();
            }
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "retrieve_password")) {
            LoginListener loginListener = getLoginListener();
            if (loginListener != null) {
                loginListener.onRetrievePassword();
            }
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "switchFastLogin")) {
            setCaptchaLoginMode(!captchaLoginMode);
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "weChatLogin") || v.getId() == ResourceUtil.getViewId(getActivity(), "qqLogin") || v.getId() == ResourceUtil.getViewId(getActivity(), "weiBoLogin") || v.getId() == ResourceUtil.getViewId(getActivity(), "facebookLogin")) {
            // Reached by any of the WeChat, QQ, Weibo or Facebook buttons.
            showThirdPartyHint();
        }
    }
    
    @Override
    public String getTarget() {
        // Gives the captcha field the phone number it targets, through the TargetProvider
        // registered in onViewCreated.
        return InputValidator.getPhoneInput(phoneField);
    }
    
    /**
     * CP校验<br>
     */
    final void requestCpVerify() {
        // Triggered when ".verify" is typed in the username field. CpVerifyCallback only reports
        // the outcome as a toast.
        PackageVerifyRequest verifyRequest = new PackageVerifyRequest(getContext(), new CpVerifyCallback(this));
        verifyRequest.execute();
    }
}
