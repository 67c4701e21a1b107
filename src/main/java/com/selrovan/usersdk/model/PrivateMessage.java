/*
 * Holds a private message, read from JSON by fromJson through PrivateMessageParser and
 * parseResponse, or made as demo data by createSample. parseResponse returns null after printing a
 * JSONException.
 */
package com.selrovan.usersdk.model;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessage {
    public long mid;
    public String subtitle;
    public String content;
    public String sublink;
    public String link;
    public int status;
    public int isDelete;
    public int type;

    static PrivateMessage fromJson(JSONObject jsonObject) {
        // An empty object yields null. Only content, subtitle, sublink and mid are read, so link,
        // status, isDelete and type keep their defaults.
        if (jsonObject == null || jsonObject.length() == 0) {
            return null;
        }
        PrivateMessage message = new PrivateMessage();
        message.content = jsonObject.optString("content");
        message.subtitle = jsonObject.optString("subtitle");
        message.sublink = jsonObject.optString("sublink");
        message.mid = jsonObject.optLong("mid");
        return message;
    }

    public static PrivateMessage createSample(int index) {
        PrivateMessage message = new PrivateMessage();
        message.subtitle = String.format(Locale.US, "这是一条私信%d", index + 1);
        message.content = String.format(Locale.US, "这是demo中的测试数据%d", index + 1);
        // Odd indexes give status 0 and even ones status 1, so index 0 is 1 and index 1 is 0.
        if (index % 2 != 0) {
            message.status = 0;
        } else {
            message.status = 1;
        }
        return message;
    }

    public static ApiResponse<PrivateMessage> parseResponse(String json) {
        try {
            return ApiResponse.parse(json, new PrivateMessageParser());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
