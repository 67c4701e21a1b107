/*
 * Fragment for real-name authentication that collects a phone, a name and an ID card number and
 * submits them with the logged-in account's ticket. If the account already has a phone, the number
 * is shown masked and read-only, and submit sends the form at once. Otherwise submit only sends a
 * captcha check, whose result goes to RealNameCaptchaCallback. The host activity must implement
 * AuthenticationCallback; this is checked in onCreate, and the host is told when the account is
 * already verified or the title is tapped.
 */
package com.selrovan.usersdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.account.login.AccountManager;
import app.sdk.core.InputValidator;
import app.sdk.core.ResourceUtil;
import app.user.request.CaptchaVerifyRequest;
import app.user.request.RealNameRequest;

import android.support.v4.app.FragmentActivity;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.widget.CaptchaEditText;
import com.selrovan.usersdk.widget.VoiceCaptchaView;

public class AuthenticationFragment extends BaseLoadingFragment implements View.OnClickListener {
    Account account;
    /**
     * True only when an account exists and its phone is not empty.
     */
    boolean hasPhone;

    EditText phoneInput;
    EditText nameInput;
    EditText idCardInput;

    private CaptchaEditText captchaInput;

    /**
     * Stores the orientation in the arguments under "arg_param".
     */
    public static AuthenticationFragment newInstance(int orientation) {
        AuthenticationFragment fragment = new AuthenticationFragment();
        Bundle args = new Bundle();
        args.putInt("arg_param", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the first prefix and last suffix characters and replaces the rest with stars, so
     * 12345678901 with 3 and 4 gives 123****8901. A count that is not positive, or a phone not
     * longer than prefix plus suffix, returns the phone unchanged.
     */
    private String maskPhone(String phone, int prefix, int suffix) {
        if (!TextUtils.isEmpty(phone) && prefix > 0 && prefix < phone.length()
                && suffix > 0 && suffix < phone.length()
                && phone.length() > prefix + suffix) {
            StringBuilder sb = new StringBuilder(phone.substring(0, prefix));
            for (int i = 0; i < phone.length() - suffix - prefix; i++) {
                sb.append("*");
            }
            sb.append(phone.substring(phone.length() - suffix));
            return sb.toString();
        }
        return phone;
    }

    private void submitAuthentication(String phone, String name, String idCard) {
        // With no account logged in no ticket is sent, and the server refuses.
        new RealNameRequest(getContext(), account == null ? null : account.ticket, phone, name, idCard,
                new RealNameAuthCallback(this)).execute();

    }

    /**
     * Returns silently when either input is empty. The loading dialog stays up after the request
     * starts, since nothing here hides it.
     */
    private void verifyCaptcha() {
        String phone = InputValidator.getPhoneInput(phoneInput);
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        String captcha = InputValidator.getCaptchaInput(captchaInput);
        if (TextUtils.isEmpty(captcha)) {
            return;
        }
        showLoading("提交中...");
        new CaptchaVerifyRequest(getContext(), phone, 2,
                captcha, new RealNameCaptchaCallback(this)).execute();
    }

    /**
     * Throws a RuntimeException when the host activity does not implement AuthenticationCallback.
     */
    private void requireCallback() {
        AuthenticationCallback callback = getCallback();
        if (callback == null) {
            throw new RuntimeException("Activity must be implements AuthenticationCallback");
        }
    }

    /**
     * Returns null when the fragment has no activity or the activity lacks the interface.
     */
    final AuthenticationCallback getCallback() {
        FragmentActivity activity = getActivity();
        return activity instanceof AuthenticationCallback ? ((AuthenticationCallback) activity) : null;
    }

    private void onSubmitClicked() {
        // With a bound phone, the account's full number is sent, not the masked text shown in the
        // field.
        String phone = hasPhone ? account.phone : InputValidator.getPhoneInput(phoneInput);
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        String name = InputValidator.getRealNameInput(nameInput);
        if (TextUtils.isEmpty(name)) {
            return;
        }

        String idCard = InputValidator.getIdCardInput(idCardInput);
        if (TextUtils.isEmpty(idCard)) {
            return;
        }

        // Without a bound phone, the name and ID are checked here, but only the captcha request is
        // sent.
        if (!hasPhone) {
            verifyCaptcha();
        } else {
            showLoading("提交中...");
            submitAuthentication(phone, name, idCard);
        }
    }

    /**
     * Makes the same checks as onSubmitClicked but submits at once, with no captcha step and no
     * loading dialog.
     */
    final void authenticateDirectly() {
        String phone = hasPhone ? account.phone : InputValidator.getPhoneInput(phoneInput);
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        String name = InputValidator.getRealNameInput(nameInput);
        if (TextUtils.isEmpty(name)) {
            return;
        }

        String idCard = InputValidator.getIdCardInput(idCardInput);
        if (TextUtils.isEmpty(idCard)) {
            return;
        }
        submitAuthentication(phone, name, idCard);
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name on each click, as the layout and views are.
        if (v.getId() == ResourceUtil.getViewId(getActivity(), "text_authentication_title")) {
            AuthenticationCallback callback = getCallback();
            if (callback != null) {
                callback.onTitleClicked();
            }
        } else if (v.getId() == ResourceUtil.getViewId(getActivity(), "button_authentication_submit")) {
            onSubmitClicked();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Account may be null; the form then shows empty and editable.
        account = AccountManager.getAccount();
        if (account != null) {
            hasPhone = !TextUtils.isEmpty(account.phone);
        }
        // Runs after the account lookup, so a host without the callback fails before any view is
        // created.
        requireCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"yyh_fragment_authentication"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInput = ((EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_authentication_phone")));
        captchaInput = ((CaptchaEditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_authentication_captcha")));
        nameInput = ((EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_authentication_name")));
        idCardInput = ((EditText) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_authentication_idcard")));

        VoiceCaptchaView voiceCaptchaView = (VoiceCaptchaView) view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_authentication_voiceCaptcha"));

        // Sets up the captcha widget and links the voice-captcha view to it before any input.
        captchaInput.setSendChannel(1);
        captchaInput.setUsage(4);
        captchaInput.bindVoiceView(voiceCaptchaView, true);
        captchaInput.setCallback(new CaptchaPhoneProvider(this));

        View title = view.findViewById(ResourceUtil.getViewId(getActivity(), "text_authentication_title"));
        title.setOnClickListener(this);
        View submit = view.findViewById(ResourceUtil.getViewId(getActivity(), "button_authentication_submit"));
        submit.setOnClickListener(this);

        // An already verified account notifies the host and returns before the masking below, so
        // the form keeps its default state.
        if (account != null && account.isRealNameAuthentication()) {
            AuthenticationCallback callback = getCallback();
            if (callback != null) {
                callback.onRealNameVerified();
            }
            return;
        }

        // 已绑定手机号时只显示打码后的号码，无需验证码
        if (hasPhone) {
            // The field is disabled and cannot take focus, so the masked text cannot be edited.
            phoneInput.setText(maskPhone(account.phone, 3, 4));
            phoneInput.setEnabled(false);
            phoneInput.setFocusable(false);
            captchaInput.setVisibility(View.GONE);
            voiceCaptchaView.setVisibility(View.GONE);
        }
    }

    /**
     * onViewCreated calls onRealNameVerified for an already verified account, and onClick calls
     * onTitleClicked for the title view.
     */
    interface AuthenticationCallback {
        void onRealNameVerified();

        void onTitleClicked();
    }

}
