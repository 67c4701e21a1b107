/*
 * Parses the "list" array of a data object into accounts. A missing list gives an empty list,
 * never null, and entries for which Account.parseJson returns null are skipped.
 */
package com.selrovan.usersdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取 data 中 "list" 数组里的账号
 */
final class AccountListParser implements ApiResponse.DataParser<List<Account>> {
	@Override
	public List<Account> parse(JSONObject jsonObject) {
		List<Account> accounts = new ArrayList<>();
		JSONArray list = jsonObject.optJSONArray("list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				Account account = Account.parseJson(list.optJSONObject(i));
				if (account != null) {
					accounts.add(account);
				}
			}
		}
		return accounts;
	}
}
