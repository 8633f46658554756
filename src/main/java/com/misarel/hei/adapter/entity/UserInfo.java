/*
 * Carries two kinds of data in one mutable bean. One is a game role, which round-trips through
 * getEntry and toJson; the other is the logged-in account with channel ids, tokens and profile,
 * which only the setters fill. Every string starts as "", so getters return "" rather than null
 * unless a setter stores null.
 */
package com.misarel.hei.adapter.entity;

import org.json.JSONObject;

/**
 * A game role (from the game's role JSON) and the logged-in account.
 */
public class UserInfo {
    /**
     * The role's id under JSON key "userID"; distinct from userId below, which the JSON methods
     * never read or write.
     */
    private String userID = "";
    private String userName = "";
    private String level = "";
    private String gameZoneId = "";
    private String gameZoneName = "";
    private String type = "";
    private String roleCTime = "";
    /**
     * Starts false; only setLogin changes it.
     */
    private boolean login;
    private String userId = "";
    /**
     * This and the account fields after it stay out of toJson, so serialising a role never carries
     * tokens.
     */
    private String heiToken = "";
    private String channelUid = "";
    private String channelToken = "";
    private String channelUserName = "";
    /**
     * Text like every other account field; no format is checked.
     */
    private String expireTime = "";
    private String gender = "";
    private String province = "";
    private String city = "";
    private String country = "";
    private String headimgurl = "";
    private String privilege = "";
    private String unionid = "";

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeiToken() {
        return heiToken;
    }

    public void setHeiToken(String heiToken) {
        this.heiToken = heiToken;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /** The role from the game's JSON; missing keys read as "". */
    public static UserInfo getEntry(String json) {
        // A fresh object, so any field not read below stays "", and a failed parse returns a role
        // of empty strings.
        UserInfo user = new UserInfo();
        try {
            // Malformed text throws here, before any field is assigned; optString does not throw,
            // so the result is either fully read or all defaults.
            JSONObject object = new JSONObject(json);
            // optString gives "" for a missing key and text for other types, e.g. {"level":12}
            // yields level "12".
            user.userID = object.optString("userID");
            user.userName = object.optString("userName");
            user.level = object.optString("level");
            user.gameZoneId = object.optString("gameZoneId");
            user.gameZoneName = object.optString("gameZoneName");
            user.type = object.optString("type");
            user.roleCTime = object.optString("roleCTime");
        } catch (Exception e) {
            // an unreadable role keeps the empty defaults
        }
        return user;
    }

    /** The role as the game's JSON. */
    public String toJson() {
        // Writes only the seven role keys, the same ones getEntry reads, so
        // getEntry(role.toJson()) restores the role fields.
        JSONObject object = new JSONObject();
        try {
            object.put("userID", userID);
            object.put("userName", userName);
            object.put("level", level);
            object.put("gameZoneId", gameZoneId);
            object.put("gameZoneName", gameZoneName);
            object.put("type", type);
            object.put("roleCTime", roleCTime);
        } catch (Exception e) {
            // keys are never null
        }
        return object.toString();
    }
}
