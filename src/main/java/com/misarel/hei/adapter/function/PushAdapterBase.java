package com.misarel.hei.adapter.function;

import android.content.Context;

import com.misarel.hei.adapter.callback.ChannelSDKPushCallback;
import com.misarel.hei.adapter.callback.HeSDKResultCallback;
import com.misarel.hei.adapter.constants.ResultCode;
import com.misarel.hei.android.utils.UDIDUtils;

import java.util.Set;

/**
 * Default push adapter, for a channel without a push service of its own: the device is reached
 * through the SDK's own push service, which addresses it by its device id.
 */
public class PushAdapterBase {

    /** Answers the push token: here the device id. */
    public void register(Context context, HeSDKResultCallback callback) {
        // The Android ID goes back as the token before register returns. handleNotification,
        // setAlias and setTags do nothing here, and a channel with its own push overrides them.
        callback.onResult(ResultCode.Success, UDIDUtils.getAndroidId(context));
    }

    public void handleNotification(String channel, String dcPlatform, ChannelSDKPushCallback callback) {
    }

    public void setAlias(Context context, String alias) {
    }

    public void setTags(Context context, Set<String> tags) {
    }
}
