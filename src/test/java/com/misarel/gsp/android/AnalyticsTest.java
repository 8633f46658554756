package com.misarel.gsp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest {

    private static JSONObject event(StandInServer server, String acType) throws Exception {
        for (StandInServer.Request request : server.received("/dc/")) {
            JSONObject event = new JSONObject(request.text());
            if (event.getString("ac_type").equals(acType)) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void eventsCarryBaseInfoAndWaitForTheEnvironment() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HeSDKBuilder builder = HeSDKBuilder.getInstance();
        builder.create(app);
        GspDcAgent.getInstance().record("before_create", Collections.singletonMap("k", "v"));
        assertEquals("{}", GspDcAgent.getInstance().getDcBaseInfo());

        BasicEnvironment.dcHost = builder.getDcHost();
        BasicEnvironment.create(app, builder.getDcAppId(), builder.getDCServerNode(), builder.getDcAppId(),
                builder.getDcPlatform(), builder.getSubPlatform(), builder.getZoneId(), builder.getServerId(),
                builder.getServerName());
        GspMetaHive.getInstance().registerUserInfo(() -> "17");
        BasicEnvironment.getInstance().changeGameUserId("role-1", "Cat");
        GspDcAgent.getInstance().dcLogin("wechat", "login_start", "", "", "", false, 1);

        Await.until(() -> server.received("/dc/").size() >= 2);
        JSONObject before = event(server, "before_create");
        assertEquals("v", before.getJSONObject("extra").getString("k"));
        JSONObject login = event(server, "login");
        assertEquals("login_start", login.getJSONObject("extra").getString("step"));
        JSONObject base = login.getJSONObject("base");
        assertEquals("10001", base.getString("dc_app_id"));
        assertEquals("catdetective_android", base.getString("platform"));
        assertEquals("1", base.getString("zone_id"));
        assertEquals("role-1", base.getString("user_id"));
        assertEquals("17", base.getString("level"));
        assertEquals(GspMetaInfo.getInstance().getSessionUuid(), base.getString("session_id"));
        // without consent no device id is sent; with it, it is
        assertFalse(base.has("device_id"));
        GspDcAgent.getInstance().setConsent("1");
        assertTrue(new JSONObject(GspDcAgent.getInstance().getDcBaseInfo()).has("device_id"));
    }
}
