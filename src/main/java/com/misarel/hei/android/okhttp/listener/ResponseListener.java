package com.misarel.hei.android.okhttp.listener;

/**
 * Result of an HttpRequest call, delivered on the main thread: the body text with a null error, or
 * an error (transport failure or a non-2xx status).
 */
public interface ResponseListener {
    /**
     * On a non-2xx status both are set: the body text and the error.
     */
    void onResponse(String response, Exception error);
}
