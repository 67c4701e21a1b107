/*
 * Describes one gift package, built either from a server JSON object by fromJson or as demo data
 * by createSample. Missing keys become 0 or an empty string.
 */
package com.selrovan.usersdk.model;

import java.util.Locale;

import org.json.JSONObject;

public class GiftPackage {
    public long id;
    public String title;
    public String content;
    public int actType;
    public int status;
    public long startTime;
    public long endTime;
    public String code;
    public long codeId;
    public long grantUserId;
    public int leftCount;
    public boolean enabled;

    static GiftPackage fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // enabled is not read from JSON and stays false.
        GiftPackage giftPackage = new GiftPackage();
        giftPackage.id = jsonObject.optLong("id");
        giftPackage.title = jsonObject.optString("title");
        giftPackage.content = jsonObject.optString("content");
        giftPackage.status = jsonObject.optInt("status");
        giftPackage.actType = jsonObject.optInt("actType");
        giftPackage.startTime = jsonObject.optLong("startTime");
        giftPackage.endTime = jsonObject.optLong("endTime");
        giftPackage.codeId = jsonObject.optLong("codeId");
        giftPackage.code = jsonObject.optString("code");
        giftPackage.grantUserId = jsonObject.optLong("grantUserId");
        giftPackage.leftCount = jsonObject.optInt("leftCount");
        return giftPackage;
    }

    /**
     * Builds demo data from an index. Title and content are numbered from index+1, leftCount is
     * index+1, and grantUserId is 1 on every fourth index. Status cycles: multiples of 3 give -1,
     * other even indexes give 0, and the rest give 1. For index 4, status is 0 and grantUserId is
     * 1; for index 6, status is -1 and grantUserId is 0. id and the times stay 0.
     */
    public static GiftPackage createSample(int index) {
        GiftPackage giftPackage = new GiftPackage();
        giftPackage.title = String.format(Locale.US, "这是一个活动礼包%d", index + 1);
        giftPackage.content = String.format(Locale.US, "这是demo中的测试数据%d", index + 1);
        giftPackage.actType = 1;
        giftPackage.leftCount = index + 1;
        giftPackage.code = "FA8HFA8FU0SF1";
        giftPackage.grantUserId = index % 4 == 0 ? 1 : 0;
        if (index % 3 == 0) {
            giftPackage.status = -1;
        } else if (index % 2 == 0) {
            giftPackage.status = 0;
        } else {
            giftPackage.status = 1;
        }
        return giftPackage;
    }
}
