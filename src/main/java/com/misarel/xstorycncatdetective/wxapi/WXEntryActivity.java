/*
 * Receives WeChat login and share results and passes them to the callbacks the account and share
 * adapters keep in static fields. onCreate and onNewIntent both hand the delivering Intent to an
 * IWXAPI built with the configured app ID, which then calls onReq or onResp. onResp clears the
 * static goLogin and goShare flags, picks the login or share callback by response type, maps the
 * error code onto it, and finishes the activity. The adapters must set those static callbacks
 * before WeChat replies; while a callback is null the result is only logged.
 */
package com.misarel.xstorycncatdetective.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.misarel.hei.account.AccountAdapterWeChat;
import com.misarel.hei.adapter.constants.ResultCode;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.basic.SdkConfigWeChat;
import com.misarel.hei.share.ShareAdapterWeChat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * HE相关的说明
 * @see com.misarel.hei.account.AccountAdapterWeChat 接口
 * @see com.misarel.hei.basic.SdkConfigWeChat 配置文件
 *
 */
public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	/**
	 * Created in onCreate; onNewIntent relies on it already being set.
	 */
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, SdkConfigWeChat.APP_ID );
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored Intent so later getIntent calls return the newest delivery rather
		// than the one that started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		HeLog.i("wechat login & share, onReq, type = " + req.getType() +
				", openId = " + req.openId + ", transaction = " + req.transaction );
	}
	
	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		// Both flags are cleared for any response, before its type is checked, so a login reply
		// also resets the share flag.
		AccountAdapterWeChat.goLogin = false;
		ShareAdapterWeChat.goShare = false;
		HeLog.i("wechat login & share, onResp, errCode = " + resp.errCode +
				", errStr = " + resp.errStr + " , type = " + resp.getType());
		if(resp != null) {
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				switch(resp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						if(resp instanceof SendAuth.Resp) {
							SendAuth.Resp is = (SendAuth.Resp)resp;
							String reState = is.state;
	
							// The returned state must equal SENDAUTH_STATE, so an auth reply with
							// another state, or none, reaches no callback at all.
							if (!TextUtils.isEmpty(reState) && reState.equals(SdkConfigWeChat.SENDAUTH_STATE)
									&& AccountAdapterWeChat.loginCallback != null) {
								// Only the authorization code is forwarded; the other two login
								// arguments are empty strings.
								String code = is.code;
								AccountAdapterWeChat.loginCallback.onLogin(code, "", "");
							}
						}
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						// Cancel is reported as code 1 with an empty message, while other errors
						// below use code 0 with the WeChat errCode and errStr.
						if (AccountAdapterWeChat.loginCallback != null) {
							AccountAdapterWeChat.loginCallback.onFailed(1, "");
						}
						break;
					default:
						HeLog.e("wechat login failed, errCode = " + resp.errCode +
								", errStr = " + resp.errStr + " , type = " + resp.getType());
						if (AccountAdapterWeChat.loginCallback != null) {
							AccountAdapterWeChat.loginCallback.onFailed(0, " errCode = " +
									resp.errCode + ", errStr = " + resp.errStr );
						}
				}
	
			}
			
			// Checked separately from the auth type; a response of any other type passes both
			// blocks and the activity just finishes.
			if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				switch(resp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						if (ShareAdapterWeChat.callback != null) {
							// Success and cancel carry an empty message; only the failure case
							// below includes errCode and errStr.
							ShareAdapterWeChat.callback.onResult(ResultCode.Success, "");
						}
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						if (ShareAdapterWeChat.callback != null) {
							ShareAdapterWeChat.callback.onResult(ResultCode.Cancel, "");
						}
						break;
					default:
						HeLog.e("wechat share failed, errCode = " + resp.errCode + 
								", errStr = " + resp.errStr + " , type = " + resp.getType());
						if (ShareAdapterWeChat.callback != null) {
							ShareAdapterWeChat.callback.onResult(ResultCode.Failed, " errCode = " + resp.errCode + ", errStr = " + resp.errStr);
						}
				}
			}
		} else if (AccountAdapterWeChat.loginCallback != null) {
			AccountAdapterWeChat.loginCallback.onFailed(0, "");
		}
		// Closes the activity after every response, whatever its type or result.
		finish();
	}

	
	
}
