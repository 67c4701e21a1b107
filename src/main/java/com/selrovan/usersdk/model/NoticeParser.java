/*
 * Lets ApiResponse.parse decode a notice through Notice.fromJson.
 */
package com.selrovan.usersdk.model;

import org.json.JSONObject;

final class NoticeParser implements ApiResponse.DataParser<Notice> {
	@Override
	public Notice parse(JSONObject jsonObject) {
		return Notice.fromJson(jsonObject);
	}
}
