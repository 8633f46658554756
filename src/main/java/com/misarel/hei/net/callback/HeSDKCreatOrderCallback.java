package com.misarel.hei.net.callback;

public interface HeSDKCreatOrderCallback {
    void onSuccess(String orderId, String dataInfo);

    void onFailed(String message);
}
