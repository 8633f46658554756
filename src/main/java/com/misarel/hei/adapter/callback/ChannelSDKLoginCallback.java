package com.misarel.hei.adapter.callback;

/**
 * A channel login's result: the channel's code or token, or a failure (code 1 cancel, 0 failure).
 */
public interface ChannelSDKLoginCallback {
    void onLogin(String code, String token, String extra);

    /**
     * The default account adapter sends 0 with "unsupported" here.
     */
    void onFailed(int code, String msg);
}
