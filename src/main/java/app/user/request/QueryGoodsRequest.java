/*
 * Asks cpapp/pay.json to check a good before payment, with method "query_goods". The price is
 * turned into an int, and name and wares id are copied from PayParams. The constructor signs these
 * with the SDK private key; key or signing exceptions propagate out of the constructor.
 */
package app.user.request;

import android.content.Context;

import app.sdk.core.RsaSigner;
import app.sdk.core.SdkHelper;

import com.yyh.sdk.PayParams;

import java.math.BigDecimal;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

public class QueryGoodsRequest extends BaseRequest {

    @ParamName("method")
    private String method = "query_goods";
    @ParamName("price")
    private int price;
    @ParamName("wares_id")
    private int waresId;
    @ParamName("goods_name")
    private String goodsName;
    @ParamName("sign")
    private String sign;

    public QueryGoodsRequest(Context context, PayParams payParams, String userName, ResultCallback callback) 
            throws InvalidKeyException, SignatureException, InvalidKeySpecException {
        super(context, "cpapp/pay.json", callback);
        
        // 金额转换为分，使用BigDecimal，四舍五入
        price = new BigDecimal(payParams.price).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        this.goodsName = payParams.waresName;
        this.waresId = payParams.waresId;
        
        // 拼参数做签名
        StringBuilder signContentBuilder = new StringBuilder();
        // A null or empty goods_name is left out of the signed text. Name "Gem", price 13 and id 5
        // give "goods_name=Gem&method=query_goods&price=13&wares_id=5".
        if (this.goodsName != null && !this.goodsName.isEmpty()) {
            signContentBuilder.append("goods_name").append("=").append(this.goodsName).append("&");
        }
        signContentBuilder.append("method").append("=").append(this.method).append("&");
        signContentBuilder.append("price").append("=").append(this.price).append("&");
        signContentBuilder.append("wares_id").append("=").append(this.waresId);
        String signContent = signContentBuilder.toString();

        // 签名值赋值
        this.sign = RsaSigner.signText(signContent, RsaSigner.loadPrivateKey(SdkHelper.getPrivateKey()));
    }
}
