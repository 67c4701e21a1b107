/*
 * Parcelable creator for Ware. createFromParcel calls Ware's parcel constructor, and newArray
 * allocates an array of nulls of the given size.
 */
package com.selrovan.usersdk.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WareCreator implements Parcelable.Creator<Ware> {
    WareCreator() {
    }

    @Override
    public Ware createFromParcel(Parcel in) {
        return new Ware(in);
    }

    @Override
    public Ware[] newArray(int size) {
        return new Ware[size];
    }
}
