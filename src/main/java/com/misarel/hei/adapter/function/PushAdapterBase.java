package com.misarel.hei.adapter.function;

import android.content.Context;

import com.misarel.hei.adapter.callback.ChannelSDKPushCallback;
import com.misarel.hei.adapter.callback.HeSDKResultCallback;

import java.util.Set;

/**
 * Default push adapter: the channel has no push service, so nothing is registered.
 */
public class PushAdapterBase {

    public void register(Context context, HeSDKResultCallback callback) {
    }

    public void handleNotification(String channel, String dcPlatform, ChannelSDKPushCallback callback) {
    }

    public void setAlias(Context context, String alias) {
    }

    public void setTags(Context context, Set<String> tags) {
    }
}
