package com.misarel.hei.android.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package.
 */
public class RR {

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return get(context, name, "id");
    }

    public static int color(Context context, String name) {
        return get(context, name, "color");
    }

    public static int drawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int string(Context context, String name) {
        return get(context, name, "string");
    }

    /**
     * The string's text, or "" when there is no such string.
     */
    public static String stringTo(Context context, String name) {
        int id = string(context, name);
        return id == 0 ? "" : context.getString(id);
    }
}
