package com.misarel.hei.android.volley.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Result of a VolleyRequest call, on the main thread: the body text with the raw response, or the
 * error.
 */
public interface VolleyCallBack {
    void onResponse(String response, NetworkResponse networkResponse);

    void onErrorResponse(VolleyError volleyError);
}
