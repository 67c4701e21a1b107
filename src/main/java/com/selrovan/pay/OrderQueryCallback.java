/*
 * Adapts the raw HTTP outcome from PayHttpClient into a QueryCallback result. Any transport
 * exception becomes PayException 1011 with a localized network message, and the original exception
 * is dropped. A response body is parsed by QueryResponse.queryResult, and a PayException from
 * parsing goes to onQueryError instead.
 */
package com.selrovan.pay;

import android.content.Context;

final class OrderQueryCallback implements OrderQueryListener {

    final QueryCallback callback;
    final Context context;

    OrderQueryCallback(QueryCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onError(Exception e) {
        callback.onQueryError(new PayException(1011,
                context.getString(ResourceUtil.getStringId(context, "query_result_error_network"))));
    }

    @Override
    public void onSuccess(String content) {
        PayResult result;
        try {
            result = QueryResponse.queryResult(context, content);
            callback.onQuerySuccess(result);
        } catch (PayException e) {
            callback.onQueryError(e);
        }
    }
}
