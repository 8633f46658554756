/*
 * Sends a device's push token and topic tags to a push server as signed POST requests, and mirrors
 * each successful result in shared preferences. Every request builds its parameters, adds a
 * millisecond timestamp, computes a sign from them with SignUtils and then appends that sign. All
 * calls go through the one instance from getInstance, so they share the host set by setPushHost
 * and a header set built on first use. The host must be set before any request, because each URL
 * is that host with a path appended to it. Saved topics are kept as a JSON array string:
 * registering replaces it with the sent set, and deleting removes the sent names from it.
 */
package com.misarel.hei.net.push;

import android.content.Context;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.SignUtils;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.android.utils.UDIDUtils;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class HeSDKPushSeverHelper {

  /**
   * Created on the first getInstance call and returned by every later call.
   */
  private static HeSDKPushSeverHelper mInstance = null;
  /**
   * Paths are appended directly, so a host ending in "/" gives host + "api/push/updateToken"; left
   * empty, the URL is only the path.
   */
  private String pushHost = "";
  private static final String TAG = "[HeSDKPushSeverHelper] ";
  /**
   * Header cache that is filled once and then reused, so the values read on that first call stay
   * fixed for later requests.
   */
  private Parameter parameter = null;

  private static final String SignSecret = "YOUR_SIGN_SECRET";

  private HeSDKPushSeverHelper() {
  }

  public static HeSDKPushSeverHelper getInstance() {
    if (mInstance == null) {
      mInstance = new HeSDKPushSeverHelper();
    }
    return mInstance;
  }

  /**
   * 注册token
   */
  public void regPushToken(final Context context, String appId, final String gameUserId, final String token, String channelName) {
    String url_token = getPushHost() + "api/push/updateToken";
    Parameter parameter_request = new Parameter();
    parameter_request.add("appId", appId);
    parameter_request.add("userId", gameUserId);
    parameter_request.add("token", token);
    parameter_request.add("channelName", channelName);
    // Added before signing, so the timestamp is part of the data the sign is computed from.
    parameter_request.add("time", System.currentTimeMillis() + "");
    // The sign is computed from the parameters added so far, so "sign" must be added after them
    // and not before.
    String sign = SignUtils.doSign(parameter_request, SignSecret);
    parameter_request.add("sign", sign);
    HttpRequest.POST(context, url_token, getHeSDKHeader(context), parameter_request, new ResponseListener() {
      @Override
      public void onResponse(String response, Exception error) {
        if (error == null) {
          HeLog.d(TAG + "regPushToken : " + response);
          // The token and user are saved only when the request succeeds; after a failure the
          // previously saved pair stays.
          HeSharedPreferences.put(context, "notification_token", token);
          HeSharedPreferences.put(context, "notification_userId", gameUserId);
        } else {
          HeLog.d(TAG + "regPushToken 请求失败: " + response);
        }

      }
    });

  }

  /**
   * 注册推送主题
   */
  public void regPushTopic(final Context context, String appId, String gameUserId, String token, String channelName, final Set<String> topic) {
    JSONArray array = new JSONArray();
    // The tags follow the Set's iteration order, and an empty set is sent as "[]".
    for (String s : topic) {
      array.put(s);
    }
    String url_tag_add = getPushHost() + "api/push/updateTag";
    Parameter parameter_request = new Parameter();
    parameter_request.add("appId", appId);
    parameter_request.add("userId", gameUserId);
    parameter_request.add("tags", array.toString());
    parameter_request.add("time", System.currentTimeMillis() + "");
    String sign = SignUtils.doSign(parameter_request, SignSecret);
    parameter_request.add("sign", sign);
    HttpRequest.POST(context, url_tag_add, getHeSDKHeader(context), parameter_request, new ResponseListener() {
      @Override
      public void onResponse(String response, Exception error) {
        if (error == null) {
          HeLog.d(TAG + "regPushTopic : " + response);
          // This replaces the saved topics with exactly this set instead of merging, e.g. saved
          // ["a"] followed by registering {"b"} leaves ["b"].
          HeSharedPreferences.put(context, "notification_topics", array.toString());
        } else {
          HeLog.d(TAG + "regPushTopic 请求失败: " + response);
        }
      }
    });

  }

  /**
   * 删除推送主题
   */
  public void deletePushTopic(final Context context, String appId, String gameUserId, String token, String channelName, final Set<String> topic) {
    JSONArray array = new JSONArray();
    for (String s : topic) {
      array.put(s);
    }
    String url_tag_del = getPushHost() + "api/push/deleteTag";
    Parameter parameter_request = new Parameter();
    parameter_request.add("appId", appId);
    parameter_request.add("userId", gameUserId);
    parameter_request.add("tags", array.toString());
    parameter_request.add("time", System.currentTimeMillis() + "");
    String sign = SignUtils.doSign(parameter_request, SignSecret);
    parameter_request.add("sign", sign);
    HttpRequest.POST(context, url_tag_del, getHeSDKHeader(context), parameter_request, new ResponseListener() {
      @Override
      public void onResponse(String response, Exception error) {
        if (error == null) {
          HeLog.d(TAG + "regPushTopic : " + response);
          // After a delete the saved topics keep only those that were not removed.
          JSONArray kept = new JSONArray();
          try {
            JSONArray saved = new JSONArray(HeSharedPreferences.getString(context, "notification_topics"));
            for (int i = 0; i < saved.length(); i++) {
              // Each saved name is kept unless it was in the deleted set, e.g. saved ["a","b","c"]
              // with {"b"} deleted keeps ["a","c"].
              if (!topic.contains(saved.getString(i))) {
                kept.put(saved.getString(i));
              }
            }
          } catch (JSONException e) {
            // nothing saved yet, so nothing is kept
          }
          // This is written even when the try block kept nothing, so the stored value becomes
          // "[]".
          HeSharedPreferences.put(context, "notification_topics", kept.toString());
        } else {
          HeLog.d(TAG + "regPushTopic 请求失败: " + response);
        }
      }
    });

  }

  /**
   * push推送接口地址
   */
  public String getPushHost() {
    return pushHost;
  }

  public void setPushHost(String pushHost) {
    this.pushHost = pushHost;
  }


  /**
   * header
   */
  private Parameter getHeSDKHeader(Context context) {
    // Only the first call builds the header, so the context passed on that call supplies the
    // device id, the asset config values and the version name.
    if (parameter == null) {
      parameter = new Parameter();
      parameter.add("sdk-udid", UDIDUtils.getAndroidId(context));
      parameter.add("sdk-appid", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId"));
      parameter.add("sdk-channelname", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_channel_name"));
      parameter.add("sdk-platform", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_platform"));
      parameter.add("sdk-gameversion", SysUtils.getVersionName(context));
    }
    return parameter;
  }

}
