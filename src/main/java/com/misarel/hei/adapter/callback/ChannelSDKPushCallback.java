/*
 * Receives a push notification's string-map data on arrival and on tap.
 */
package com.misarel.hei.adapter.callback;

import java.util.Map;

public interface ChannelSDKPushCallback {
    void onNotificationMessageArrived(Map<String, String> map);

    void onNotificationMessageClicked(Map<String, String> map);
}
