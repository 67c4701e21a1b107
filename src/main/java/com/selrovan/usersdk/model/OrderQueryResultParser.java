/*
 * Lets ApiResponse.parse decode an order query result through OrderQueryResult.fromJson.
 */
package com.selrovan.usersdk.model;

import org.json.JSONObject;

final class OrderQueryResultParser implements ApiResponse.DataParser<OrderQueryResult> {
	@Override
	public OrderQueryResult parse(JSONObject jsonObject) {
		return OrderQueryResult.fromJson(jsonObject);
	}
}
