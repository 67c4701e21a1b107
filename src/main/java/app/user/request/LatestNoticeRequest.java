/*
 * Fetches the latest notice for the account the ticket names.
 */
package app.user.request;

import android.content.Context;

public class LatestNoticeRequest extends BaseRequest {

    @ParamName("ticket")
    private String ticket;

    public LatestNoticeRequest(Context context, String ticket, ResultCallback callback) {
        super(context, "cpapp/notice/latest.json", callback);

        this.ticket = ticket;
    }
}
