/*
 * Lets ApiResponse.parse decode a private message through PrivateMessage.fromJson.
 */
package com.selrovan.usersdk.model;

import org.json.JSONObject;

final class PrivateMessageParser implements ApiResponse.DataParser<PrivateMessage> {
    @Override
    public PrivateMessage parse(JSONObject jsonObject) {
        return PrivateMessage.fromJson(jsonObject);
    }
}
