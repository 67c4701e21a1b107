/*
 * Submits real-name details (phone, name and ID card number) for the user named by the ticket.
 */
package app.user.request;

import android.content.Context;

public class RealNameRequest extends BaseRequest {

    @ParamName("ticket")
    private String ticket;
    @ParamName("phone")
    private String phone;
    @ParamName("name")
    private String name;
    @ParamName("idcard")
    private String idcard;

    public RealNameRequest(Context context, String ticket, String phone, String name, String idcard, ResultCallback callback) {
        super(context, "user/fill_realinfo.json", callback);

        this.ticket = ticket;
        this.phone = phone;
        this.name = name;
        this.idcard = idcard;
    }
}
