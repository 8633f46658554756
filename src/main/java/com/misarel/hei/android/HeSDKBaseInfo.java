/*
 * Holds, for the whole process, the analytics platform, server node, app id, analytics app id,
 * user id and privacy-consent flag, created lazily by getInstance. HeSDKBuilder.create fills the
 * first four from the asset config. userId starts as "0" and consent as false until a caller sets
 * them.
 */
package com.misarel.hei.android;

public class HeSDKBaseInfo {
    /**
     * Public and static, so besides getInstance it can also be read or replaced directly.
     */
    public static HeSDKBaseInfo instance = null;
    private String dcPlatform; //打点平台
    private String serverNode; //打点节点
    private String appId = ""; //作品id
    private String dcAppId = ""; //打点id
    /**
     * Starts as "0" rather than null, so readers get a value even before a user id is set.
     */
    private String userId = "0"; //用户id
    private boolean agreePrivacyPolicy = false; //是否同意隐私政策
    private HeSDKBaseInfo() {
    }

    public static HeSDKBaseInfo getInstance() {
        if (instance == null) {
            instance = new HeSDKBaseInfo();
        }
        return instance;
    }
    public String getDcPlatform() {
        return dcPlatform;
    }

    public void setDcPlatform(String dcPlatform) {
        this.dcPlatform = dcPlatform;
    }
    public String getServerNode() {
        return serverNode;
    }

    public void setServerNode(String serverNode) {
        this.serverNode = serverNode;
    }
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDcAppId() {
        return dcAppId;
    }

    public void setDcAppId(String dcAppId) {
        this.dcAppId = dcAppId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isAgreePrivacyPolicy() {
        return agreePrivacyPolicy;
    }

    public void setAgreePrivacyPolicy(boolean agreePrivacyPolicy) {
        this.agreePrivacyPolicy = agreePrivacyPolicy;
    }
}
