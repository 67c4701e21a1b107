/*
 * Requests the code for one activity, sending the ticket, package name and activity id alongside
 * the common parameters BaseRequest adds.
 */
package app.user.request;

import android.content.Context;

/** 获取活动码 */
public class ActivityCodeRequest extends BaseRequest {

    @ParamName("ticket")
    private String ticket;
    @ParamName("activity_id")
    private String activityId;
    @ParamName("package_name")
    private String packageName;

    public ActivityCodeRequest(Context context, String ticket, String packageName, long activityId, ResultCallback callback) {
        super(context, "activity/getcode.json", callback);

        this.ticket = ticket;
        this.packageName = packageName;
        // The long id is sent as its decimal text, so 42 goes out as "42".
        this.activityId = String.valueOf(activityId);
    }
}
