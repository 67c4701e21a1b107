/*
 * STAND-IN for Alipay's SDK class com.alipay.sdk.app.PayTask. It is not Alipay's SDK and pays
 * nothing: it only lets the SDK's Alipay path compile and run. It is compiled for the build but
 * kept out of the library jar, where the game's own Alipay SDK provides the real class.
 *
 * payV2 answers that the order was not paid (resultStatus 4000). Only a test's own call to
 * answerNext(...) makes the next payV2 call answer something else, e.g. "9000" (paid) or
 * "6001" (cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus that the next payV2 call answers, once. */
    public static synchronized void answerNext(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String resultStatus;
        synchronized (PayTask.class) {
            resultStatus = nextResultStatus != null ? nextResultStatus : "4000";
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "4000".equals(resultStatus) ? "stand-in: order not paid" : "");
        return result;
    }
}
