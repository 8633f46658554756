package com.misarel.hei.net.callback;

/**
 * Result of an SDK server call.
 */
public interface HeSDKNetCallback {
    enum ResultCode {
        SUCCESS, FAILED, GAME_SERVER_FAILURE, RETRY
    }

    void onResult(ResultCode resultCode, String result);
}
