/*
 * Lets ApiResponse.parse decode a page of gift packages through GiftPackageList.fromJson.
 */
package com.selrovan.usersdk.model;

import org.json.JSONObject;

final class GiftPackageListParser implements ApiResponse.DataParser<GiftPackageList> {
    @Override
    public GiftPackageList parse(JSONObject jsonObject) {
        return GiftPackageList.fromJson(jsonObject);
    }
}
