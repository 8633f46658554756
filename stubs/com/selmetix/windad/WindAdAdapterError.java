/*
 * Stand-in for the Sigmob-style ad SDK (com.selmetix.windad), which is not served anywhere here.
 * Ad services are not rebuilt: this plain stand-in serves every placement itself, answering on
 * the main thread as the SDK does.
 */
package com.selmetix.windad;

public class WindAdAdapterError {
    private final int errorCode;
    private final String message;

    public WindAdAdapterError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return errorCode + " " + message;
    }
}
