/*
 * Immutable pay outcome. Callers branch on the code, as ChargePayCallback treats only 1001 as
 * success, while orderId and resultStr travel with it for logging and display.
 */
package com.selrovan.pay;

/**
 * 支付结果: 1001 成功, 1002 取消, 1003 失败, 1004 查询出错
 */
public class PayResult {

    private final String orderId;
    private final int resultCode;
    private final String resultStr;

    public PayResult(String orderId, int resultCode, String resultStr) {
        this.orderId = orderId;
        this.resultCode = resultCode;
        this.resultStr = resultStr;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultStr() {
        return resultStr;
    }
}
