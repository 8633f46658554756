/*
 * Holds the Alipay channel code, which the channel adapter reuses for both of its names.
 */
package com.misarel.hei.basic;

public class SdkConfigAlipay {
    public static String CHANNEL_CODE = "Alipay";
}
