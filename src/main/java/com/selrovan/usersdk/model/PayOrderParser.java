package com.selrovan.usersdk.model;

import org.json.JSONObject;

final class PayOrderParser implements ApiResponse.DataParser<PayOrder2> {
    @Override
    public PayOrder2 parse(JSONObject jsonObject) {
        return PayOrder2.fromJson(jsonObject);
    }
}
