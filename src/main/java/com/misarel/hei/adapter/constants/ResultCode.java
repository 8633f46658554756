/*
 * The three outcomes an SDK call reports through HeSDKResultCallback.
 */
package com.misarel.hei.adapter.constants;

public enum ResultCode {
    Success, Cancel, Failed
}
