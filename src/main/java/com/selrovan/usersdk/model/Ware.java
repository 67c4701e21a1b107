/*
 * Holds a purchasable item parsed from a JSON response, checks its RSA signature, and travels
 * between components as a Parcelable. parseResponse hands the text to ApiResponse with WareParser,
 * which builds the item through fromJson. verifySign rebuilds a fixed key=value string from five
 * fields and checks sign against the public key from SdkHelper. writeToParcel and the Parcel
 * constructor carry the same five fields, leaving sign out.
 */
package com.selrovan.usersdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.core.RsaSigner;
import app.sdk.core.SdkHelper;

public class Ware implements Parcelable {

    public static final Creator<Ware> CREATOR = new WareCreator();
    public int payable;
    public String sign;
    public String waresDesc;
    public String waresName;
    public int waresId;
    public int price;

    public Ware() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other mixes up the values.
     */
    Ware(Parcel in) {
        payable = in.readInt();
        waresId = in.readInt();
        waresName = in.readString();
        price = in.readInt();
        waresDesc = in.readString();
    }

    /**
     * Returns null, after printing the stack trace, when the text is not valid JSON.
     */
    public static ApiResponse<Ware> parseResponse(String json) {
        ApiResponse<Ware> response = null;
        try {
            response = ApiResponse.parse(json, new WareParser());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * An empty or absent object gives null. Missing keys fall back to 0 for numbers and to an
     * empty string for text.
     */
    static Ware fromJson(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length()==0) {
            return null;
        }
        Ware ware = new Ware();
        ware.waresId = jsonObject.optInt("waresId");
        ware.waresName = jsonObject.optString("waresName");
        ware.waresDesc = jsonObject.optString("waresDesc");
        ware.price = jsonObject.optInt("price");
        ware.payable = jsonObject.optInt("payable");
        ware.sign = jsonObject.optString("sign");
        return ware;
    }

    /**
     * Keys are in alphabetical order and joined by &, for example
     * payable=1&price=600&waresDesc=d&waresId=7&waresName=n. The text has to match the signed
     * content exactly, so the order and format must stay as they are.
     */
    private String buildSignContent() {

        return "payable=" + payable +
                "&price=" + price +
                "&waresDesc=" + waresDesc +
                "&waresId=" + waresId +
                "&waresName=" + waresName;
    }

    /**
     * Key-loading and signature errors are printed and reported as false, never thrown.
     */
    public boolean verifySign() {
        try {
            return RsaSigner.verifyText(sign, buildSignContent(), RsaSigner.loadPublicKey(SdkHelper.getPublicKey()));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "payable=" + payable +
                "&waresId=" + waresId +
                "&waresName=" + waresName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // sign is not written, so a Ware recreated from a parcel has a null sign.
        dest.writeInt(payable);
        dest.writeInt(waresId);
        dest.writeString(waresName);
        dest.writeInt(price);
        dest.writeString(waresDesc);
    }
}
