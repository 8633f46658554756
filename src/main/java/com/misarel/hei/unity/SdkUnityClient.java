/*
 * Bridges a Unity game to SdkClient in both directions. The constructor builds the one static
 * client with a callback. Each callback method packs its arguments into a JSON object keyed by
 * "EventName" and sends it to the Unity object held in object, through the method held in
 * callbackName. Every static method forwards a call from Unity to that same client. The
 * constructor must run before any static method, because client stays null until then. A second
 * instance replaces the client for all later static calls.
 */
package com.misarel.hei.unity;

import android.app.Activity;

import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.common.SdkCallback;
import com.misarel.hei.common.SdkClient;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUnityClient {
	private static final String TAG = "[SdkUnityClient] ";
	
	/**
	 * Every event goes to this single Unity method, so the Unity side must dispatch on the
	 * "EventName" value rather than on the method name.
	 */
	private static final String callbackName = "ForwardEvent";
	/**
	 * Not final, but nothing in this class reassigns it, so every message targets this Unity
	 * object.
	 */
	private static String object = "HeGameSDK";
	/**
	 * Static and shared by all forwarding methods; it is assigned only in the constructor, so
	 * those methods throw NullPointerException if called before an instance exists.
	 */
	private static SdkClient client;

	public SdkUnityClient(Activity activity) {
		// The callback is the only path from the SDK back to Unity; each method below builds a
		// fresh JSONObject, so no state carries over between events.
		client = new SdkClient(activity, new SdkCallback() {
			@Override
			public void onPayResult(int status, int errorCode, String orderId, String message, String extra) {
				// The status parameter is written under the key "States", which keeps the key the
				// same as the other events use; extra is written under "PaymentExtend".
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnPayResult");
					data.put("States", status);
					data.put("ErrorCode", errorCode);
					data.put("OrderId", orderId);
					data.put("Message", message);
					data.put("PaymentExtend",extra);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				// Sent outside the try, so Unity still gets a message when a put fails; it then
				// holds only the keys added before the failure.
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onLogin(int states, String errMsg, String userInfo) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnLogin");
					data.put("States", states);
					data.put("ErrMsg", errMsg);
					data.put("UserInfo", userInfo);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onSwitchAccount(int states, String errMsg, String userInfo) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnSwitchAccount");
					data.put("States", states);
					data.put("ErrMsg", errMsg);
					data.put("UserInfo", userInfo);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onBindAccount(int states, String errMsg, String channelUid) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnBindAccount");
					data.put("States", states);
					data.put("ErrMsg", errMsg);
					// This event carries channelUid instead of the UserInfo that the login and
					// switch-account events send.
					data.put("ChannelUid", channelUid);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());

            }

			@Override
			public void OnFetchMobileCode(int states, String errMsg, int coolDownSeconds, int codeLength) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnFetchMobileCode");
					data.put("States", states);
					data.put("ErrMsg", errMsg);
					// Both values go out as JSON numbers, so Unity can read the cooldown and the
					// expected code length without parsing text.
					data.put("CoolDownSeconds", coolDownSeconds);
					data.put("CodeLength", codeLength);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onLimitNotify(String notifyInfo) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnLimitNotify");
					// Carries no "States" key, so Unity handlers for this event must not expect
					// one.
					data.put("NotifyInfo", notifyInfo);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			 public void onLogout(int states) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnLogout");
					// Only the status is sent; no user or error text accompanies a logout.
					data.put("States", states);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onExit(int states, boolean isShow) {
				JSONObject data = new JSONObject();
				try {
					// The event is named "OnExitGame", not "OnExit", and Unity matches on this
					// exact text.
					data.put("EventName", "OnExitGame");
					data.put("States", states);
					// Sent as the text "true" or "false", not a JSON boolean, so the Unity side
					// must compare strings.
					data.put("isShow", isShow ? "true" : "false");
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onRequestPermissionResult(int states, String granted) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnRequestPermissionResult");
					data.put("States", states);
					// granted is forwarded as one string, so whatever list format SdkClient uses
					// reaches Unity unchanged.
					data.put("Granted", granted);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onShareResult(int states, String message) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnShareResult");
					data.put("States", states);
					data.put("Message", message);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onNotificationResult(String message) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnNotificationResult");
					// Carries no "States" key; only the message text reaches Unity.
					data.put("Message", message);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onDownloadResult(int states, int progress) {
				JSONObject data = new JSONObject();
				try {
					// The download callback is reported under the name "OnUpdateResult", so Unity
					// listens for that name and never sees "OnDownloadResult".
					data.put("EventName", "OnUpdateResult");
					data.put("States", states);
					data.put("Progress", progress);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onVerifiedResult(boolean varified, int adult, int age) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnGetVarifiedInfo");
					// The event and key spellings here are what Unity matches on, so changing them
					// breaks dispatch; the flag is again sent as text, while the adult and age
					// values stay numeric.
					data.put("Varified", varified ? "true" : "false");
					data.put("Adult", adult);
					data.put("Age", age);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onQueryMissOrder(int states, String productInfos) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnQueryMissOrder");
					data.put("States", states);
					// productInfos is stored as a string value, so if it holds JSON it arrives
					// escaped inside the outer object and Unity must parse it a second time.
					data.put("ProductInfos", productInfos);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onQueryPurchaseHistory(int states, String productInfos) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnQueryPurchaseHistory");
					data.put("States", states);
					// The same shape as the missed-order event, so Unity tells these apart only by
					// their event names.
					data.put("ProductInfos", productInfos);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

			@Override
			public void onQueryAllProducts(int states, String productInfos) {
				JSONObject data = new JSONObject();
				try {
					data.put("EventName", "OnQueryAllProducts");
					data.put("States", states);
					// Same shape as the two query events above.
					data.put("ProductInfos", productInfos);
				} catch (Exception e) {
					HeLog.e(TAG, e.getMessage(), e);
				}
				UnityPlayer.UnitySendMessage(object, callbackName, data.toString());
			}

		});
	}

	public static void initDc(String initInfo) {
		client.initDc(initInfo);
	}

	public static void login(String extraInfo) {
		client.login(extraInfo);
	}

	public static String getCountryCodeList() {
		// Returns its value at once to the Unity caller, unlike most calls here, whose results
		// come back later as events.
		return client.getCountryCodeList();
	}

	public static void fetchMobileCode(String mobilePhone, String countryCode) {
		// The outcome comes back later through the OnFetchMobileCode event, which carries the
		// cooldown and the code length.
		client.fetchMobileCode(mobilePhone, countryCode);
	}

	public static void bindMobile(String mobilePhone, String mobileValidateCode, String countryCode) {
		client.bindMobile(mobilePhone, mobileValidateCode, countryCode);
	}

	public static void bindAccount(String mobilePhone) {
		client.bindAccount(mobilePhone);
	}

	public static void switchAccount(String content) {
		client.switchAccount(content);
	}

	public static void logout() {
		client.logout();
	}

	/**
	 * 提交角色数据
	 */
	public static void submitRoleData(String roleInfo) {
		client.submitRoleData(roleInfo);
	}

	public static void reportAntiAddictExecute(String params) {
		client.reportAntiAddictExecute(params);
	}

	/**
	 * 设置标签信息
	 */
	public static void setPushTopics(String[] topicsArray) {
		client.setPushTopics(topicsArray);
	}

	public static void openStoreReview() {
		client.openStoreReview();
	}

	/**
	 * 调起支付
	 */
	public static void callPay(String productInfo) {
		// Payment results are not returned here; they arrive later through the OnPayResult event.
		client.callPay(productInfo);
	}

	public static void queryPurchaseHistory() {
		// Results arrive through the OnQueryPurchaseHistory event.
		client.queryPurchaseHistory();
	}

	/**
	 * 请求获取完整商品列表
	 */
	public static void requestAllProductInfo() {
		// Results arrive through the OnQueryAllProducts event.
		client.requestAllProductInfo();
	}

	public static void setConsent(boolean consent) {
		client.setConsent(consent);
	}

	public static void dc(String eventName, String params) {
		client.dc(eventName, params);
	}

	public static void share(String params) {
		client.share(params);
	}

	public static void showCommunity(String assignUid) {
		client.showCommunity(assignUid);
	}

	/**
	 * 请求外部权限
	 */
	public static void requestPermissions(String[] permissions) {
		// The outcome arrives through the OnRequestPermissionResult event, while hasPermissions
		// below answers at once.
		client.requestPermissions(permissions);
	}

	public static void openAppPermissionSetting() {
		client.openAppPermissionSetting();
	}

	/**
	 * 判断外部权限是否已授权
	 */
	public static boolean hasPermissions(String[] permissions) {
		return client.hasPermissions(permissions);
	}

	public static void exit() {
		client.exit();
	}

	public static void gameUpdate(boolean shouldUpdate, String info) {
		client.gameUpdate(shouldUpdate, info);
	}

	public static void getVerifiedInfo() {
		client.getVerifiedInfo();
	}

	public static String getDcPlatform() {
		return client.getDcPlatform();
	}

	public static boolean hasPrivacyDialog() {
		return client.hasPrivacyDialog();
	}

	public static void gdprSetting() {
		client.gdprSetting();
	}

	public static void killProcess() {
		client.killProcess();
	}

	public static void saveCrashInfo(String locId, String fileName, String createTime) {
		client.saveCrashInfo(locId, fileName, createTime);
	}

	public static void saveLogInfo(String context, String fileName, String fileSuffix) {
		// The suffix is lowercased before forwarding, so "TXT" and "txt" reach the client the same
		// way; a null suffix throws NullPointerException here.
		client.saveLogInfo(context, fileName, fileSuffix.toLowerCase());
	}

	public static void setDefaultLanguage(String locale) {
		client.setDefaultLanguage(locale);
	}

	public static void setClipboard(String text) {
		client.setClipboard(text);
	}

	/**
	 * Get back the common DC info.
	 */
	public static String getDcCommonInfo() {
		return client.getDcCommonInfo();
	}

	/**
	 *
	 * @param src the source of web page
	 */
	public static void showWebPage(String src, String extra){
		client.showWebPage(src, extra);
	}

	/**
	 *
	 * @return return the cache folder path
	 */
	public static String getCachePath () {
		return client.getCachePath();
	}

	public static void openAssignLeaderboards(String leaderboardID) {
		client.openAssignLeaderboards(leaderboardID);
	}

	public static void openLeaderboards() {
		client.openLeaderboards();
	}

	public static void updateLbScore(String leaderboardID, long Score) {
		client.updateLbScore(leaderboardID, Score);
	}

	public static void achievementsUnlock(String achievementID, int numSteps) {
		client.achievementsUnlock(achievementID, numSteps);
	}

	public static void openAchievements() {
		client.openAchievements();
	}

	public static void trackEventAnalytics(String eventName, String data, String valueToSum) {
		// data must be the text of a JSON array, which is unpacked into a String[] for the client.
		try {
			JSONArray root = new JSONArray(data);
			String[] dataStr = new String[root.length()];
			for (int i = 0; i < root.length(); i ++) {
				// getString coerces non-string elements to text, so "[\"lvl\",3]" yields
				// {"lvl","3"}; "[]" yields an empty array that is still forwarded.
				dataStr[i] = root.getString(i);
			}
			client.trackEventAnalytics(eventName, dataStr , valueToSum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
