package com.misarel.gsp.android.exception;

/**
 * The analytics environment could not be created.
 */
public class GspException extends Exception {
    /**
     * Thrown by BasicEnvironment.create when a required argument is null or empty.
     */
    public GspException(String message) {
        super(message);
    }
}
