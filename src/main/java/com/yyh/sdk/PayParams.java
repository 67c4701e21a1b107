/*
 * Mutable holder for one order. toString prints every field in declaration order, with null
 * strings shown as null and the price as a double such as 6.0.
 */
package com.yyh.sdk;

/**
 * 一次支付的商品与订单参数
 */
public class PayParams {
    public int waresId;
    public String waresName;
    /**
     * 单位: 元
     */
    public double price;
    public String cpOrderId;
    public String cpPrivateInfo;
    public String notifyUrl;

    @Override
    public String toString() {
        return "PayParams{waresId=" + waresId + ", waresName=" + waresName + ", price=" + price
                + ", cpOrderId=" + cpOrderId + ", cpPrivateInfo=" + cpPrivateInfo + ", notifyUrl=" + notifyUrl + "}";
    }
}
