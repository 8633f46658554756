/*
 * Turns SDK actions into analytics events and posts them as JSON over HTTP. Each named method
 * flattens its arguments into an extra object, and enqueue wraps it with ac_type and a timestamp.
 * The event then waits in pending until BasicEnvironment.create triggers onEnvironmentReady, or
 * goes straight to post. Base info and the collector URL are added on the sender thread at post
 * time, so they reflect the environment and consent at that moment.
 */
package com.misarel.gsp.android.dc;

import android.util.Log;

import com.misarel.gsp.android.BasicEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records analytics events. Each event carries the environment's base info and is posted as JSON
 * to the collector; events recorded before the environment exists wait and are sent after it.
 */
public class GspDcAgent {
    private static final String TAG = "GspDcAgent";
    private static final GspDcAgent instance = new GspDcAgent();

    /**
     * One thread, so events are posted one at a time in the order they were handed over.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final List<JSONObject> pending = new ArrayList<>();
    /**
     * Read when an event is posted, not when it is recorded, so setConsent also affects events
     * still queued.
     */
    private volatile boolean consent = false;

    public static GspDcAgent getInstance() {
        return instance;
    }

    /**
     * Booleans and ints are sent as text: flag true and logIndex 3 become "true" and "3".
     */
    public void dcLogin(String channel, String step, String result, String message, String channelUid, boolean flag,
                        int logIndex) {
        send("login", "channel", channel, "step", step, "result", result, "message", message, "channel_uid", channelUid,
                "flag", String.valueOf(flag), "log_index", String.valueOf(logIndex));
    }

    public void dcBind(String loginChannel, String bindChannel, String channelUid, String boundUid, String step,
                       String message, String result) {
        send("bind", "login_channel", loginChannel, "bind_channel", bindChannel, "channel_uid", channelUid,
                "bind_uid", boundUid, "step", step, "message", message, "result", result);
    }

    public void dcLogout(String channel, String step, String message, String result) {
        send("logout", "channel", channel, "step", step, "message", message, "result", result);
    }

    public void dcPush(String step, String msg) {
        send("push", "step", step, "message", msg);
    }

    public void dcShare(Map<String, String> map) {
        record("share", map);
    }

    /** A custom event; the map may be null. */
    public void record(String acType, Map<String, String> map) {
        JSONObject extra = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                put(extra, entry.getKey(), entry.getValue());
            }
        }
        enqueue(acType, extra);
    }

    /** "1" allows device ids in the events, "0" leaves them out. */
    public void setConsent(String consent) {
        // Only the exact string "1" enables consent; null, "0" or any other text disables it.
        this.consent = "1".equals(consent);
    }

    /** The base info as JSON-object text ("{}" before the environment exists). */
    public String getDcBaseInfo() {
        BasicEnvironment environment = BasicEnvironment.getInstance();
        try {
            return environment.isCreated() ? environment.baseInfo(consent).toString() : "{}";
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** Called once the environment exists: sends what waited for it. */
    public void onEnvironmentReady() {
        List<JSONObject> waiting;
        // Copy and clear under the same lock enqueue uses, then post outside it; by now isCreated
        // is true, so new events bypass the list.
        synchronized (pending) {
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (JSONObject event : waiting) {
            post(event);
        }
    }

    private void send(String acType, String... pairs) {
        JSONObject extra = new JSONObject();
        // Reads key/value pairs; an odd trailing key is dropped, e.g. three arguments give one
        // pair.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            put(extra, pairs[i], pairs[i + 1]);
        }
        enqueue(acType, extra);
    }

    private void enqueue(String acType, JSONObject extra) {
        JSONObject event = new JSONObject();
        put(event, "ac_type", acType);
        // Taken at record time, so events that waited keep the time they happened.
        put(event, "ts", String.valueOf(System.currentTimeMillis()));
        try {
            event.put("extra", extra);
        } catch (JSONException e) {
            // the key is never null
        }
        // The created check and the add share the lock the flush takes, so an event recorded
        // during create either lands in the list before it is copied or sees created and posts
        // directly.
        synchronized (pending) {
            if (!BasicEnvironment.getInstance().isCreated()) {
                pending.add(event);
                return;
            }
        }
        post(event);
    }

    private void post(final JSONObject event) {
        final BasicEnvironment environment = BasicEnvironment.getInstance();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Built here on the sender thread, with the current player, level and consent.
                    event.put("base", environment.baseInfo(consent));
                    conn = (HttpURLConnection) new URL(environment.getDcUrl()).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(event.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Reading the status completes the exchange; its value is not used.
                    conn.getResponseCode();
                } catch (Exception e) {
                    Log.w(TAG, "event not sent: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void put(JSONObject object, String key, String value) {
        try {
            // Null values are stored as "" so every key is present in the JSON.
            object.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            // keys are never null
        }
    }
}
