/*
 * Logs in through user/login.json, the same path as LoginRequest, but sends the ticket and the
 * device IMEI read at construction instead of login and password.
 */
package app.user.request;

import android.content.Context;

import app.sdk.core.DeviceInfo;

public class ImeiLoginRequest extends BaseRequest {

    @ParamName("ticket")
    private String ticket;
    @ParamName("imei")
    private String imei;

    public ImeiLoginRequest(Context context, String ticket, ResultCallback callback) {
        super(context, "user/login.json", callback);

        this.ticket = ticket;
        this.imei = DeviceInfo.getImei(context);
    }
}
