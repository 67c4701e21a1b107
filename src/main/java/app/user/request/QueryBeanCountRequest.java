/*
 * Queries a user's balance through app/bean.json; the method parameter "queryAppBeanCount" selects
 * the query.
 */
package app.user.request;

import android.content.Context;

/** 查询用户的玩币余额 */
public class QueryBeanCountRequest extends BaseRequest {

    @ParamName("method")
    private String method = "queryAppBeanCount";
    @ParamName("user_name")
    private String userName;

    public QueryBeanCountRequest(Context context, String userName, ResultCallback callback) {
        super(context, "app/bean.json", callback);
        this.userName = userName;
    }
}
