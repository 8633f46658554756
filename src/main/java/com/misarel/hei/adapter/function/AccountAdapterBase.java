package com.misarel.hei.adapter.function;

import android.app.Activity;

import com.misarel.hei.adapter.callback.ChannelSDKLoginCallback;
import com.misarel.hei.adapter.callback.ChannelSDKUserDetialCallback;
import com.misarel.hei.adapter.entity.UserInfo;

/**
 * Default account adapter for a channel without its own login: every login fails as unsupported
 * and the other calls do nothing.
 */
public class AccountAdapterBase {

    /**
     * Starts the channel login; the result comes through the callback.
     */
    public boolean login(Activity activity, boolean sendUserInfo, String type, ChannelSDKLoginCallback callback) {
        // The failure reaches the callback on the caller's thread before false is returned.
        callback.onFailed(0, "unsupported");
        return false;
    }

    public boolean needGetDetialInfo() {
        // False means no details call is needed. getUserDetialInfo would still answer with the
        // same user.
        return false;
    }

    public void getUserDetialInfo(Activity activity, UserInfo user, ChannelSDKUserDetialCallback callback) {
        callback.onSuccess(user);
    }

    public boolean useLoginCache() {
        // False means the channel login runs every time.
        return false;
    }

    public String getChannelAppId() {
        // "" means the channel has no app id.
        return "";
    }

    public void logout(Activity activity) {
    }

    public void submitUser(Activity activity, UserInfo role) {
    }

    public void openAssignLeaderboards(Activity activity, String leaderboardId) {
    }

    public void openLeaderboards(Activity activity) {
    }

    public void updateScore(Activity activity, String leaderboardId, long score) {
    }

    public void achievementsUnlock(Activity activity, String achievementId, int value) {
    }

    public void achievementsOpen(Activity activity) {
    }
}
