/*
 * Parses a JSON response string into a status code and an optional message and ignores every other
 * field. parse builds the JSON object, and parseStatus reads each status key through toInteger and
 * then reads "message". isSuccess is true only for a status of 0.
 */
package com.selrovan.usersdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析包含 'status' 字段的 json对象
 * 会忽略 'data' 字段
 */
public class SimpleResponse {
    /**
     * Read in this order, so a numeric "success" wins over "status".
     */
    private static final String[] STATUS_KEYS = new String[]{"status", "success"};
    /**
     * -1 means no status key held a number, and isSuccess() treats that as failure.
     */
    private int status = -1;
    private String rawJson;
    private String message;

    public SimpleResponse(String json) {
        this.rawJson = json;
    }

    /**
     * Throws JSONException when the text is not a JSON object. The raw string is stored with the
     * parsed fields.
     */
    public static SimpleResponse parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        SimpleResponse response = new SimpleResponse(json);
        response.parseStatus(root);
        return response;
    }

    /**
     * Returns null for an absent key and for any value that is neither a number nor a numeric
     * string. A string is parsed as a double and truncated, so "1.9" gives 1, and a Boolean such
     * as success=true is ignored.
     */
    private static Integer toInteger(Object obj) {
        Integer value = null;
        if (obj instanceof Integer) {
            value = (Integer) obj;
        } else if (obj instanceof Number) {
            value = ((Number) obj).intValue();
        } else if (obj instanceof String) {
            try {
                value = (int) Double.parseDouble((String) obj);
            } catch (NumberFormatException ignore) {
            }
        }
        return value;
    }

    private void parseStatus(JSONObject json) {
        for (String key : STATUS_KEYS) {
            Integer value = toInteger(json.opt(key));
            if (value != null) {
                status = value;
            }
        }
        // A missing message gives null, not an empty string.
        message = json.optString("message",null);
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
