/*
 * Describes the WeChat channel to the adapter framework. It supplies fixed names from
 * SdkConfigWeChat, the share types it offers, its basic, account, pay and share adapter classes,
 * and a fixed SDK version.
 */
package com.misarel.hei.channel;

import com.misarel.hei.account.AccountAdapterWeChat;
import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.constants.ShareType;
import com.misarel.hei.basic.BasicAdapterWeChat;
import com.misarel.hei.basic.SdkConfigWeChat;
import com.misarel.hei.pay.PayAdapterWeChat;
import com.misarel.hei.share.ShareAdapterWeChat;

public class ChannelAdapterWeChat extends ChannelAdapterBase {
    @Override
    public String getChannelName() {
        // Returns the separate CHANNEL_NAME constant, not a lower-cased CHANNEL_CODE as the Alipay
        // adapter does.
        return SdkConfigWeChat.CHANNEL_NAME;
    }

    @Override
    public String getClassName() {
        return SdkConfigWeChat.CHANNEL_CODE;
    }

    @Override
    public String getShareTypes() {
        // Joins the enum constant names with a comma, giving "WeChatMoments,WeChatFriends".
        return ShareType.WeChatMoments.name() + "," + ShareType.WeChatFriends.name();
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return BasicAdapterWeChat.class;
    }

    @Override
    public Class<?> getAccountAdapterClass() {
        return AccountAdapterWeChat.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapterWeChat.class;
    }

    @Override
    public Class<?> getShareAdapterClass() {
        return ShareAdapterWeChat.class;
    }

    @Override
    public String getSDKVersion() {
        return "1.0.11";
    }
}
