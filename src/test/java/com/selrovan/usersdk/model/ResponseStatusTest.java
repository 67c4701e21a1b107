/*
 * Pins how ApiResponse and SimpleResponse read the status and data of a server answer. Status
 * comes from "status", but a "success" key, when present, overrides it. Numeric strings are
 * accepted and truncated, so "5.7" gives 5. A missing status gives -1, which is not success. Data
 * reaches the DataParser only when it is a JSON object, and parseDouble accepts data only when it
 * is a number; anything else leaves null or the given default.
 */
package com.selrovan.usersdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The status rules every answer of the server is read by. */
@RunWith(RobolectricTestRunner.class)
public class ResponseStatusTest {

    /**
     * Reads the data object's name field, so a non-null result shows that data actually reached
     * the parser.
     */
    private static final ApiResponse.DataParser<String> NAME = json -> json.optString("name");

    @Test
    public void onlyStatusZeroIsSuccessAndSuccessKeyOverridesStatus() throws JSONException {
        assertTrue(ApiResponse.parse("{\"status\":0,\"message\":\"ok\"}", NAME).isSuccess());
        assertFalse(ApiResponse.parse("{\"status\":3}", NAME).isSuccess());
        // The "5.7" under success overrides status 0 and is truncated to 5.
        ApiResponse<String> both = ApiResponse.parse("{\"status\":0,\"success\":\"5.7\"}", NAME);
        assertEquals(5, both.getStatus());
        ApiResponse<String> none = ApiResponse.parse("{\"message\":\"x\"}", NAME);
        assertEquals(-1, none.getStatus());
        assertFalse(none.isSuccess());
        // A boolean true under success still counts as success.
        assertTrue(ApiResponse.parse("{\"status\":0,\"success\":true}", NAME).isSuccess());

        assertTrue(SimpleResponse.parse("{\"status\":\"0.0\"}").isSuccess());
        // success 2 overrides status 0, so the answer fails even though its status alone would
        // pass.
        assertFalse(SimpleResponse.parse("{\"status\":0,\"success\":2}").isSuccess());
        assertFalse(SimpleResponse.parse("{}").isSuccess());
        assertFalse(SimpleResponse.parse("{\"success\":\"yes\"}").isSuccess());
    }

    @Test
    public void dataIsParsedOnlyWhenItIsAnObjectOrNumber() throws JSONException {
        assertEquals("a", ApiResponse.parse("{\"status\":0,\"data\":{\"name\":\"a\"}}", NAME).data);
        // A string data value is never handed to the parser, so data stays null.
        assertNull(ApiResponse.parse("{\"status\":0,\"data\":\"a\"}", NAME).data);
        assertEquals(7.5, ApiResponse.parseDouble("{\"status\":0,\"data\":7.5}", -1.0).data, 0);
        assertEquals(-1.0, ApiResponse.parseDouble("{\"status\":0,\"data\":\"x\"}", -1.0).data, 0);
    }
}
