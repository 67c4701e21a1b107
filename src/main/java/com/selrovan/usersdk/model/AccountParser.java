/*
 * Lets ApiResponse.parse decode its JSON object through Account.parseJson.
 */
package com.selrovan.usersdk.model;

import org.json.JSONObject;

final class AccountParser implements ApiResponse.DataParser<Account> {
	@Override
	public Account parse(JSONObject jsonObject) {
		return Account.parseJson(jsonObject);
	}
}
