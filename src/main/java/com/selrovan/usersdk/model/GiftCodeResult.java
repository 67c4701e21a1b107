/*
 * Holds the outcome of a gift code request decoded from JSON. parseResponse passes the string to
 * ApiResponse.parse with a GiftCodeResultParser, which calls fromJson. It prints any JSONException
 * and returns null.
 */
package com.selrovan.usersdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCodeResult {
    /**
     * -1 marks a result never read from JSON or one whose resultid key is missing.
     */
    public int resultId = -1;
    public String code;
    public String message;

    public long activityId;
    public long codeId;
    public long grantUserId;

    static GiftCodeResult fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GiftCodeResult giftCodeResult = new GiftCodeResult();
        // The key is lowercase "resultid", while the other keys are camelCase.
        giftCodeResult.resultId = jsonObject.optInt("resultid", -1);
        giftCodeResult.code = jsonObject.optString("code");
        giftCodeResult.message = jsonObject.optString("message");
        giftCodeResult.activityId = jsonObject.optLong("activityId");
        giftCodeResult.codeId = jsonObject.optLong("codeId");
        giftCodeResult.grantUserId = jsonObject.optLong("grantUserId");
        return giftCodeResult;
    }

    public static ApiResponse<GiftCodeResult> parseResponse(String json) {
        try {
            return ApiResponse.parse(json, new GiftCodeResultParser());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
