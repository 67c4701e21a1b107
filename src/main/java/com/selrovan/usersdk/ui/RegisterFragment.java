/*
 * Email registration form: the user enters an email, a captcha sent to that address and a
 * password. The flow takes two requests. verifyForm validates the fields and verifyCaptcha checks
 * the captcha; RegisterCaptchaCallback then calls register, and RegisterResultCallback clears the
 * form and tells the host. The host activity must implement RegisterCallback, which onCreate
 * checks while also reading the orientation used to open the agreement page.
 */
package com.selrovan.usersdk.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.sdk.core.DesCipher;
import app.sdk.core.InputValidator;
import app.sdk.core.ResourceUtil;
import app.user.request.CaptchaVerifyRequest;
import app.user.request.EmailRegisterRequest;
import android.support.v4.app.FragmentActivity;
import com.selrovan.usersdk.widget.CaptchaEditText;
import com.yyh.sdk.YYHSDKAPI;

/**
 * description：邮箱注册
 */

public class RegisterFragment extends BaseLoadingFragment implements View.OnClickListener, CaptchaEditText.TargetProvider {

    /**
     * Implemented by the host activity, either to leave the form or to continue after a successful
     * registration.
     */
    interface RegisterCallback {
        void onBack();
        void onRegisterSuccess();
    }

    /**
     * Package-private so that RegisterResultCallback can clear these fields after a success.
     */
    EditText emailInput;
    CaptchaEditText captchaInput;
    EditText passwordInput;

    /**
     * Orientation passed to the agreement web page; checkHost reads it from the arguments.
     */
    private int orientation;

    public static RegisterFragment newInstance(int orientation) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putInt("arg_orientation", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    private void verifyCaptcha(String email, String captcha) {
        showLoading("校验验证码...");
        new CaptchaVerifyRequest(activity, email, 0, captcha, new RegisterCaptchaCallback(this)).execute();
    }

    private void checkHost() {
        if (getCallback() == null) {
            throw new RuntimeException("Activity must be implements RegisterCallback");
        }
        Bundle arg = getArguments();
        if (arg != null) {
            // Falls back to the orientation set in YYHSDKAPI.cpInfo when the key is missing; when
            // there are no arguments at all, the field keeps its default of 0.
            orientation = arg.getInt("arg_orientation", YYHSDKAPI.cpInfo.orientation);
        }
    }

    /**
     * Validates all three fields before any request, stopping at the first null from
     * InputValidator. Only the email and captcha go on to the captcha check; register reads the
     * password again later.
     */
    private void verifyForm() {
        String email = InputValidator.getEmailInput(emailInput);
        if (email == null) return;
        String captcha = InputValidator.getCaptchaInput(captchaInput);
        if (captcha == null) return;
        String password = InputValidator.getPasswordInput(passwordInput);
        if (password == null) return;
        verifyCaptcha(email, captcha);
    }

    final RegisterCallback getCallback() {
        FragmentActivity activity = getActivity();
        if (activity instanceof RegisterCallback) {
            return (RegisterCallback) activity;
        }
        return null;
    }

    /**
     * Reads the raw inputs again and trims them instead of reusing the validated values, and
     * passes the password through DesCipher.encrypt for the request.
     */
    final void register() {
        String username = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        showLoading("注册中...");
        new EmailRegisterRequest(activity, username, DesCipher.encrypt(password), new RegisterResultCallback(this)).execute();
    }

    /**
     * Lets CaptchaEditText send the code to the validated email, or receive null when the email is
     * invalid.
     */
    @Override
    public String getTarget() {
        return InputValidator.getEmailInput(emailInput);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId(getActivity(), "tv_header_back")) {
            RegisterCallback callback = getCallback();
            if (callback != null) {
                callback.onBack();
            }
            return;
        }
        if (v.getId() == ResourceUtil.getViewId(getActivity(), "btn_regist")) {
            verifyForm();
            return;
        }
        if (v.getId() == ResourceUtil.getViewId(getActivity(), "tv_registration_agreement")) {
            // Opens the user agreement in YYHWebActivity with the orientation read in checkHost.
            YYHWebActivity.start(activity, "http://www.appstore.example/static/protocol-cli.html", "用户协议", orientation);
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
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyh_fragment_regist"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailInput = (EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_register_email"));
        captchaInput = (CaptchaEditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_register_captcha"));
        passwordInput = (EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_register_password"));
        TextView agreementView = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "tv_registration_agreement"));

        view.findViewById(ResourceUtil.getViewId(getActivity(), "tv_header_back")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(), "btn_regist")).setOnClickListener(this);
        agreementView.setOnClickListener(this);

        // Channel 2 is the one BindAccountFragment also uses for email; usage 2 is the value this
        // registration form passes.
        captchaInput.setSendChannel(2);
        captchaInput.setUsage(2);
        captchaInput.setCallback(this);

        // 用户协议文字（HTML）
        agreementView.setText(Html.fromHtml(getResources().getString(ResourceUtil.getStringId(getActivity(), "yyh_registration_agreement"), "《示例平台用户注册协议》")));
    }
}
