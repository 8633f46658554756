package com.misarel.hei.community;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.helper.HeSDKUtilsHelper;

/**
 * The game community (forum, customer service, guides), a web page of the SDK's maker opened with
 * the player's role.
 */
public class HeSDKCommunityHelper {
    /** The community page, used when the game gives none. */
    private static final String COMMUNITY_URL = "https://community.gamesdk.example/";

    public static void goHeCommunity(Activity activity, String appId, String url, String gold, String silver,
                                     String roleAvatar, String roleId, String roleSid, String vip, String ext,
                                     String uver, String level, String loginChannel, String userName,
                                     String dcPlatform, String userId, String sessionUuid, boolean useCommunity,
                                     boolean useCustomerService, boolean useRaiders, String first) {
        Uri page = Uri.parse(TextUtils.isEmpty(url) ? COMMUNITY_URL : url).buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("gold", gold)
                .appendQueryParameter("silver", silver)
                .appendQueryParameter("roleAvatar", roleAvatar)
                .appendQueryParameter("roleId", roleId)
                .appendQueryParameter("roleSid", roleSid)
                .appendQueryParameter("vip", vip)
                .appendQueryParameter("ext", ext)
                .appendQueryParameter("uver", uver)
                .appendQueryParameter("level", level)
                .appendQueryParameter("loginChannel", loginChannel)
                .appendQueryParameter("userName", userName)
                .appendQueryParameter("platform", dcPlatform)
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("sessionId", sessionUuid)
                .appendQueryParameter("community", useCommunity ? "1" : "0")
                .appendQueryParameter("customerService", useCustomerService ? "1" : "0")
                .appendQueryParameter("raiders", useRaiders ? "1" : "0")
                .appendQueryParameter("first", first)
                .build();
        HeSDKUtilsHelper.getInstance().showWebActovity(activity, page.toString(), HeSDKBuilder.getInstance().getOrientation());
    }
}
