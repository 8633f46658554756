/*
 * Finds the channel adapter whose name equals the share type's enum name and hands the share to
 * that adapter's share handler; otherwise it fails through the callback.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;

import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.callback.HeSDKResultCallback;
import com.misarel.hei.adapter.constants.ResultCode;
import com.misarel.hei.adapter.entity.ShareInfo;

/**
 * Shares through the channel that registered the share type.
 */
public class HeSDKShareHelper {
    private static HeSDKShareHelper instance;

    private HeSDKShareHelper() {
    }

    public static HeSDKShareHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKShareHelper();
        }
        return instance;
    }

    public void share(Activity activity, ShareInfo shareInfo, HeSDKResultCallback callback) {
        // A null share type is checked before name() is called; the failure message then shows
        // "null".
        ChannelAdapterBase adapter = shareInfo.getShareType() == null ? null
                : ChannelAdapterFactory.getInstance().getChannelAdapter(shareInfo.getShareType().name());
        if (adapter == null) {
            callback.onResult(ResultCode.Failed, "不支持的分享方式: " + shareInfo.getShareType());
            return;
        }
        // The caller's callback is passed on unchanged, so the share adapter answers the caller
        // directly.
        adapter.getShareAdapter().shareTo(activity, shareInfo, callback);
    }
}
