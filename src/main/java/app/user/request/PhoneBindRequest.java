/*
 * Binds a phone number to the user named by the ticket, sending the phone and its verification
 * code.
 */
package app.user.request;

import android.content.Context;

public class PhoneBindRequest extends BaseRequest {

    @ParamName("ticket")
    private String ticket;
    @ParamName("phone")
    private String phone;
    @ParamName("code")
    private String code;

    public PhoneBindRequest(Context context, String ticket, String phone, String code, ResultCallback callback) {
        super(context, "user/phonebinding.json", callback);

        this.ticket = ticket;
        this.phone = phone;
        this.code = code;
    }

}
