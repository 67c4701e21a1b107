package com.selrovan.usersdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.user.request.ResetPasswordRequest;
import app.user.request.ResultCallback;
import app.sdk.core.DesCipher;
import app.sdk.core.InputValidator;
import app.sdk.core.ResourceUtil;

import android.support.v4.app.FragmentActivity;
import com.selrovan.usersdk.widget.CaptchaEditText;
import com.selrovan.usersdk.widget.VoiceCaptchaView;

public class RetrievePasswordFragment extends BaseLoadingFragment implements View.OnClickListener,
        CaptchaEditText.TargetProvider {

    private EditText phoneEdit;
    private EditText emailEdit;
    private CaptchaEditText captchaEdit;
    private EditText passwordEdit;
    private VoiceCaptchaView voiceCaptchaView;

    private boolean phoneMode = true;

    public static RetrievePasswordFragment newInstance(int orientation) {
        final RetrievePasswordFragment fragment =
                new RetrievePasswordFragment();
        Bundle args = new Bundle();
        args.putInt("arg_param", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTarget() {
        if (phoneMode) {
            return InputValidator.getPhoneInput(phoneEdit);
        } else {
            return InputValidator.getEmailInput(emailEdit);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getViewId(getActivity(),
                "text_retrievePassword_title")) {

            RetrievePasswordCallback callback = getCallback();
            if (callback != null) {
                callback.onBackClick();
            }

        } else if (view.getId()
                == ResourceUtil.getViewId(getActivity(), "button_retrievePassword_confirm")) {
            submit();
        }
    }

    @Override
    public void onCreate(Bundle
                                 savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureCallback();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(),
                "yyh_fragment_retrieve"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        phoneEdit = (EditText)
                view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_retrievePassword_phone"));
        emailEdit = (EditText)
                view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_retrievePassword_email"));
        captchaEdit = (CaptchaEditText)
                view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_retrievePassword_captcha"));
        passwordEdit = (EditText)
                view.findViewById(ResourceUtil.getViewId(getActivity(), "edit_retrievePassword_password"));
        voiceCaptchaView = (VoiceCaptchaView)
                view.findViewById(ResourceUtil.getViewId(getActivity(),"yyh_edit_retrievePassword_voiceCaptcha"));
        RadioGroup wayGroup = (RadioGroup)
                view.findViewById(ResourceUtil.getViewId(getActivity(), "radioGroup_retrievePassword_way"));

        view.findViewById(ResourceUtil.getViewId(getActivity(),
                "text_retrievePassword_title")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getViewId(getActivity(),
                "button_retrievePassword_confirm")).setOnClickListener(this);

        captchaEdit.setCallback(this);
        captchaEdit.setUsage(3);
        captchaEdit.setVoiceCaptchaView(voiceCaptchaView);

        wayGroup.setOnCheckedChangeListener(new RetrieveWayListener(this));

        switchWay(phoneMode);

    }

    // Switches between retrieving by phone (SMS channel 1) and by e-mail (channel 2)
    void switchWay(boolean isPhone) {
        phoneMode = isPhone;
        if (isPhone) {
            phoneEdit.setVisibility(View.VISIBLE);
            emailEdit.setVisibility(View.GONE);
            captchaEdit.setSendChannel(1);
            voiceCaptchaView.setVisibility(View.VISIBLE);
            captchaEdit.setVisibility(View.GONE);
            captchaEdit.setVisibility(View.VISIBLE);
        } else {
            emailEdit.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.GONE);
            captchaEdit.setSendChannel(2);
            voiceCaptchaView.setVisibility(View.INVISIBLE);
            captchaEdit.setVisibility(View.GONE);
            captchaEdit.setVisibility(View.VISIBLE);
        }
    }

    private void ensureCallback() {
        if (getCallback() == null) {
            throw new RuntimeException("Activity must be implements RetrievePasswordCallback");
        }
    }

    final RetrievePasswordCallback getCallback() {
        FragmentActivity activity = getActivity();
        return (activity instanceof RetrievePasswordCallback) ?
                ((RetrievePasswordCallback) activity) : null;
    }

    private void submit() {
        String account;
        if (phoneMode) {
            account = InputValidator.getPhoneInput(phoneEdit);
        } else {
            account = InputValidator.getEmailInput(emailEdit);
        }
        if (account == null) return;

        String captcha = InputValidator.getCaptchaInput(captchaEdit);
        if (captcha == null) return;

        final String password = InputValidator.getPasswordInput(passwordEdit);
        if (password == null) return;

        showLoading("密码修改中...");

        ResultCallback callback = new RetrieveResultCallback(this);
        ResetPasswordRequest request = new ResetPasswordRequest(getActivity(),
                account, DesCipher.encrypt(password), captcha, callback);
        request.execute();
    }

    interface RetrievePasswordCallback {
        void onPasswordReset();

        void onBackClick();
    }

}
