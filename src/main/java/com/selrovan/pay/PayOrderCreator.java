/*
 * Parcelable creator for PayOrder: it rebuilds an order through the PayOrder(Parcel) constructor,
 * and newArray returns an array of null slots.
 */
package com.selrovan.pay;

import android.os.Parcel;
import android.os.Parcelable;

final class PayOrderCreator implements Parcelable.Creator<PayOrder> {
    @Override
    public PayOrder createFromParcel(Parcel in) {
        return new PayOrder(in);
    }

    @Override
    public PayOrder[] newArray(int size) {
        return new PayOrder[size];
    }

}
