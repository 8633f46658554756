/*
 * Receives WeChat payment results and reports them to the static callback held by
 * PayAdapterWeChat. The start or new Intent is routed through an IWXAPI built with the configured
 * app ID, which calls back onReq or onResp. onResp clears the goPay flag and turns a pay
 * response's errCode into status 1 for success, 2 for cancel or 0 for any other error. It then
 * finishes the activity; responses of other types are only logged.
 */
package com.misarel.xstorycncatdetective.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.basic.SdkConfigWeChat;
import com.misarel.hei.pay.PayAdapterWeChat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * HE相关的说明
 * @see com.misarel.hei.pay.PayAdapterWeChat 接口
 * @see com.misarel.hei.basic.SdkConfigWeChat 配置文件
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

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

		// Keeps getIntent in step with the Intent now being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		HeLog.i("wechat pay, onReq, type = " + req.getType() +
				", openId = " + req.openId + ", transaction = " + req.transaction );
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		HeLog.i("wechat pay, onResp, errCode = " + resp.errCode +
				", errStr = " + resp.errStr + " , type" + resp.getType());
		// Cleared before the type check, so any response resets it, not just pay responses.
		PayAdapterWeChat.goPay = false;
		
		//transaction字段用于唯一标识一个请求
		HeLog.i("wechat pay, onResp, transaction = " + resp.transaction + ", openId = " + resp.openId);

		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					if (PayAdapterWeChat.callback != null) {
						// The second argument is 0 in all three outcomes; only the first value
						// tells them apart.
						PayAdapterWeChat.callback.onResult(1, 0,
								"");
					}
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					if (PayAdapterWeChat.callback != null) {
						// Cancel and failure messages carry the orderId stored on the adapter, as
						// "orderid:" followed by that value.
						PayAdapterWeChat.callback.onResult(2, 0,
								"orderid:" + PayAdapterWeChat.orderId);
					}
					break;

				default:
					HeLog.i("wechat payment failed , onResp, errCode = " + resp.errCode +
							", errStr = " + resp.errStr + " , type = " + resp.getType());
					if (PayAdapterWeChat.callback != null) {
						PayAdapterWeChat.callback.onResult(0, 0,
								"orderid:" + PayAdapterWeChat.orderId + " ,errorStr:" + resp.errStr +",other errors" );//自定义错误码
					}
					break;
			}
		}
		// Finishes after every response, including ones that are not payments.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		HeLog.i("wechat pay,onResume ");
	}
	
	
}
