/*
 * Drives the ad adapter registered under the named key through three steps: an interstitial shown
 * before any load, then a load-and-show cycle for rewarded video, then one for the interstitial.
 * Both callbacks append to one events list. The list is cleared between phases, so each assertion
 * sees only that phase's events, in order.
 */
package com.misarel.hei.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misarel.hei.Await;
import com.misarel.hei.Game;
import com.misarel.hei.adapter.AdAdapterFactory;
import com.misarel.hei.adapter.callback.AdSDKCallback;
import com.misarel.hei.adapter.callback.AdSDKReloadCallback;
import com.misarel.hei.adapter.function.AdvertAdapterBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Sigmob adapter named in the settings, set going with the game activity. */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {
    /**
     * A plain list filled by both callbacks. Entries read "loaded", "load failed <adType>", "event
     * <n>" or "error <code>".
     */
    private final List<String> events = new ArrayList<>();

    private final AdSDKReloadCallback reload = new AdSDKReloadCallback() {
        @Override
        public void onReloadSuccess() {
            events.add("loaded");
        }

        @Override
        public void onReloadFailed(int adType, int stateCode, String msg) {
            events.add("load failed " + adType);
        }
    };

    private final AdSDKCallback show = new AdSDKCallback() {
        @Override
        public void onEvent(int event) {
            events.add("event " + event);
        }

        @Override
        public void onAdError(int code, String msg) {
            events.add("error " + code);
        }
    };

    @Test
    public void rewardedVideoAndInterstitial() {
        Game game = new Game();
        AdvertAdapterBase sigmob = AdAdapterFactory.getInstance().getAdAdapter("Sigmob");

        sigmob.showIntersititalAdvert(game.activity, show);
        // Checked with no wait: showing an interstitial that was never loaded reports error 1
        // before the call returns.
        assertEquals("[error 1]", events.toString());
        events.clear();

        sigmob.reloadVideoAdvert(game.activity, reload);
        Await.until(() -> events.contains("loaded"));
        assertTrue(sigmob.videoAdvertIsLoaded(game.activity));
        sigmob.showVideoAdvert(game.activity, show);
        // Event 5 is the last of the expected video sequence, so once it arrives the whole
        // sequence has been recorded.
        Await.until(() -> events.contains("event 5"));
        assertEquals("[loaded, event 2, event 6, event 5]", events.toString());
        // Showing uses up the loaded video, so another reload is needed before the next show.
        assertFalse(sigmob.videoAdvertIsLoaded(game.activity));
        events.clear();

        sigmob.reloadInterstitialAdvert(game.activity, reload);
        Await.until(() -> events.contains("loaded"));
        sigmob.showIntersititalAdvert(game.activity, show);
        Await.until(() -> events.contains("event 5"));
        // The interstitial sequence has no event 6, unlike the video one.
        assertEquals("[loaded, event 2, event 5]", events.toString());
    }
}
