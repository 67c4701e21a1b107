/*
 * Registers an account by email and password with the common parameters.
 */
package app.user.request;

import android.content.Context;

/** 邮箱注册 */
public class EmailRegisterRequest extends BaseRequest {

    @ParamName("email")
    private String email;
    @ParamName("nick_name")
    private String nickName;
    @ParamName("password")
    private String password;

    public EmailRegisterRequest(Context context, String email, String password, ResultCallback callback) {
        super(context, "user/emailregister.json", callback);

        this.email = email;
        // The nick name sent is the email itself.
        this.nickName = email;
        this.password = password;
    }
}
