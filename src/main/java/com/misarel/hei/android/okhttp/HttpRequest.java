/*
 * Builds OkHttp requests for four call styles: form POST, GET with query parameters, GET of a
 * ready URL and POST of a ready body. send runs each one asynchronously on a single shared client
 * with 15-second connect and read timeouts. Each result goes through deliver, which posts the
 * listener call to the main looper, so listeners never run on OkHttp's worker thread. After send
 * enqueues a request, each outcome leads to one listener call, and the body text is still passed
 * on a non-2xx status. A null listener makes a call fire-and-forget.
 */
package com.misarel.hei.android.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.CommonUtils;
import com.misarel.hei.android.utils.HeLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP calls over OkHttp. Results reach the listener on the main thread; a gzip reply is
 * decoded; a non-2xx status is an error.
 */
public class HttpRequest {
    /**
     * When true, send logs each request's method and URL before it is queued.
     */
    public static boolean DEBUGMODE = false;

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * One client is shared by all calls, so OkHttp can reuse its connections and threads across
     * requests.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Form POST of the parameters, with optional headers. */
    public static void POST(Context context, String url, Parameter headers, Parameter params, ResponseListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        // A null Parameter sends an empty form body, still as a POST.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        send(builder(url, headers).post(form.build()), listener);
    }

    /** GET with the parameters in the query string. */
    public static void GET(Context context, String url, Parameter params, ResponseListener listener) {
        HttpUrl parsed = HttpUrl.parse(url);
        // An unparsable URL is reported to the listener as an IOException instead of being thrown
        // to the caller.
        if (parsed == null) {
            deliver(listener, null, new IOException("bad url " + url));
            return;
        }
        HttpUrl.Builder query = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                query.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(new Request.Builder().url(query.build()).get(), listener);
    }

    /** GET of a ready URL, with optional headers. */
    public static void StringGET(Context context, String url, Parameter headers, ResponseListener listener) {
        send(builder(url, headers).get(), listener);
    }

    /** POST of a ready body as it is. */
    public static void StringPOST(Context context, String url, String body, ResponseListener listener) {
        StringPOST(context, url, null, body, listener);
    }

    /** POST of a ready form-encoded body as it is, with optional headers. */
    public static void StringPOST(Context context, String url, Parameter headers, String body, ResponseListener listener) {
        // A null body is sent as an empty one, and the content type is always the form type,
        // whatever the text holds.
        send(builder(url, headers).post(RequestBody.create(body == null ? "" : body, FORM)), listener);
    }

    private static Request.Builder builder(String url, Parameter headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.getParams().entrySet()) {
                // header replaces an earlier value of the same name rather than adding a second
                // one.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    private static void send(Request.Builder builder, final ResponseListener listener) {
        final Request request;
        try {
            // Any exception from build reaches the listener as an error instead of propagating.
            request = builder.build();
        } catch (Exception e) {
            deliver(listener, null, e);
            return;
        }
        if (DEBUGMODE) {
            HeLog.d("[HttpRequest] " + request.method() + " " + request.url());
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response, which frees its connection, whether
                // reading succeeds or fails.
                try (Response r = response) {
                    byte[] bytes = r.body() == null ? new byte[0] : r.body().bytes();
                    // The body is read as UTF-8 text; only when the Content-Encoding header says
                    // gzip is it first unpacked by CommonUtils.
                    String text = "gzip".equalsIgnoreCase(r.header("Content-Encoding"))
                            ? CommonUtils.uncompressToString(bytes, "UTF-8")
                            : new String(bytes, "UTF-8");
                    // A non-2xx status keeps the body text alongside the error; e.g. a 404 gives
                    // its page text and "HTTP 404".
                    if (!r.isSuccessful()) {
                        deliver(listener, text, new IOException("HTTP " + r.code()));
                    } else {
                        deliver(listener, text, null);
                    }
                } catch (Exception e) {
                    deliver(listener, null, e);
                }
            }
        });
    }

    private static void deliver(final ResponseListener listener, final String response, final Exception error) {
        if (listener == null) {
            return;
        }
        // Posting to the main looper means the listener runs after the calling method returns,
        // even for errors found before any network call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response, error);
            }
        });
    }
}
