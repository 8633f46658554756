package com.misarel.hei.android.callback;

/**
 * A push message for the game, as JSON text.
 */
public interface HeSDKNotifyListener {
    /**
     * The text is handed over as received, and the listener parses the JSON itself.
     */
    void onMessageReceived(String message);
}
