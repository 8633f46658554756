package com.misarel.gsp.android;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.dc.model.DcServerNode;
import com.misarel.gsp.android.exception.GspException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics environment: the game's ids and the device, attached to every event. Events are
 * sent to {@link #dcHost} when it is set, else to the server node's collector.
 */
public class BasicEnvironment {
    /** Collector URL that overrides the node's default. */
    public static String dcHost;

    private static BasicEnvironment instance;

    private final Application application;
    private final String appId;
    private final DcServerNode serverNode;
    private final String dcAppId;
    private final String platform;
    private final String subPlatform;
    private final String zoneId;
    private final String serverId;
    private final String serverName;
    private String userId = "";
    private String userName = "";
    private String level = "";

    private BasicEnvironment(Application application, String appId, DcServerNode serverNode, String dcAppId,
                             String platform, String subPlatform, String zoneId, String serverId, String serverName) {
        this.application = application;
        this.appId = appId;
        this.serverNode = serverNode;
        this.dcAppId = dcAppId;
        this.platform = platform;
        this.subPlatform = subPlatform;
        this.zoneId = zoneId;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * Creates the environment; events recorded before this are sent now.
     */
    public static synchronized BasicEnvironment create(Application application, String appId, DcServerNode serverNode,
                                                       String dcAppId, String platform, String subPlatform, String zoneId,
                                                       String serverId, String serverName) throws GspException {
        if (application == null || serverNode == null || TextUtils.isEmpty(dcAppId) || TextUtils.isEmpty(platform)) {
            throw new GspException("application, server node, dc app id and platform are required");
        }
        instance = new BasicEnvironment(application, appId, serverNode, dcAppId, platform, subPlatform, zoneId,
                serverId, serverName);
        GspDcAgent.getInstance().onEnvironmentReady();
        return instance;
    }

    /** The environment, or null before create. */
    public static synchronized BasicEnvironment getInstance() {
        return instance;
    }

    public void changeGameUserId(String userId, String userName, String level) {
        changeGameUserId(userId, userName);
        this.level = level == null ? "" : level;
    }

    public void changeGameUserId(String userId, String userName) {
        this.userId = userId == null ? "" : userId;
        this.userName = userName == null ? "" : userName;
    }

    /** Where events go. */
    public String getDcUrl() {
        return TextUtils.isEmpty(dcHost) ? serverNode.getDcUrl() : dcHost;
    }

    /**
     * The info sent with every event; device ids only with consent.
     */
    public JSONObject baseInfo(boolean consent) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("app_id", appId);
        info.put("dc_app_id", dcAppId);
        info.put("platform", platform);
        info.put("sub_platform", subPlatform);
        info.put("server_node", serverNode.name());
        info.put("zone_id", zoneId);
        info.put("server_id", serverId);
        info.put("server_name", serverName);
        info.put("user_id", userId);
        info.put("user_name", userName);
        String current = GspMetaHive.getInstance().getLevel();
        info.put("level", TextUtils.isEmpty(current) ? level : current);
        info.put("session_id", GspMetaInfo.getInstance().getSessionUuid());
        info.put("package", application.getPackageName());
        info.put("app_version", versionName());
        info.put("device_model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("consent", consent ? "1" : "0");
        if (consent) {
            String deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            info.put("device_id", deviceId == null ? "" : deviceId);
        }
        return info;
    }

    private String versionName() {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
