/*
 * Keeps name/value pairs in insertion order in a LinkedHashMap and can turn them into a
 * JSONObject; HttpRequest reads the map for form fields, query parameters and headers.
 */
package com.misarel.hei.android.okhttp.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered name/value pairs: request parameters or headers.
 */
public class Parameter {
    private final Map<String, String> params = new LinkedHashMap<>();

    public Parameter add(String key, String value) {
        // A null value is stored as an empty string; adding a key again replaces its value but
        // keeps its first position.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public String get(String key) {
        return params.get(key);
    }

    public Map<String, String> getParams() {
        // Returns the live map, so any change the caller makes to it changes this Parameter.
        return params;
    }

    public JSONObject toParameterJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // keys are never null here
            }
        }
        return json;
    }
}
