/*
 * Lets ApiResponse.parse decode a gift code result through GiftCodeResult.fromJson.
 */
package com.selrovan.usersdk.model;

import org.json.JSONObject;

final class GiftCodeResultParser implements ApiResponse.DataParser<GiftCodeResult> {
    @Override
    public GiftCodeResult parse(JSONObject jsonObject) {
        return GiftCodeResult.fromJson(jsonObject);
    }
}
