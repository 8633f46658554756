/*
 * Loads the SDK's asset settings once, through create, which HeSDKApplication.onCreate calls in
 * the main process. Alongside them it holds session state (server, user, level, login, channels)
 * that other code sets later. create also decides the debug logging mode, splits the supported
 * channel list into sdkLibs, and copies the analytics ids into HeSDKBaseInfo. The server id,
 * server name and zone getters fall back to defaults when the stored value is empty. Language and
 * country come from the current default Locale. Before create runs, most fields are null or keep
 * their initial values.
 */
package com.misarel.hei.android;

import android.app.Application;
import android.text.TextUtils;

import com.misarel.gsp.android.dc.model.DcServerNode;
import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;

import java.util.Locale;

/**
 * @name HeSDKBuilder
 * @description 参数读取类库
 * 该类库功能：
 * 1、读取SDK基础配置参数
 */
public class HeSDKBuilder {
    /**
     * Static and shared by every instance. Filled from gsp_channel_names by create; an empty array
     * when that key is blank.
     */
    private static String[] sdkLibs;         //SDK库文件集合
    private Application mApplication;
    private String channelName; //渠道名
    private String version = "0";                 //版本号
    private String appId = "";                     //作品id
    private String dcAppId = "";                     //打点id
    private String dcHost;                     //打点host
    private boolean isDebug = false;                     //是否处于调试状态
    private String mainClassName;                     //应用程序主类
    private String screenOrientation;             //游戏屏幕方向
    private String platform;                     //平台
    private String dcPlatform;                     //打点平台

    private String serverId;
    private String serverName;
    private String zoneId;
    private String userId;
    private String userName;
    private String subplatform; //subplatform

    /**
     * Only stored here; it changes only through setLogin.
     */
    private  boolean isLogin = false;//是否已登录

    /**
     * Starts as "0" and is replaced by setLevel.
     */
    private String level = "0";

    private String lang = ""; //语言

    private String serverNode; //打点节点

    private String loginChannelName;//登录渠道

    private String payChannelName;//支付渠道

    private String bindChannelName;//绑定账号

    private boolean initDcSuccess = false; //初始化打点

    private String expireTime = ""; //expireTime 过期时间

    private String advert = ""; //广告列表

    private String quary = ""; //路由参数
    private String cubeId = ""; //cube id

    private boolean isQaEnv   = false;  // 是否参与QA白包环境

    private int logIndex = 0;


    /**
     * Public, created lazily by getInstance with no locking.
     */
    public static HeSDKBuilder instance = null;

    private HeSDKBuilder() {
    }

    public static HeSDKBuilder getInstance() {
        if (instance == null) {
            instance = new HeSDKBuilder();
        }
        return instance;
    }

    /**
     * Every value comes from PropertiesUtils' asset config by key. Calling create again overwrites
     * any values set earlier through setters, such as setServerId.
     */
    public void create(Application application) {
        this.mApplication = application;
        // These server and zone values are only initial ones. Setters may replace them, and the
        // getters substitute defaults when they are empty.
        zoneId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_default_zone_id");
        serverId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_default_server_id");
        serverName = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_default_server_name");
        serverNode = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_dc_serverNode");
        subplatform = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_dc_subplatform");
        dcAppId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_dc_appid");
        appId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "appId");
        dcPlatform = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_dc_platform");
        platform = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "dc_platform");
        dcHost = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_schema_analytics_host");


        screenOrientation = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "screenOrientation");
        mainClassName = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_main_class");
        channelName = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_channel_name");
        advert = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_class_names_ads");
        cubeId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_cube_appid");

        String qaTestStr = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_qa_test"); // 白包
        // Only the exact text "true" enables the QA flag; "TRUE" or "1" leave it false.
        if (!TextUtils.isEmpty(qaTestStr) && qaTestStr.equals("true")) {
            isQaEnv = true;
        }

        String channelNames = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gsp_channel_names");   // SDK支持渠道ID
        if (!TextUtils.isEmpty(channelNames)) {
            // Splits on commas without trimming, and String.split drops trailing empties. For
            // example, "a,,b, c," gives ["a", "", "b", " c"].
            HeSDKBuilder.sdkLibs = channelNames.split(",");
        } else {
            HeSDKBuilder.sdkLibs = new String[0];
        }
        // Falls back to channel "he" when gsp_channel_name is blank. The splash screen looks up
        // its channel adapter by this name.
        if (TextUtils.isEmpty(channelName)) {
            channelName = "he";
        }
        HeLog.d("HeSDKBuilder.channelNames==" + channelNames);
        String isQa = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application, "gts_testModule"); // 测试模式
        // Only the exact "true" turns debug on. It sets isDebug, enables HeLog debug mode and
        // output, and sets the static HttpRequest.DEBUGMODE. Nothing here turns them off again.
        if (!TextUtils.isEmpty(isQa) && isQa.equals("true")) {
            isDebug = true;
            com.misarel.hei.android.utils.HeLog.setDebugMode(true);
            com.misarel.hei.android.utils.HeLog.setOnLog(true);
            HttpRequest.DEBUGMODE = true;
            HeLog.d("开启debug 日志模式");
        }
        // HeSDKBaseInfo receives these four ids only after create has read them. The user id and
        // privacy consent are not copied.
        HeSDKBaseInfo.getInstance().setDcAppId(dcAppId);
        HeSDKBaseInfo.getInstance().setDcPlatform(dcPlatform);
        HeSDKBaseInfo.getInstance().setServerNode(serverNode);
        HeSDKBaseInfo.getInstance().setAppId(appId);
    }

    // 是否处于调试阶段
    public boolean isDebug() {
        // Reflects only the gts_testModule setting read in create; it stays false until then.
        return isDebug;
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getMainClassName() {
        return mainClassName;
    }

    public String getAppId() {
        return appId;
    }

    public String getDcAppId() {
        return dcAppId;
    }

    public String getDcHost() {
        return dcHost;
    }

    public String getOrientation() {
        return screenOrientation;
    }

    public String getDcPlatform() {
        return dcPlatform;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    /**
     * version starts as "0" and is never read from config; only this setter changes it.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Replaces null with an empty array, so callers can iterate even if create has not run yet.
     */
    public String[] getSdkLibs() {
        if (HeSDKBuilder.sdkLibs == null) {
            HeSDKBuilder.sdkLibs = new String[0];
        }
        return HeSDKBuilder.sdkLibs;
    }

    public String getLanguage() {
        // Reads Locale.getDefault on every call, so the result follows the current default locale,
        // not the lang field.
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public String getCountry() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    public String getServerId() {
        // Returns "0" when the id is null or empty.
        return TextUtils.isEmpty(serverId)? "0" : serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        // Returns the fixed name "hei Game Server" when no name is stored.
        return TextUtils.isEmpty(serverName)? "hei Game Server" : serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getZoneId() {
        // Returns "0" when the zone id is null or empty.
        return TextUtils.isEmpty(zoneId)? "0" : zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getServerNode() {
        return serverNode;
    }

    public String getSubPlatform() {
        return subplatform;
    }

    public DcServerNode getDCServerNode() {
        // Converts the configured serverNode text with DcServerNode.valueOf, so the config value
        // must be one that DcServerNode accepts.
        return DcServerNode.valueOf(serverNode);
    }


    public String getLoginChannelName() {
        return loginChannelName;
    }

    public void setLoginChannelName(String loginChannelName) {
        this.loginChannelName = loginChannelName;
    }

    public String getPayChannelName() {
        return payChannelName;
    }

    public void setPayChannelName(String payChannelName) {
        this.payChannelName = payChannelName;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getBindChannelName() {
        return bindChannelName;
    }

    public void setBindChannelName(String bindChannelName) {
        this.bindChannelName = bindChannelName;
    }

    public boolean isInitDcSuccess() {
        // Only records what a caller reports through setInitDcSuccess; create never sets it.
        return initDcSuccess;
    }

    public void setInitDcSuccess(boolean initDcSuccess) {
        this.initDcSuccess = initDcSuccess;
    }
    /**
     * A plain stored number, starting at 0; only setLogIndex changes it.
     */
    public int getLogIndex() {
        return logIndex;
    }

    public void setLogIndex(int logIndex) {
        this.logIndex = logIndex;
    }

    public String getAdvert() {
        return advert;
    }

    public String getQuary() {
        // Starts empty and changes only through setQuary.
        return quary;
    }

    public void setQuary(String quary) {
        this.quary = quary;
    }

    public String getCubeId() {
        return cubeId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
    public boolean isQaEnv() {
        // True only when gsp_qa_test was exactly "true" in create.
        return this.isQaEnv;
    }
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
