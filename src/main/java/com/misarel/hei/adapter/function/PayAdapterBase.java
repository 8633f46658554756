package com.misarel.hei.adapter.function;

import android.app.Activity;

import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.adapter.entity.UserInfo;

/**
 * Default pay adapter for a channel without payment: every payment fails as unsupported.
 */
public class PayAdapterBase {

    public void pay(Activity activity, PaymentInfo paymentInfo, UserInfo userInfo, ChannelSDKCallback callback) {
        // Answers at once on the caller's thread, so the callback runs before pay returns.
        callback.onResult(0, 0, "unsupported");
    }

    public String getChannelAppId() {
        return "";
    }
}
