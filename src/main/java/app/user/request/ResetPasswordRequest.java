/*
 * Resets a password by sending the login, the new password and a verification code.
 */
package app.user.request;

import android.content.Context;

public class ResetPasswordRequest extends BaseRequest {

    @ParamName("login")
    private String login;
    @ParamName("password")
    private String password;
    @ParamName("code")
    private String code;

    public ResetPasswordRequest(Context context, String login, String password, String captcha,
                                ResultCallback callback) {
        super(context, "user/resetpassword.json", callback);
        this.login = login;
        this.password = password;
        // The captcha argument is sent under the name "code".
        this.code = captcha;
    }
}
