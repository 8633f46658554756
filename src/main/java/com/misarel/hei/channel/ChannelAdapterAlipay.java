/*
 * Describes the Alipay channel to the adapter framework: its names, its basic and pay adapter
 * classes, and a fixed SDK version. It overrides no account or share adapter getter.
 */
package com.misarel.hei.channel;

import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.basic.BasicAdapterAlipay;
import com.misarel.hei.basic.SdkConfigAlipay;
import com.misarel.hei.pay.PayAdapterAlipay;

public class ChannelAdapterAlipay extends ChannelAdapterBase {
    @Override
    public String getChannelName() {
        // Derived from the code, so "Alipay" becomes "alipay".
        return SdkConfigAlipay.CHANNEL_CODE.toLowerCase();
    }

    @Override
    public String getClassName() {
        return SdkConfigAlipay.CHANNEL_CODE;
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return BasicAdapterAlipay.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapterAlipay.class;
    }

    @Override
    public String getSDKVersion() {
        return "1.0.5";
    }
}
