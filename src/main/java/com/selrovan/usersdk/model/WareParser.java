package com.selrovan.usersdk.model;

import org.json.JSONObject;

/**
 * Adapts Ware.fromJson for JsonResponse, so an empty "data" object yields null data.
 */
final class WareParser implements JsonResponse.DataParser<Ware> {

    @Override
    public Ware parse(JSONObject json) {
        return Ware.fromJson(json);
    }
}
