/*
 * Checks that an analytics event recorded through GspDcAgent after HeSDKBuilder.create, but before
 * BasicEnvironment.create, is kept rather than lost. Once the environment is created from the
 * builder's settings, the event reaches the server under /dc/ with its extra map and the app id in
 * its base block.
 */
package com.misarel.gsp.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.hei.Await;
import com.misarel.hei.android.HeSDKBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.function.Predicate;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest {

    @Test
    public void anEventRecordedBeforeCreateIsSentOnceTheEnvironmentExists() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HeSDKBuilder builder = HeSDKBuilder.getInstance();
        builder.create(app);
        GspDcAgent.getInstance().record("before_create", Collections.singletonMap("k", "v"));
        // This assertion fixes the state the event was recorded in: the agent has no base info
        // yet.
        assertEquals("{}", GspDcAgent.getInstance().getDcBaseInfo());

        BasicEnvironment.dcHost = builder.getDcHost();
        BasicEnvironment.create(app, builder.getDcAppId(), builder.getDCServerNode(), builder.getDcAppId(),
                builder.getDcPlatform(), builder.getSubPlatform(), builder.getZoneId(), builder.getServerId(),
                builder.getServerName());
        // The quotes make this an exact match on the JSON string value, so a longer event name
        // that contains before_create would not count.
        Predicate<StandInServer.Request> beforeCreate = r -> r.text().contains("\"before_create\"");
        Await.until(() -> server.received("/dc/").stream().anyMatch(beforeCreate));
        // Await only returns once the condition holds, so the same filter runs again here to fetch
        // the matching request's body.
        JSONObject before = new JSONObject(server.received("/dc/").stream().filter(beforeCreate).findFirst().get().text());
        assertEquals("v", before.getJSONObject("extra").getString("k"));
        assertEquals("10001", before.getJSONObject("base").getString("dc_app_id"));
    }
}
