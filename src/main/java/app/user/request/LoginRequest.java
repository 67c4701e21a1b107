/*
 * Logs in with login and password, adding the device IMEI.
 */
package app.user.request;

import android.content.Context;

import app.sdk.core.DeviceInfo;

/** 登录请求 */
public class LoginRequest extends BaseRequest {

    @ParamName("login")
    private String login;
    @ParamName("password")
    private String password;
    @ParamName("imei")
    private String imei;

    public LoginRequest(Context context, String login, String password, ResultCallback callback) {
        super(context, "user/login.json", callback);

        this.login = login;
        this.password = password;
        // The IMEI is read once, when the request is built, from the context passed in.
        this.imei = DeviceInfo.getImei(context);
    }
}
