/*
 * Fetches one page of activities for a package, with start and size as paging values and the
 * ticket for the user.
 */
package app.user.request;

import android.content.Context;

/** 活动列表 */
public class ActivityListRequest extends BaseRequest {

    @ParamName("ticket")
    private String ticket;
    @ParamName("package_name")
    private String packageName;
    @ParamName("start")
    private String start;
    @ParamName("size")
    private String size;

    public ActivityListRequest(Context context, String ticket, String packageName, int start, int size, ResultCallback callback) {
        super(context, "activity/list.json", callback);

        this.ticket = ticket;
        this.packageName = packageName;
        // Both ints are sent as decimal strings, so start 0 and size 20 go out as "0" and "20".
        this.start = String.valueOf(start);
        this.size = String.valueOf(size);
    }
}
