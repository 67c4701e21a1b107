/*
 * Plain mutable holder; YYHSDKAPI.init stores it and login reads its orientation.
 */
package com.yyh.sdk;

/**
 * 游戏(CP)的接入参数
 */
public class CPInfo {
    public int appId;
    public String appKey;
    public String privateKey;
    public String publicKey;
    /**
     * 0 横屏, 其他竖屏
     */
    public int orientation;
}
