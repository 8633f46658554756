/*
 * Keeps one process-wide set of analytics context (the game's ids, the server node, the current
 * player and the app) and turns it into the base JSON of each event. create checks and fills the
 * shared instance, then has GspDcAgent post the events that waited for it. Player ids may be set
 * before or after create.
 */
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

    /**
     * Built eagerly and never replaced: create fills this object in place, so references taken
     * from getInstance before create see the later values.
     */
    private static final BasicEnvironment instance = new BasicEnvironment();

    private Application application;
    private String appId;
    private DcServerNode serverNode;
    private String dcAppId;
    private String platform;
    private String subPlatform;
    private String zoneId;
    private String serverId;
    private String serverName;
    /**
     * Player fields start as "" and the setters map null to "", so baseInfo never writes null for
     * them.
     */
    private String userId = "";
    private String userName = "";
    private String level = "";

    private BasicEnvironment() {
    }

    /**
     * Creates the environment; events recorded before this are sent now.
     */
    public static BasicEnvironment create(Application application, String appId, DcServerNode serverNode,
                                          String dcAppId, String platform, String subPlatform, String zoneId,
                                          String serverId, String serverName) throws GspException {
        // Checked before any field is touched, so a rejected call leaves earlier values in place;
        // appId, subPlatform, zone and server values may be null or empty.
        if (application == null || serverNode == null || TextUtils.isEmpty(dcAppId) || TextUtils.isEmpty(platform)) {
            throw new GspException("application, server node, dc app id and platform are required");
        }
        // Same monitor as the synchronized instance methods, so baseInfo and isCreated never see a
        // half-filled set; calling create again overwrites every field.
        synchronized (instance) {
            instance.appId = appId;
            instance.serverNode = serverNode;
            instance.dcAppId = dcAppId;
            instance.platform = platform;
            instance.subPlatform = subPlatform;
            instance.zoneId = zoneId;
            instance.serverId = serverId;
            instance.serverName = serverName;
            instance.application = application;
        }
        // Runs after the lock is released and after application is set, so the agent's isCreated
        // check is already true when it flushes.
        GspDcAgent.getInstance().onEnvironmentReady();
        return instance;
    }

    /** The environment; it takes the player's ids at any time, and sends events once created. */
    public static BasicEnvironment getInstance() {
        return instance;
    }

    public synchronized boolean isCreated() {
        return application != null;
    }

    public synchronized void changeGameUserId(String userId, String userName, String level) {
        changeGameUserId(userId, userName);
        this.level = level == null ? "" : level;
    }

    public synchronized void changeGameUserId(String userId, String userName) {
        this.userId = userId == null ? "" : userId;
        this.userName = userName == null ? "" : userName;
    }

    /** Where events go. */
    public String getDcUrl() {
        // Example: dcHost null or "" with node CN gives CN's URL, and any non-empty dcHost wins;
        // with dcHost empty this reads serverNode, so create must have run.
        return TextUtils.isEmpty(dcHost) ? serverNode.getDcUrl() : dcHost;
    }

    /**
     * The info sent with every event; device ids only with consent.
     */
    public synchronized JSONObject baseInfo(boolean consent) throws JSONException {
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
        // A non-empty level from the registered callback wins: callback "12" and stored "10" give
        // "12", while no callback gives "" and the stored level is sent.
        String current = GspMetaHive.getInstance().getLevel();
        info.put("level", TextUtils.isEmpty(current) ? level : current);
        info.put("session_id", GspMetaInfo.getInstance().getSessionUuid());
        info.put("package", application.getPackageName());
        info.put("app_version", versionName());
        info.put("device_model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        // Consent is sent as "1" or "0"; device_id is added only with consent, and a null
        // ANDROID_ID is sent as "".
        info.put("consent", consent ? "1" : "0");
        if (consent) {
            String deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            info.put("device_id", deviceId == null ? "" : deviceId);
        }
        return info;
    }

    /**
     * Falls back to "" when versionName is null or when the package lookup throws.
     */
    private String versionName() {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
