package com.misarel.hei.android.constants;

import android.content.Context;

/**
 * The app store package of each channel.
 */
public class StorePackage {

    /** The store app's package for the channel (lower case), or "" when the channel has none. */
    public static String getAppMarketPackage(Context context, String channel) {
        // A null channel returns "" here, because switching on a null String throws
        // NullPointerException.
        if (channel == null) {
            return "";
        }
        // Matching is exact and case-sensitive: "GooglePlay" or "HUAWEI" falls to default and gets
        // "".
        switch (channel) {
            case "googleplay":
                return "com.android.vending";
            case "huawei":
                return "com.huawei.appmarket";
            case "xiaomi":
                return "com.xiaomi.market";
            case "oppo":
                return "com.heytap.market";
            case "vivo":
                return "com.bbk.appstore";
            case "yingyongbao":
                return "com.tencent.android.qqdownloader";
            default:
                return "";
        }
    }
}
