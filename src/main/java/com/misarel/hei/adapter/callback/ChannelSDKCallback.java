package com.misarel.hei.adapter.callback;

/**
 * A channel's result: resultCode 1 success, 2 cancel, 0 failure.
 */
public interface ChannelSDKCallback {
    /**
     * stateCode and msg come along with one of the three result codes.
     */
    void onResult(int resultCode, int stateCode, String msg);
}
