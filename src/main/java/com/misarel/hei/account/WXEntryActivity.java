/*
 * Receives OpenSDK responses to the authorization request sent by AccountAdapterWeChat.login and
 * turns them into calls on the static AccountAdapterWeChat.loginCallback. Both onCreate and
 * onNewIntent hand the incoming intent to the API object, which calls back onReq or onResp, and
 * onResp finishes the activity after each response.
 */
package com.misarel.hei.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.basic.SdkConfigWeChat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with the same app id used for the request; onNewIntent relies on this field
        // having been set here.
        api = WXAPIFactory.createWXAPI(this, SdkConfigWeChat.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just delivered when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送消息加此请求方法
    @Override
    public void onReq(BaseReq req) {
        HeLog.i("wechat login, onReq, type = " + req.getType() + ", openId = " + req.openId + ", transaction = " + req.transaction);
    }

    // 如果为微信登录则切换并执行游戏登录逻辑
    @Override
    public void onResp(BaseResp resp) {
        if(resp != null) {
            HeLog.i("wechat login, onResp, errCode = " + resp.errCode + ", errStr = " + resp.errStr);
        }

        // Each branch checks for null because the callback is only set once
        // AccountAdapterWeChat.login has run.
        if(resp == null) {
            if(AccountAdapterWeChat.loginCallback != null){
                AccountAdapterWeChat.loginCallback.onFailed(0, "");
            }
        } else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if(resp instanceof SendAuth.Resp) {
                        SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                        String state = sendAuthResp.state;
                        String code = sendAuthResp.code;
                        // A missing or mismatched state leaves the switch without calling the
                        // callback at all.
                        if(TextUtils.isEmpty(state) || !state.equals(SdkConfigWeChat.SENDAUTH_STATE)) {
                            break;
                        }
                        if(AccountAdapterWeChat.loginCallback != null){
                            // The authorization code goes in the first argument and the other two
                            // are empty; this class does not exchange the code for a token.
                            AccountAdapterWeChat.loginCallback.onLogin(code, "", "");
                        }
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if(AccountAdapterWeChat.loginCallback != null){
                        // Cancellation reports code 1, distinct from the 0 used for every other
                        // failure.
                        AccountAdapterWeChat.loginCallback.onFailed(1, "");
                    }
                    break;
                default:
                    if(AccountAdapterWeChat.loginCallback != null){
                        AccountAdapterWeChat.loginCallback.onFailed(0, "");
                    }
                    break;
            }
        }
        // Runs for every response type, including those that reach no callback.
        finish();
    }
}
