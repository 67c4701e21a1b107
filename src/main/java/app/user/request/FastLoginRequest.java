/*
 * Logs in with a phone number and the code sent to it; no password is sent.
 */
package app.user.request;

import android.content.Context;

/** 手机号快速登录 */
public class FastLoginRequest extends BaseRequest {

    @ParamName("phone")
    private String phone;
    @ParamName("code")
    private String code;

    public FastLoginRequest(Context context, String phone, String code, ResultCallback callback) {
        super(context, "user/fast_login.json", callback);

        this.phone = phone;
        this.code = code;
    }
}
