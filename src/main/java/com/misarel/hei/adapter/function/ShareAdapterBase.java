package com.misarel.hei.adapter.function;

import android.app.Activity;

import com.misarel.hei.adapter.callback.HeSDKResultCallback;
import com.misarel.hei.adapter.constants.ResultCode;
import com.misarel.hei.adapter.entity.ShareInfo;

/**
 * Default share adapter for a channel without sharing: every share fails as unsupported.
 */
public class ShareAdapterBase {

    public void shareTo(Activity activity, ShareInfo shareInfo, HeSDKResultCallback callback) {
        // Fails at once, before shareTo returns, with ResultCode.Failed and "unsupported".
        callback.onResult(ResultCode.Failed, "unsupported");
    }
}
