/*
 * Binds an email to the user named by the ticket, sending the email and its verification code.
 */
package app.user.request;

import android.content.Context;

/** 绑定邮箱 */
public class EmailBindRequest extends BaseRequest {

    @ParamName("ticket")
    private String ticket;
    @ParamName("email")
    private String email;
    @ParamName("code")
    private String code;

    public EmailBindRequest(Context context, String ticket, String email, String code, ResultCallback callback) {
        super(context, "user/emailbinding.json", callback);

        this.ticket = ticket;
        this.email = email;
        this.code = code;
    }
}
