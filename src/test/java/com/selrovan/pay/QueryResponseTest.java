/*
 * Checks that QueryResponse.queryResult accepts a payment query answer only when its sign verifies
 * over "orderId=PO1&state=" followed by the state. answer builds the JSON body with one state and
 * signs a possibly different one, using the key from SdkHelper.getPrivateKey. A PAID answer maps
 * to result code 1001 and UNPAID to 1003. A body whose state differs from the signed one throws
 * PayException.
 */
package com.selrovan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.sdk.core.SdkHelper;

import org.junit.Test;

import testsupport.SdkTestBase;

public class QueryResponseTest extends SdkTestBase {

    private static String answer(String state, String signedState) throws Exception {
        // Signing signedState instead of state lets one case send a body that does not match its
        // own signature.
        String sign = RsaUtil.sign("orderId=PO1&state=" + signedState, RsaUtil.loadPrivateKey(SdkHelper.getPrivateKey()));
        return "{\"status\":0,\"message\":\"ok\",\"data\":{\"orderId\":\"PO1\",\"state\":\"" + state
                + "\",\"sign\":\"" + sign + "\"}}";
    }

    @Test
    public void answerIsTakenOnlyWhenItsSignatureHolds() throws Exception {
        assertEquals(1001, QueryResponse.queryResult(context(), answer("PAID", "PAID")).getResultCode());
        assertEquals(1003, QueryResponse.queryResult(context(), answer("UNPAID", "UNPAID")).getResultCode());
        try {
            QueryResponse.queryResult(context(), answer("PAID", "UNPAID"));
            fail("an answer whose signature fails was taken");
        } catch (PayException e) {
            assertEquals("订单查询结果验签失败", e.getMessage());
        }
    }
}
