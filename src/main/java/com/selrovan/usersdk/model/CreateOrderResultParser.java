/*
 * Adapts CreateOrderResult.fromJson to the DataParser that ApiResponse.parse calls.
 */
package com.selrovan.usersdk.model;

import org.json.JSONObject;

final class CreateOrderResultParser implements ApiResponse.DataParser<CreateOrderResult> {
    @Override
    public CreateOrderResult parse(JSONObject jsonObject) {
        return CreateOrderResult.fromJson(jsonObject);
    }
}
