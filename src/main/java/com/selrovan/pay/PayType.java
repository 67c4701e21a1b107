/*
 * Pay channels accepted by PaySdkAPI.startPay, with one switch case each.
 */
package com.selrovan.pay;

/**
 * 支付渠道
 */
public enum PayType {
    ALIPAY_CHANNEL,
    WECHAT_H5_CHANNEL
}
