/*
 * Asks the server to send a captcha to a receiver, with its type and whether it goes as a voice
 * message.
 */
package app.user.request;

import android.content.Context;

/** 发送验证码 */
public class CaptchaSendRequest extends BaseRequest {

    @ParamName("type")
    private String type;
    @ParamName("receiver")
    private String receiver;
    @ParamName("msg_type")
    private String msgType;

    public CaptchaSendRequest(Context context, int type, String receiver, boolean voice, ResultCallback callback) {
        super(context, "captcha/send.json", callback);

        this.type = String.valueOf(type);
        this.receiver = receiver;
        // voice true sends msg_type "1", false sends "0".
        this.msgType = String.valueOf(voice ? 1 : 0);
    }
}
