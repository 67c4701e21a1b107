/*
 * Charges an amount to a user's balance through app/bean.json, picked out by the method parameter
 * "chargeAppBean". The constructor signs its own fields with the SDK private key and stores the
 * result as sign. Key loading or signing failures propagate out of the constructor, so no request
 * object exists.
 */
package app.user.request;

import android.content.Context;

import app.sdk.core.RsaSigner;
import app.sdk.core.SdkHelper;

import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

/** 
 * 用户充值接口 
 */
public class ChargeBeanRequest extends BaseRequest {

    @ParamName("method")
    private String method = "chargeAppBean";
    @ParamName("amount")
    private int amount;
    @ParamName("channel_id")
    private String channelId;
    @ParamName("pay_source")
    private String paySource = "sdk";
    @ParamName("user_name")
    private String userName;
    @ParamName("sign")
    private String sign;

    public ChargeBeanRequest(Context context, String userName, int amount, String channelId, 
                             ResultCallback callback) throws InvalidKeyException, SignatureException, InvalidKeySpecException {
        super(context, "app/bean.json", callback);
        
        this.channelId = channelId;
        this.amount = amount;
        this.userName = userName;
        
        // 拼参数做签名
        StringBuilder signContentBuilder = new StringBuilder();
        // method and paySource already hold their initial values, since field initializers run
        // right after super(). Keys are in ascending order joined by &: amount 100, channel "c1"
        // and user "u" give
        // "amount=100&channel_id=c1&method=chargeAppBean&pay_source=sdk&user_name=u". A null value
        // is signed as "null".
        signContentBuilder.append("amount").append("=").append(this.amount).append("&");
        signContentBuilder.append("channel_id").append("=").append(this.channelId).append("&");
        signContentBuilder.append("method").append("=").append(this.method).append("&");
        signContentBuilder.append("pay_source").append("=").append(this.paySource).append("&");
        signContentBuilder.append("user_name").append("=").append(this.userName);
        String signContent = signContentBuilder.toString();
        this.sign = RsaSigner.signText(signContent, RsaSigner.loadPrivateKey(SdkHelper.getPrivateKey()));
    }
}
