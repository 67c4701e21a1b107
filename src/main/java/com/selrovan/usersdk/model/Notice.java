/*
 * Holds a notice, read from JSON through parseNotice, NoticeParser and fromJson, or made as demo
 * data by createSample.
 */
package com.selrovan.usersdk.model;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice {
	public long id;
	public String title;
	public String content;
	public String url;
	public int type;
    public int flag;

	public static ApiResponse<Notice> parseNotice(String json) {
		try {
			return ApiResponse.parse(json, new NoticeParser());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	static Notice fromJson(JSONObject jsonObject) {
		// An empty object yields null, not a blank notice. Only content, title and nid (as id) are
		// read, so url, type and flag keep their defaults.
		if (jsonObject == null || jsonObject.length() == 0) {
			return null;
		}
		Notice notice = new Notice();
		notice.content = jsonObject.optString("content");
		notice.title = jsonObject.optString("title");
		notice.id = jsonObject.optLong("nid");
		return notice;
	}
	
    public static Notice createSample(int index) {
        Notice notice = new Notice();
        notice.title = String.format(Locale.US, "这是一条CP通知%d", index + 1);
        notice.content = String.format(Locale.US, "这是demo中的测试数据%d", index + 1);
        // Odd indexes give type 0 and even ones type 1.
        if (index % 2 != 0) {
            notice.type = 0;
        } else {
            notice.type = 1;
        }
        return notice;
    }
}
