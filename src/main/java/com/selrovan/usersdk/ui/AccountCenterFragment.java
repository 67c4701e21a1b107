/*
 * Shows the account center screen. It reads the current account from AccountManager, fills the
 * rows for phone binding, password and real-name status, and sends row clicks to form dialogs, an
 * account list dialog, web pages or the host activity. Each network action starts a request with a
 * callback object that holds this fragment. Those callbacks hide the loading indicator, update the
 * shared account, and call back into the update methods and dialog fields here. The host activity
 * must implement AccountCenterCallback. A local broadcast receiver, active only while the view
 * exists, refreshes the real-name tip.
 */
package com.selrovan.usersdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import com.selrovan.usersdk.model.Account;
import com.yyh.sdk.YYHSDKAPI;

import java.lang.ref.WeakReference;

import app.account.login.AccountManager;
import app.dialog.AccountListDialog;
import app.dialog.FormDialog;
import app.dialog.RealNameDialog;
import app.sdk.core.DesCipher;
import app.sdk.core.LogUtils;
import app.sdk.core.Md5Util;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;
import app.user.request.CaptchaVerifyRequest;
import app.user.request.ChangePasswordRequest;
import app.user.request.PhoneBindRequest;
import app.user.request.SetPasswordRequest;
import app.user.request.ViceAccountRequest;

public class AccountCenterFragment extends BaseLoadingFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast when the host does not implement the callback interface, because logout and
        // account refresh reach the host only through it.
        AccountCenterCallback callback = getCallback();
        if (callback == null) {
            throw new RuntimeException("Activity must be implements AccountCenterCallback");
        }

        // Arguments from newInstance take priority, and saved state is read only when there are no
        // arguments. A missing key falls back to the SDK's configured orientation. With neither
        // bundle, orientation keeps its default of 0.
        Bundle args = getArguments();
        if (args == null) {
            if (savedInstanceState != null) {
                orientation = savedInstanceState.getInt("orientation"
                        , YYHSDKAPI.cpInfo.orientation);
            }
        } else {
            orientation = args.getInt("orientation"
                    , YYHSDKAPI.cpInfo.orientation);
        }

        // Created here, not in onViewCreated, so the same receiver exists both for registration in
        // onViewCreated and for unregistration in onDestroyView.
        receiver = new AuthenticationReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = ResourceUtil.getLayoutId(getActivity(), "yyh_fragment_user_account");
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration at the end of onViewCreated, so the receiver is registered
        // only while there is a view whose tip it can update.
        receiver.unregister(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view is found through an id looked up by resource name with ResourceUtil.
        passwordRow = view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_rl_pwd"));
        passwordLine = view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_line_pwd"));

        bindingView = view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_rl_binding"));
        bindingTitleText = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_tv_bingding_title"));
        bindingText = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_tv_bingding"));
        passwordText = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_text_userAccount_password"));
        passwordTipsText = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_text_userAccount_passwordTips"));
        authenticationTipsText = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_text_userAccount_authenticationTips"));
        // event bind
        view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_rl_return")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_rl_dj")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_rl_cz")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_logout")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_rl_authentication")).setOnClickListener(this);
        passwordRow.setOnClickListener(this);
        bindingView.setOnClickListener(this);

        // All four updates read the same account. The receiver is registered last, after the
        // initial real-name tip has been set.
        Account account = AccountManager.getAccount();
        hideBindingIfNoPhone(view, account);
        updatePhoneDisplay(account);
        updatePasswordSection(account);
        updateAuthenticationTips(account);

        receiver.register(getActivity());
    }

    /**
     * 非 YYH_ACCOUNT 类型且未绑定手机号时，隐藏绑定手机入口
     */

    private void hideBindingIfNoPhone(View view, Account account) {
        // Hides the row only when both conditions hold, so a YYH_ACCOUNT account always keeps the
        // binding row, even without a phone.
        if (!account.accountType.equals("YYH_ACCOUNT") && TextUtils.isEmpty(AccountManager.getAccount().phone)) {
            this.bindingView.setVisibility(View.GONE);
            view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_line_binding")).setVisibility(View.GONE);
        }
    }

    /**
     * 实名认证提示文本
     */
    private void updateAuthenticationTips(Account account) {
        // Picks one of two tip strings from the real-name flag. AuthenticationReceiver runs this
        // again when authentication succeeds.
        if (account.isRealNameAuthentication()) {
            authenticationTipsText.setText(ResourceUtil.getStringId(getActivity(), "yyh_text_authentication_tips"));
        } else {
            authenticationTipsText.setText(ResourceUtil.getStringId(getActivity(), "yyh_text_no_authentication_tips"));
        }
    }

    /**
     * 显示网络错误异常
     *
     * @param e 异常
     */
    void showNetworkError(Exception e) {
        // Shared failure path for the request callbacks. It hides the loading indicator first so
        // the screen is not left blocked, then logs the message and shows a generic toast.
        hideLoading();
        LogUtils.error("YYHAccountAccountFragment", "NetWork Error -> " + e.getMessage());
        SdkHelper.showToast(activity, "网络错误");
    }

    public static AccountCenterFragment newInstance(int orientation) {
        Bundle args = new Bundle();
        args.putInt("orientation", orientation);
        AccountCenterFragment fragment = new AccountCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when the fragment is detached (getActivity() is null) or when the host does not
     * implement the interface. Callers other than onCreate check for null.
     */
    private AccountCenterCallback getCallback() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AccountCenterCallback)
            return (AccountCenterCallback) activity;
        return null;
    }

    /**
     * 绑定手机
     *
     * @param phone 手机号
     * @param code  验证码
     */
    void bindPhone(String phone, String code) {
        // The account's ticket identifies the user for the binding. PhoneBindCallback hides the
        // loading indicator and stores the returned phone on success.
        showLoading("绑定手机中...");
        Account account = AccountManager.getAccount();
        new PhoneBindRequest(activity, account.ticket, phone, code, new PhoneBindCallback(this)).execute();
    }

    void showFormDialog(int formType) {
        // Stored in formDialog so request callbacks can dismiss it after success, and each call
        // replaces the earlier reference. FormActionListener gets the same form type, so it knows
        // which form submitted.
        formDialog = new FormDialog(activity, formType, this.orientation)
                .setCallback(new FormActionListener(this, formType));
        formDialog.show();
    }

    /**
     * 标记密码相关元素的显示、文案
     *
     * @param account 账号
     */
    void updatePasswordSection(Account account) {
        // Only a main account of type YYH_ACCOUNT shows the password row. Fast-login accounts get
        // set-password wording and all others get change-password wording. onClick uses the same
        // fast-login check to choose the form.
        if (account.isMainAccount() && "YYH_ACCOUNT".equals(account.accountType)) {
            if (account.isFastLoginState()) {
                // 设置密码相关元素的显示
                passwordText.setText("设置密码");
                passwordTipsText.setText("为了账户安全，建议设置密码");

            } else {
                // 修改密码相关元素的显示
                passwordText.setText(ResourceUtil.getStringId(getActivity(), "yyh_tv_pwd"));
                passwordTipsText.setText(ResourceUtil.getStringId(getActivity(), "yyh_tv_change_the_pwd"));
            }
            // 显示密码相关元素
            passwordRow.setVisibility(View.VISIBLE);
            passwordLine.setVisibility(View.VISIBLE);

        } else {
            // 隐藏密码相关元素
            passwordRow.setVisibility(View.GONE);
            passwordLine.setVisibility(View.GONE);
        }
    }

    /**
     * 快速登陆账号，设置密码
     *
     * @param newPassword 要设置的新密码
     */
    void setPassword(String newPassword) {
        showLoading("设置密码中...");

        Account account = AccountManager.getAccount();

        // Identifies the user by ticket. SetPasswordCallback converts the account out of
        // fast-login state on success.
        new SetPasswordRequest(activity, account.ticket,
                newPassword, new SetPasswordCallback(this)).execute();
    }

    /**
     * 修改密码
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    final void changePassword(String oldPwd, String newPwd) {
        Account account = AccountManager.getAccount();
        showLoading("修改中...");
        // Unlike setPassword, this identifies the user by userName and sends both passwords
        // encrypted with DesCipher. The plain new password is handed to PasswordModifyCallback.
        new ChangePasswordRequest(activity, account.userName,
                DesCipher.encrypt(oldPwd),
                DesCipher.encrypt(newPwd), new PasswordModifyCallback(this, newPwd)).execute();
    }

    /**
     * 刷新自身、并且触发 callback 以使得其他 UI 同时刷新。
     */
    final void refreshAccount() {
        // Notifies the host first so other screens refresh, then redraws only the password section
        // here. The phone and real-name rows are refreshed by their own callbacks.
        AccountCenterCallback callback = getCallback();
        if (callback != null) {
            callback.onAccountRefresh();
        }

        updatePasswordSection(AccountManager.getAccount());
    }

    final void updatePhoneDisplay(Account account) {
        String phone = account.phone;
        String bindingTitle;
        // Null, empty and the literal text "null" all count as unbound. Otherwise the first three
        // and last four characters are kept, so "12345678901" becomes "手机号：123****8901". A value
        // shorter than four characters makes substring throw, and the raw value is shown instead.
        if (phone == null || phone.equals("") || account.phone.equals("null")) {
            bindingTitle = "绑定手机";
            phone = "绑定后更安全";
        } else {
            bindingTitle = "修改手机号";
            // 隐藏中间四位
            try {
                phone = "手机号：" + account.phone.substring(0, 3) + "****"
                        + account.phone.substring(account.phone.length() - 4);
            } catch (Exception e) {
                phone = account.phone;
            }
        }

        bindingText.setText(phone);
        bindingTitleText.setText(bindingTitle);
    }

    final void verifyOldPhone(String phone, String code) {
        showLoading("原手机号验证中...");
        // Sends the phone, a fixed request type of 5 and the code. CaptchaVerifyCallback handles
        // the reply.
        new CaptchaVerifyRequest(activity, phone, 5, code
                , new CaptchaVerifyCallback(this)).execute();
    }

    private void fetchAccountList() {
        // Reads the ticket through AccountManager.loadTicket, not from the in-memory account that
        // the other requests use.
        String ticket = AccountManager.loadTicket(getActivity());
        ViceAccountRequest request = new ViceAccountRequest(activity, ticket
                , new AccountListCallback(this));
        request.execute();
    }

    private void showAccountListDialog() {
        // The dialog is assigned and shown before fetchAccountList starts the request, so
        // accountListDialog already refers to it when the list arrives.
        accountListDialog = new AccountListDialog(activity, this.orientation);
        AccountItemClickListener listener = new AccountItemClickListener(this);
        accountListDialog.setItemClickListener(listener);
        accountListDialog.show();
        fetchAccountList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId(getActivity(), "yyh_center_rl_cz")) {
            Account account = AccountManager.getAccount();
            String userName = account.userName;
            // The single millisecond timestamp t goes both into the MD5-signed string and into the
            // query, so the signature and the t parameter always match.
            long t = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();

            String url = sb.append("http://pay.example/backend-web/payOrder/income/list?username=")
                    .append(userName).append("&secretKey=")
                    .append(Md5Util.md5("username=" + userName + "&key=" + "YOUR_SECRET_KEY" + "&t=" + t))
                    .append("&t=").append(t).toString();
            YYHWebActivity.start(activity, url, "查看记录", orientation);
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "yyh_center_logout")) {
            AccountCenterCallback callback = getCallback();
            if (callback != null) {
                // Logout is left entirely to the host activity.
                callback.onLogout();
            }
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "yyh_center_rl_binding")) {
            String phone = AccountManager.getAccount().phone;
            // TextUtils.isEmpty covers both null and empty, and the literal "null" is also treated
            // as unbound. An unbound phone opens form type 3 and a bound one opens form type 7.
            if (TextUtils.isEmpty(phone) || phone.equals("null")) {
                showFormDialog(3);
            } else {
                showFormDialog(7);
            }
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "yyh_center_rl_dj")) {
            String userName = AccountManager.getAccount().userName;
            // The token is the MD5 of the user name joined with a fixed salt, and it is appended
            // to the query.
            String token = Md5Util.md5(userName + "YOUR_TOKEN_SALT");
            String url = "http://api.example/ticket/client/"
                    + userName + "?"
                    + "token=" + token;
            YYHWebActivity.start(activity, url, "豆券兑换", orientation);
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "yyh_center_rl_pwd")) {
            Account account = AccountManager.getAccount();
            // Fast-login accounts open form 8 and all others open form 5, the same split that
            // updatePasswordSection uses for the row text.
            if (account != null) {
                if (account.isFastLoginState()) {
                    // 快速登录账号，设置密码
                    showFormDialog(8);
                } else {
                    // 修改密码
                    showFormDialog(5);
                }
            }
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "yyh_center_rl_return")) {
            showAccountListDialog();
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "yyh_center_rl_authentication")) {
            // 身份认证
            RealNameDialog dialog = new RealNameDialog(getActivity(), orientation);
            dialog.show();
        }
    }

    /**
     * Implemented by the host activity; onCreate throws if it is not.
     */
    interface AccountCenterCallback {
        /**
         * 退出登录
         */
        void onLogout();

        /**
         * 刷新账号信息后触发
         */
        void onAccountRefresh();
    }

    /**
     * Static, with a WeakReference, so that LocalBroadcastManager holding the receiver does not
     * keep the fragment alive. onReceive does nothing once the fragment has been collected.
     */
    public static class AuthenticationReceiver extends BroadcastReceiver {
        private WeakReference<AccountCenterFragment> fragmentRef;

        public AuthenticationReceiver(AccountCenterFragment fragment) {
            fragmentRef = new WeakReference<AccountCenterFragment>(fragment);
        }

        /**
         * 注册广播接收者
         */
        void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_AUTHENTICATION_SUCCESS");
            // LocalBroadcastManager delivers only broadcasts sent inside this app process.
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }

        /**
         * 注销广播接收者
         */
        void unregister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AccountCenterFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if ("ACTION_AUTHENTICATION_SUCCESS".equals(intent.getAction())) {
                // Reads the account again at receive time, so the tip reflects the latest
                // real-name flag.
                fragment.updateAuthenticationTips(AccountManager.getAccount());
            }
        }
    }

    private int orientation;
    private AuthenticationReceiver receiver;
    /**
     * Package-visible so the request callbacks in this package can dismiss them. Both are null
     * until the first dialog of each kind is shown.
     */
    FormDialog formDialog;
    AccountListDialog accountListDialog;

    private TextView bindingTitleText;
    private TextView bindingText;
    private TextView passwordText;
    private TextView passwordTipsText;
    private TextView authenticationTipsText;
    private View bindingView;
    private View passwordRow;
    private View passwordLine;
}
