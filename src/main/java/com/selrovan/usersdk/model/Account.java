/*
 * Holds one user account decoded from server JSON and answers questions about its login mode and
 * real-name status. parseResponse and parseListResponse hand the JSON string to ApiResponse.parse
 * with an AccountParser or AccountListParser. A JSONException is printed and turned into a null
 * result, so callers must check for null. accountProperty drives isFastLoginState and
 * isGsouLoginState, and both ToNormal methods reset it to 0.
 */
package com.selrovan.usersdk.model;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
	public final static String YYH_ACCOUNT = "YYH_ACCOUNT";

	/**
	 * 用户ID
	 */
	public int userId;
	/**
	 * 用户名
	 */
	public String userName;
	/**
	 * 用户昵称
	 */
	public String nickName;
	/**
	 * 手机号
	 */
	public String phone;
	/**
	 * 用户头像地址
	 */
	public String avatarUrl;
	/**
	 * 用户密钥
	 */
	public String ticket;

	public String accountType;
	// 0: normal, 1: fast login, 2: gsou login
	public int accountProperty;

	public boolean isForceAuthentication; // 是否强制实名
	public String name; // 真实姓名
	public int age; // 年龄
	public String idcard; // 身份证号

	/**
	 * Throws NullPointerException if userName is null; parseJson sets it to an empty string when
	 * the key is missing, which counts as a main account.
	 */
	public boolean isMainAccount() {
		return !userName.startsWith("vice_");
	}

	public boolean isFastLoginState() {
		return accountProperty == 1;
	}

	public void fastToNormal() {
		accountProperty = 0;
	}

	public boolean isGsouLoginState(){
		return accountProperty == 2;
	}

	public void gsouToNormal(){
		accountProperty = 0;
	}

	public boolean isRealNameAuthentication() {
		return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard);
	}

	/**
	 * True only when the server forces real-name checks and any of phone, name or idcard is still
	 * empty; e.g. flag true with idcard "" gives true.
	 */
	public boolean isForceRealNameAuthentication() {
		return isForceAuthentication && !isRealNameAuthentication();
	}

	public static ApiResponse<Account> parseResponse(String json) {
		try {
			return ApiResponse.parse(json, new AccountParser());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Account) {
			Account account = (Account) o;
			// Equality uses userName and accountType only, so copies with different tickets or ids
			// still match; non-Account objects fall back to identity.
			return this.userName.equals(account.userName)
					&& this.accountType.equals(account.accountType);
		}
		return super.equals(o);
	}

	public static ApiResponse<List<Account>> parseListResponse(String json) {
		try {
			return ApiResponse
					.parse(json, new AccountListParser());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	static Account parseJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		Account account = new Account();
		account.nickName = jsonObject.optString("nick_name");
		account.userName = jsonObject.optString("user_name");
		account.phone = jsonObject.optString("phone");
		account.avatarUrl = jsonObject.optString("avatar_url");
		account.ticket = jsonObject.optString("ticket");
		// userId defaults to -1 when user_id is missing, while the other ints default to 0.
		account.userId = jsonObject.optInt("user_id", -1);
		account.accountType = jsonObject.optString("account_type");
		account.accountProperty = jsonObject.optInt("account_property");
		account.isForceAuthentication = jsonObject.optBoolean("isForceAuthentication");
		account.name = jsonObject.optString("name");
		account.age = jsonObject.optInt("age");
		account.idcard = jsonObject.optString("idcard");
		return account;
	}
}
