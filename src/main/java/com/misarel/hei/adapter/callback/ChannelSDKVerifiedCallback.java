package com.misarel.hei.adapter.callback;

/**
 * Real-name result: verified, adult (1 adult, 0 minor, -1 unknown) and age.
 */
public interface ChannelSDKVerifiedCallback {
    /**
     * adult is an int rather than a boolean so it can hold -1, unknown.
     */
    void onResult(boolean verified, int adult, int age);
}
