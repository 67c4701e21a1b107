/*
 * Changes a password by sending the login, the current password and the new one with the common
 * parameters.
 */
package app.user.request;

import android.content.Context;

public class ChangePasswordRequest extends BaseRequest {

    @ParamName("login")
    private String login;
    @ParamName("password")
    private String password;
    @ParamName("new_password")
    private String newPassword;

    public ChangePasswordRequest(Context context, String login, String password, String newPassword,
                                 ResultCallback callback) {
        super(context, "user/changepassword.json", callback);
        // Values are sent as given; a null argument is simply left out of the request.
        this.login = login;
        this.password = password;
        this.newPassword = newPassword;
    }
}
