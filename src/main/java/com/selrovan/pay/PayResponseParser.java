/*
 * Pulls resultStatus and result from the raw pay result map; with a null map both stay null, and
 * missing keys also give null.
 */
package com.selrovan.pay;

import java.util.Map;

/**
 * 读取支付宝 payV2 返回的结果
 */
class PayResponseParser {

    private String resultStatus;
    private String result;

    PayResponseParser(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    String getResultStatus() {
        return resultStatus;
    }

    String getResult() {
        return result;
    }
}
