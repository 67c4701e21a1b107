/*
 * Fetches the newest user message for the account the ticket names.
 */
package app.user.request;

import android.content.Context;

/** 获取最新的用户消息 */
public class LatestMessageRequest extends BaseRequest {

    @ParamName("ticket")
    private String ticket;

    public LatestMessageRequest(Context context, String ticket, ResultCallback callback) {
        super(context, "sdkuser/message/latest.json", callback);

        this.ticket = ticket;
    }
}
