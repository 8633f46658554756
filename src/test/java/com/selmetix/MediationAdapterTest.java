/*
 * Runs ad-network adapters through the same steps the ad SDK takes, using reflection and no
 * compile-time link to any adapter. Each step is: create by class name, attach a connector that
 * logs every callback as a string, initialise, wait for isInit, load into a FrameLayout, and show
 * only if the ad is ready. WindAds is started once, and every cycle shares one activity. The
 * strategy helper turns a placement id and flat key/value pairs into an ADStrategy. The last case
 * leaves out unitId and expects a lone load failure.
 */
package com.selmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.misarel.hei.Await;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.WindAdOptions;
import com.selmetix.windad.base.WindAdAdapter;
import com.selmetix.windad.base.WindAdConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's example: does the ad SDK's part for the mediation adapters (create by
 * class name, connect, initialise, load, show) and prints what each adapter reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationAdapterTest {

    /** One load and show cycle of an adapter; returns the connector events in order. */
    private static List<String> cycle(Activity activity, String className, ADStrategy strategy) throws Exception {
        // Each callback adds one entry, and failure entries carry the error's string form. That is
        // why the waits search the joined list for "failed" instead of matching a fixed entry.
        final List<String> events = new ArrayList<>();
        // newInstance needs a public no-argument constructor, and a wrong class name throws
        // ClassNotFoundException out of the test.
        WindAdAdapter adapter = (WindAdAdapter) Class.forName(className).newInstance();
        // The connector is attached first; every later step reports through it.
        adapter.initWithAdConnector(new WindAdConnector<WindAdAdapter>() {
            public void adapterDidInitSuccess(WindAdAdapter a, ADStrategy s) { events.add("init"); }
            public void adapterDidInitFail(WindAdAdapter a, ADStrategy s, WindAdAdapterError e) { events.add("init failed " + e); }
            public void adapterDidLoadAdSuccessAd(WindAdAdapter a, ADStrategy s) { events.add("loaded"); }
            public void adapterDidFailToLoadAd(WindAdAdapter a, ADStrategy s, WindAdAdapterError e) { events.add("load failed " + e); }
            public void adapterDidStartPlayingAd(WindAdAdapter a, ADStrategy s) { events.add("start"); }
            public void adapterDidFailToPlayingAd(WindAdAdapter a, ADStrategy s, WindAdAdapterError e) { events.add("play failed " + e); }
            public void adapterDidAdClick(WindAdAdapter a, ADStrategy s) { events.add("click"); }
            // The reward flag is recorded with the close, so "close true" means the ad ended with
            // a reward.
            public void adapterDidCloseAd(WindAdAdapter a, ADStrategy s, boolean reward) { events.add("close " + reward); }
            public void adapterDidSkipAd(WindAdAdapter a, ADStrategy s) { events.add("skip"); }
        });
        adapter.initializeSdk(activity, strategy);
        // Initialisation can finish later than the call returns, so the load waits until isInit
        // reports true.
        Await.until(adapter::isInit);
        FrameLayout container = new FrameLayout(activity);
        // The request carries the strategy's placement id, a fixed user id "player-1" and null as
        // its last argument.
        adapter.loadAd(activity, container, new WindAdRequest(strategy.getPlacement_id(), "player-1", null), strategy);
        // The wait ends on success or on any failure, because "init failed", "load failed" and
        // "play failed" all contain "failed".
        Await.until(() -> events.contains("loaded") || events.toString().contains("failed"));
        // Nothing is shown unless the adapter is ready. With the empty unit the load fails, this
        // branch is skipped, and the list keeps its single entry.
        if (adapter.isReady(strategy)) {
            adapter.presentVideoAd(activity, container, strategy);
            Await.until(() -> events.toString().contains("close") || events.toString().contains("failed"));
        }
        // Prints the simple class name and the events, for example "MintegralRewardVideoAdapter:
        // [init, loaded, start, close true]".
        System.out.println(className.substring(className.lastIndexOf('.') + 1) + ": " + events);
        return events;
    }

    private static ADStrategy strategy(String placementId, Object... options) {
        Map<String, Object> map = new HashMap<>();
        // The i + 1 bound drops a trailing key that has no value: ("unitId", "mtg-unit") gives one
        // entry, and ("unitId") alone gives none.
        for (int i = 0; i + 1 < options.length; i += 2) {
            map.put((String) options[i], options[i + 1]);
        }
        return new ADStrategy(placementId, "network-app", "network-key", map, false);
    }

    @Test
    public void eachNetworkLoadsAndShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad SDK is started once, before any adapter cycle, with an app id, a key and true.
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions("sigmob10001", "local-sigmob-key", true));

        List<String> mintegral = cycle(activity, "com.selmetix.Mintegral.MintegralRewardVideoAdapter",
                strategy("mtg-placement", "unitId", "mtg-unit"));
        assertTrue(mintegral.toString(), mintegral.containsAll(List.of("init", "loaded", "start", "close true")));

        List<String> kuaishou = cycle(activity, "com.selmetix.kuaishou.KuaiShouRewardVideoAdapter", strategy("90010001"));
        assertTrue(kuaishou.toString(), kuaishou.containsAll(List.of("init", "loaded", "start", "close true")));

        List<String> toutiao = cycle(activity, "com.selmetix.toutiao.TouTiaoRewardVideoAdapter", strategy("945000001"));
        assertTrue(toutiao.toString(), toutiao.containsAll(List.of("loaded", "start", "close true")));

        List<String> splash = cycle(activity, "com.selmetix.Mintegral.MintegralSplashAdAdapter",
                strategy("mtg-splash", "unitId", "mtg-splash-unit", "allowSkip", "1", "countdown", "5"));
        assertTrue(splash.toString(), splash.containsAll(List.of("loaded", "start", "close true")));

        // an empty unit fails to load, as the networks do
        List<String> empty = cycle(activity, "com.selmetix.Mintegral.MintegralRewardVideoAdapter", strategy("mtg-placement"));
        // Exactly one entry: no init, start or close entry comes with the load failure, and the
        // show step adds nothing.
        assertEquals(1, empty.size());
        assertTrue(empty.get(0).startsWith("load failed"));
    }
}
