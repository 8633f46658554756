/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which is a whole game
 * engine and is not rebuilt here: UnitySendMessage keeps each message it is sent and logs it.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, as "object|method|message", oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Unity calls the object's method; this only records and logs.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + "|" + method + "|" + message);
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
