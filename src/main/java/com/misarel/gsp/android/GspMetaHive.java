package com.misarel.gsp.android;

/**
 * Holds what the game tells the analytics library about its player.
 */
public class GspMetaHive {
    private static final GspMetaHive instance = new GspMetaHive();
    private UserInfoCallback userInfoCallback;

    /** Asked for the player's current level whenever an event is sent. */
    public interface UserInfoCallback {
        String onUserLeverl();
    }

    public static GspMetaHive getInstance() {
        return instance;
    }

    /**
     * Passing null clears the callback; getLevel then gives "".
     */
    public void registerUserInfo(UserInfoCallback callback) {
        this.userInfoCallback = callback;
    }

    /** The level the registered callback gives, or "" without one. */
    public String getLevel() {
        // Read into a local once, so a concurrent registerUserInfo(null) cannot null it between
        // the check and the call.
        UserInfoCallback callback = userInfoCallback;
        String level = callback == null ? null : callback.onUserLeverl();
        return level == null ? "" : level;
    }
}
