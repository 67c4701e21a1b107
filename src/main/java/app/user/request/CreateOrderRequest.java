/*
 * Creates a payment order through cpapp/pay.json, the same path QueryGoodsRequest uses; the two
 * are told apart by the method parameter, here "create_order". Ware data, order ids, notify URL
 * and channel are copied into fields, and the constructor then signs them with the SDK private
 * key. A null ware throws, and key or signing exceptions propagate, so no request is built.
 */
package app.user.request;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.core.RsaSigner;
import app.sdk.core.SdkHelper;

import com.selrovan.usersdk.model.Ware;

import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

/** 创建订单 */
public class CreateOrderRequest extends BaseRequest {

    @ParamName("method")
    private String method = "create_order";
    @ParamName("amount")
    private int amount;
    @ParamName("goods_id")
    private int goodsId;
    @ParamName("goods_name")
    private String goodsName;
    @ParamName("goods_desc")
    private String goodsDesc;
    @ParamName("channel_id")
    private String channelId;
    @ParamName("cp_order_id")
    private String cpOrderId;
    @ParamName("cp_private_info")
    private String cpPrivateInfo;
    @ParamName("notify_url")
    private String notifyUrl;
    @ParamName("user_name")
    private String userName;
    @ParamName("sign")
    private String sign;

    public CreateOrderRequest(Context context, String userName, Ware ware, String cpOrderId, String cpPrivateInfo,
                              String notifyUrl, String channelId, ResultCallback callback) 
            throws InvalidKeyException, SignatureException, InvalidKeySpecException {
        super(context, "cpapp/pay.json", callback);
        
        this.channelId = channelId;
        this.goodsId = ware.waresId;
        this.goodsName = ware.waresName;
        this.goodsDesc = ware.waresDesc;
        // The amount sent and signed is the ware's payable value.
        this.amount = ware.payable;
        this.userName = userName;
        this.cpOrderId = cpOrderId;
        this.cpPrivateInfo = cpPrivateInfo;
        this.notifyUrl = notifyUrl;

        // 拼参数开始签名
        StringBuilder signContentBuilder = new StringBuilder();
        // Keys are signed in ascending order joined by &, with channel_id sorting between amount
        // and cp_order_id.
        signContentBuilder.append("amount").append("=").append(this.amount).append("&");
        signContentBuilder.append("channel_id").append("=").append(this.channelId).append("&");
        signContentBuilder.append("cp_order_id").append("=").append(this.cpOrderId).append("&");
        // Null or empty cp_private_info and notify_url are left out of the signed text. With
        // amount 6, channel "c1", order "o1", desc "d", id 3, name "g" and user "u", the text is
        // "amount=6&channel_id=c1&cp_order_id=o1&goods_desc=d&goods_id=3&goods_name=g&method=create_order&user_name=u".
        if (!TextUtils.isEmpty(this.cpPrivateInfo)) {
            signContentBuilder.append("cp_private_info").append("=").append(this.cpPrivateInfo).append("&");
        }
        signContentBuilder.append("goods_desc").append("=").append(this.goodsDesc).append("&");
        signContentBuilder.append("goods_id").append("=").append(this.goodsId).append("&");
        signContentBuilder.append("goods_name").append("=").append(this.goodsName).append("&");
        signContentBuilder.append("method").append("=").append(this.method).append("&");
        if (!TextUtils.isEmpty(this.notifyUrl)) {
            signContentBuilder.append("notify_url").append("=").append(this.notifyUrl).append("&");
        }
        signContentBuilder.append("user_name").append("=").append(this.userName);
        String signContent = signContentBuilder.toString();
        this.sign = RsaSigner.signText(signContent, RsaSigner.loadPrivateKey(SdkHelper.getPrivateKey()));
    }
}
