/*
 * Checks a captcha code for a receiver and type; the int type is sent as decimal text and the code
 * as given.
 */
package app.user.request;

import android.content.Context;

/** 验证验证码是否正确 */
public class CaptchaVerifyRequest extends BaseRequest {

    @ParamName("receiver")
    private String receiver;
    @ParamName("type")
    private String type;
    @ParamName("code")
    private String code;

    public CaptchaVerifyRequest(Context context, String receiver, int type, String code, ResultCallback callback) {
        super(context, "captcha/verify.json", callback);

        this.receiver = receiver;
        this.type = String.valueOf(type);
        this.code = code;
    }
}
