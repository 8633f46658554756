package com.misarel.hei.android.volley.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.misarel.hei.android.okhttp.util.Parameter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's Volley calls; the caller gets the raw NetworkResponse beside the text.
 */
public class VolleyRequest {
    private static RequestQueue queue;

    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /** Form POST of the parameters (params come before headers). */
    public static void POST(Context context, String url, String tag, final Parameter params, final Parameter headers,
                            final VolleyCallBack callBack) {
        final NetworkResponse[] raw = new NetworkResponse[1];
        Request<String> request = new Request<String>(Request.Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params == null ? new HashMap<String, String>() : params.getParams();
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers == null ? new HashMap<String, String>() : headers.getParams();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                raw[0] = response;
                return Response.success(new String(response.data, StandardCharsets.ISO_8859_1),
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String response) {
                callBack.onResponse(response, raw[0]);
            }
        };
        request.setTag(tag);
        request.setShouldCache(false);
        queue(context).add(request);
    }
}
