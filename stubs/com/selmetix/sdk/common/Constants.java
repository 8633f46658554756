/*
 * Stand-in for the Sigmob-style ad SDK (com.selmetix.windad), which is not served anywhere here.
 * Ad services are not rebuilt: this plain stand-in serves every placement itself, answering on
 * the main thread as the SDK does.
 */
package com.selmetix.sdk.common;

public class Constants {
    /** The SDK's mock mode, off. */
    public static boolean IS_MOCK = false;
}
