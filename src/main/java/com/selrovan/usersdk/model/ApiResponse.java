/*
 * Parses server JSON into a status, a message and typed data. parse and parseDouble both read the
 * status and message through parseStatus, then fill data either through a DataParser or as a
 * double. isSuccess is the check callers make after parsing.
 */
package com.selrovan.usersdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析包含 'status' 字段的 json对象
 */
public class ApiResponse<DATA> {
    public DATA data;
    /**
     * Stays -1 when neither status key holds a number, so isSuccess() reports failure by default.
     */
    private int status = -1;
    private String message;

    /**
     * Both keys are read in this order, so a numeric "success" value overrides "status".
     */
    private static final String[] STATUS_KEYS = new String[]{"status", "success"};
    private String rawJson;

    private ApiResponse(String rawJson) {
        this.rawJson = rawJson;
    }

    /**
     * Throws JSONException for malformed JSON. The parser runs only when "data" is a JSON object;
     * otherwise data stays null.
     */
    public static <DATA> ApiResponse<DATA> parse(String json, DataParser<DATA> dataParser) throws JSONException {
        JSONObject root = new JSONObject(json);
        ApiResponse<DATA> response = new ApiResponse<>(json);
        response.parseStatus(root);
        JSONObject dataJson = root.optJSONObject("data");
        if (dataJson != null) {
            // The parser receives the data object itself, not the root.
            response.data = dataParser.parse(dataJson);
        }
        return response;
    }

    /**
     * Same status and message handling as parse, with data read as a number; a numeric string such
     * as "12.5" also parses, since optDouble converts strings.
     */
    public static ApiResponse<Double> parseDouble(String json, Double defaultValue) throws JSONException {
        JSONObject root = new JSONObject(json);
        ApiResponse<Double> response = new ApiResponse<>(json);
        response.parseStatus(root);
        // A missing or non-numeric "data" yields defaultValue.
        response.data = root.optDouble("data", defaultValue);
        return response;
    }

    /**
     * Strings are parsed as a double and truncated toward zero, so "3.9" gives 3. Other types and
     * unparsable strings give null.
     */
    private static Integer toInteger(Object obj) {
        Integer value = null;
        // An Integer is kept as is; other Numbers such as Long or Double are narrowed by intValue,
        // so 2.7 gives 2.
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
            // opt returns null for a missing key, and toInteger gives null for non-numbers, so
            // such a key leaves status unchanged. Example: {"status":0,"success":1} ends with
            // status 1.
            Integer value = toInteger(json.opt(key));
            if (value != null) {
                status = value;
            }
        }
        // The null fallback keeps message null when the key is absent.
        message = json.optString("message",null);
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        // Only a status of exactly 0 counts as success.
        return status == 0;
    }

    /**
     * Converts the "data" object into the response's data type; it is called only with a non-null
     * object.
     */
    public interface DataParser<DATA> {
        DATA parse(JSONObject json);
    }
}
