/*
 * Returns a channel account's filled-in UserInfo, or a failure message.
 */
package com.misarel.hei.adapter.callback;

import com.misarel.hei.adapter.entity.UserInfo;

public interface ChannelSDKUserDetialCallback {
    void onSuccess(UserInfo user);

    void onFailed(String msg);
}
