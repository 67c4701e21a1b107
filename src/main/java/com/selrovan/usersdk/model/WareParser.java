package com.selrovan.usersdk.model;

import org.json.JSONObject;

/**
 * Adapts Ware.fromJson for ApiResponse, so an empty "data" object yields null data.
 */
final class WareParser implements ApiResponse.DataParser<Ware> {

    @Override
    public Ware parse(JSONObject json) {
        return Ware.fromJson(json);
    }
}
