/*
 * Routes a payment to PayLauncher by channel. Both PayType constants have a case, and a null
 * payType throws NullPointerException at the switch.
 */
package com.selrovan.pay;

import android.app.Activity;

/**
 * 支付入口
 */
public class PaySdkAPI {

    public static void startPay(Activity activity, PayType payType, PayOrder order, PayCallback callback) {
        switch (payType) {
            case ALIPAY_CHANNEL:
                PayLauncher.startAliPay(activity, order, callback);
                break;
            case WECHAT_H5_CHANNEL:
                PayLauncher.startWeChatPay(activity, order, callback);
                break;
        }
    }
}
