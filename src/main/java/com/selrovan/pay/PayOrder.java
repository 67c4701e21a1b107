/*
 * Immutable order carried between components as a Parcelable; WeChatH5PayActivity passes it as an
 * intent extra and loads payData as its page URL.
 */
package com.selrovan.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付订单: 订单号和交给支付渠道的支付数据
 */
public class PayOrder implements Parcelable {

    public static final Creator<PayOrder> CREATOR = new PayOrderCreator();

    private final String orderId;
    private final String payData;

    public PayOrder(String orderId, String payData) {
        this.orderId = orderId;
        this.payData = payData;
    }

    /**
     * Reads in the same order writeToParcel writes, orderId then payData; changing only one side
     * would swap the two fields.
     */
    PayOrder(Parcel in) {
        orderId = in.readString();
        payData = in.readString();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayData() {
        return payData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(payData);
    }
}
