/*
 * Holds one page of gift packages with its size, start and end counters. parseResponse goes
 * through ApiResponse.parse and GiftPackageListParser to fromJson. It prints a JSONException and
 * returns null.
 */
package com.selrovan.usersdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftPackageList {
    public int size;
    public int start;
    public int end;
    public List<GiftPackage> list;

    public static ApiResponse<GiftPackageList> parseResponse(String json) {
        try {
            return ApiResponse.parse(json, new GiftPackageListParser());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    static GiftPackageList fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GiftPackageList result = new GiftPackageList();
        result.size = jsonObject.optInt("size");
        result.start = jsonObject.optInt("start");
        result.end = jsonObject.optInt("end");
        JSONArray jsonArray = jsonObject.optJSONArray("list");

        // With no list array, or an empty one, list stays null rather than empty, so callers must
        // null-check it.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return result;
        }

        List<GiftPackage> packages = new ArrayList<GiftPackage>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so list may be shorter than the
            // array.
            if (obj != null) {
                GiftPackage giftPackage = GiftPackage.fromJson(obj);
                if (giftPackage != null) {
                    packages.add(giftPackage);
                }
            }
        }
        result.list = packages;

        return result;
    }
}
