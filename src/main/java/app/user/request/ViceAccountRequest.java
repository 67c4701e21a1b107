/*
 * Fetches the secondary accounts for the user named by the ticket.
 */
package app.user.request;

import android.content.Context;

public class ViceAccountRequest extends BaseRequest {

    @ParamName("ticket")
    private String ticket;

    public ViceAccountRequest(Context context, String ticket, ResultCallback callback) {
        super(context, "user/vice_account_get.json", callback);

        this.ticket = ticket;
    }
}
