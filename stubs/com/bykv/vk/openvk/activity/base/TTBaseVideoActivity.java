/*
 * Stand-in for the Toutiao (Pangle) ad SDK (com.bykv.vk.openvk), which is not served anywhere
 * here. Ad services are not rebuilt: this plain stand-in fills every code id once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.bykv.vk.openvk.activity.base;

import android.app.Activity;

/** The SDK's own video screen. */
public class TTBaseVideoActivity extends Activity {
}
