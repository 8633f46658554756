/*
 * Constructs SdkUnityClient on the Game helper's activity, calls its static login as a guest, and
 * waits for the first message UnityPlayer records. It then checks the target object, the method,
 * and the JSON event body.
 */
package com.misarel.hei.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.misarel.hei.Await;
import com.misarel.hei.Game;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Unity game calls SdkUnityClient and gets each result as JSON through UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Test
    public void resultsReachUnityAsJson() throws Exception {
        Game game = new Game();
        // The instance is not kept; constructing it comes before the static login call.
        new SdkUnityClient(game.activity);
        SdkUnityClient.login("guest");
        Await.until(() -> !UnityPlayer.messages.isEmpty());
        // A limit of 3 splits only at the first two pipes, so any '|' inside the JSON body stays
        // in message[2].
        String[] message = UnityPlayer.messages.get(0).split("\\|", 3);
        assertEquals("HeGameSDK", message[0]);
        assertEquals("ForwardEvent", message[1]);
        JSONObject login = new JSONObject(message[2]);
        assertEquals("OnLogin", login.getString("EventName"));
        assertEquals(1, login.getInt("States"));
        // UserInfo is a JSON string nested inside the event JSON, so it is parsed a second time to
        // reach heiToken.
        assertFalse(new JSONObject(login.getString("UserInfo")).getString("heiToken").isEmpty());
    }
}
