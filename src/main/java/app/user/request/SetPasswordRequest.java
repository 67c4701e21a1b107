/*
 * Sets a password for the user named by the ticket. The password is sent encrypted by DesCipher,
 * and sig is built by ParamBuilder from the ticket and the same millisecond time that is sent as
 * clientTime, so both come from one clock reading.
 */
package app.user.request;

import android.content.Context;

import app.sdk.core.DesCipher;
import app.sdk.core.ParamBuilder;

public class SetPasswordRequest extends BaseRequest {

    @ParamName("ticket")
    private String ticket;
    @ParamName("password")
    private String password;
    @ParamName("clientTime")
    private String clientTime;
    @ParamName("sig")
    private String sig;

    public SetPasswordRequest(Context context, String ticket, String password, ResultCallback callback) {
        super(context, "user/setpassword.json", callback);

        this.ticket = ticket;
        this.password = DesCipher.encrypt(password);
        // One reading feeds both clientTime and sig, so the two always agree.
        long timeMillis = System.currentTimeMillis();
        this.clientTime = String.valueOf(timeMillis);
        this.sig = new ParamBuilder()
                .setTicket(ticket)
                .setClientTime(timeMillis)
                .build();
    }
}
