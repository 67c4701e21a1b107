/*
 * Lets a signed-in user attach a phone number or an email address to their account, proving
 * ownership with a captcha. onViewCreated wires the views and listeners, then calls switchMode so
 * that the usePhone flag, the visible input and the captcha send channel agree; the radio group
 * changes mode through AccountTypeCheckedListener. The confirm button runs submitBind, which
 * validates the input and sends a phone or email bind request with the current account ticket, and
 * BindPhoneCallback or BindEmailCallback pass the reply back to onBindResult or showError. The
 * host activity must implement BindCallback; onCreate checks this, and the host is told about
 * success or skip.
 */
package com.selrovan.usersdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.account.login.AccountManager;
import app.sdk.core.InputValidator;
import app.sdk.core.LogUtils;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;
import app.user.request.EmailBindRequest;
import app.user.request.PhoneBindRequest;
import android.support.v4.app.FragmentActivity;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.widget.CaptchaEditText;
import com.selrovan.usersdk.widget.VoiceCaptchaView;

/**
 * description：绑定手机号和邮箱界面
 */

public class BindAccountFragment extends BaseLoadingFragment implements View.OnClickListener, CaptchaEditText.TargetProvider {

    private EditText phoneInput;
    private EditText emailInput;
    private CaptchaEditText captchaInput;
    private VoiceCaptchaView voiceCaptchaView;
    /**
     * Selects which input, captcha channel and bind request are used; it starts true, so the phone
     * form is shown first.
     */
    private boolean usePhone = true;    // 手机号或邮箱

    /**
     * Factory that passes the screen orientation to the fragment in its arguments under the key
     * arg_param.
     */
    public static BindAccountFragment newInstance(int orientation) {
        BindAccountFragment fragment = new BindAccountFragment();
        Bundle args = new Bundle();
        args.putInt("arg_param", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared failure path for both bind callbacks: it hides the loading indicator first so the
     * form can be used again, then logs the error and shows a generic network toast.
     */
    void showError(Exception e) {
        hideLoading();
        LogUtils.log("YYHRetrieveFragment", "NetWork Error -> " + e.getMessage());
        SdkHelper.showToast(activity, "网络错误");
    }

    /**
     * Keeps the mode flag, the visible input and the captcha widget in step: send channel 1 goes
     * with phone and 2 with email, and the voice captcha view is offered only for phone. INVISIBLE
     * rather than GONE keeps that view's layout space in email mode.
     */
    void switchMode(boolean usePhone) {
        this.usePhone = usePhone;
        if (usePhone) {
            phoneInput.setVisibility(View.VISIBLE);
            emailInput.setVisibility(View.GONE);
            captchaInput.setSendChannel(1);
            voiceCaptchaView.setVisibility(View.VISIBLE);
        } else {
            phoneInput.setVisibility(View.GONE);
            emailInput.setVisibility(View.VISIBLE);
            captchaInput.setSendChannel(2);
            voiceCaptchaView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parses the server reply. On success it calls gsouToNormal on the current account, if there
     * is one, before notifying the host, so the host sees the updated account. On failure the
     * server message is preferred, with a phone or email text chosen by usePhone as the fallback.
     */
    final void onBindResult(String response) {
        hideLoading();
        ApiResponse<Account> result = Account.parseResponse(response);
        if (result != null && result.isSuccess()) {
            LogUtils.log("YYHRetrieveFragment", "bind " + (usePhone ? "phone" : "email") + " success...");
            Account account = AccountManager.getAccount();
            if (account != null) {
                account.gsouToNormal();
            }
            BindCallback callback = getCallback();
            if (callback != null) {
                callback.onBindSuccess();
            }
        } else {
            SdkHelper.showToast(activity, result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : usePhone ? "绑定手机号失败" : "绑定邮箱失败");
        }
    }

    /**
     * Implemented by the host activity; onSkip is reached from both the title view and the skip
     * view.
     */
    interface BindCallback {
        void onBindSuccess();
        void onSkip();
    }

    /**
     * Called from onCreate, so a host that does not implement BindCallback fails at creation
     * instead of silently missing success and skip events.
     */
    private void checkHost() {
        if (getCallback() == null) {
            throw new RuntimeException("Activity must be implements BindCallback");
        }
    }

    /**
     * Returns null when the fragment is detached or the activity does not implement BindCallback,
     * which is why every caller checks for null.
     */
    private BindCallback getCallback() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BindCallback) {
            return (BindCallback) activity;
        }
        return null;
    }

    /**
     * InputValidator returns null for invalid input, and each null stops the method here before
     * the loading indicator is shown, so the request starts only once both the account and the
     * captcha pass. The ticket is read from the account that AccountManager holds at the moment of
     * submitting.
     */
    private void submitBind() {
        String account = null;
        if (usePhone) {
            account = InputValidator.getPhoneInput(phoneInput);
        } else {
            account = InputValidator.getEmailInput(emailInput);
        }
        if (account == null) return;
        String captcha = InputValidator.getCaptchaInput(captchaInput);
        if (captcha == null) return;
        showLoading("绑定中...");
        String ticket = AccountManager.getAccount().ticket;
        if (usePhone) {
            new PhoneBindRequest(activity, ticket, account, captcha, new BindPhoneCallback(this)).execute();
        } else {
            new EmailBindRequest(activity, ticket, account, captcha, new BindEmailCallback(this)).execute();
        }
    }

    /**
     * Used by CaptchaEditText to learn where to send the code. It returns the validated phone or
     * email for the current mode, or null when validation fails.
     */
    @Override
    public String getTarget() {
        return usePhone ? InputValidator.getPhoneInput(phoneInput) : InputValidator.getEmailInput(emailInput);
    }

    /**
     * View ids are looked up by name at runtime through ResourceUtil, so they are compared in an
     * if chain instead of a switch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId(getActivity(), "text_perfectGsouAccount_title")) {
            BindCallback callback = getCallback();
            if (callback != null) {
                callback.onSkip();
            }
            return;
        }
        if (v.getId() == ResourceUtil.getViewId(getActivity(), "button_perfectGsouAccount_confirm")) {
            submitBind();
            return;
        }
        if (v.getId() == ResourceUtil.getViewId(getActivity(), "text_perfectGsouAccount_skip")) {
            BindCallback callback = getCallback();
            if (callback != null) {
                callback.onSkip();
            }
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkHost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyh_fragment_perfect_gsou_account"), container, false);
    }

    /**
     * setUsage(4) and the voice captcha view tie the captcha widget to this bind flow. The final
     * switchMode applies the starting mode only after every view is found, because switchMode uses
     * all of them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInput = (EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_perfectGsouAccount_phone"));
        emailInput = (EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_perfectGsouAccount_email"));
        captchaInput = (CaptchaEditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_perfectGsouAccount_captcha"));
        voiceCaptchaView = (VoiceCaptchaView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_edit_perfectGsouAccount_voiceCaptcha"));
        RadioGroup group = (RadioGroup) view.findViewById(ResourceUtil.getViewId(getActivity(), "radioGroup_perfectGsouAccount_way"));

        view.findViewById(ResourceUtil.getViewId(getActivity(), "text_perfectGsouAccount_title")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "button_perfectGsouAccount_confirm")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "text_perfectGsouAccount_skip")).setOnClickListener(this);
        captchaInput.setCallback(this);
        captchaInput.setUsage(4);
        captchaInput.setVoiceCaptchaView(voiceCaptchaView);
        group.setOnCheckedChangeListener(new AccountTypeCheckedListener(this));

        switchMode(usePhone);
    }
}
