/*
 * Reports an SDK call's outcome as a ResultCode with a message.
 */
package com.misarel.hei.adapter.callback;

import com.misarel.hei.adapter.constants.ResultCode;

public interface HeSDKResultCallback {
    void onResult(ResultCode resultCode, String msg);
}
