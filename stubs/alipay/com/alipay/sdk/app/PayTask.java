/*
 * STAND-IN for Alipay's SDK class com.alipay.sdk.app.PayTask. It is not Alipay's SDK and pays
 * nothing: it only lets the SDK's Alipay path compile and run. It is compiled for the build but
 * kept out of the library jar, where the game's own Alipay SDK provides the real class.
 *
 * payV2 answers that the order was not paid (resultStatus 4000). Only a test's own call to
 * answerNext(...) makes the next payV2 call answer otherwise, e.g. "9000" (paid) or "6001"
 * (cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PayTask {

    private static Function<String, String> nextAnswer;

    public PayTask(Activity activity) {
    }

    /**
     * Test hook, used once: the next payV2 call hands its orderInfo to answer and answers the
     * resultStatus it returns.
     */
    public static synchronized void answerNext(Function<String, String> answer) {
        nextAnswer = answer;
    }

    /**
     * Alipay's payV2 carries out the payment in the Alipay app or a web page; this one shows
     * nothing and ignores showPayLoading.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Function<String, String> answer;
        synchronized (PayTask.class) {
            answer = nextAnswer;
            nextAnswer = null;
        }
        String resultStatus = answer != null ? answer.apply(orderInfo) : "4000";
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
