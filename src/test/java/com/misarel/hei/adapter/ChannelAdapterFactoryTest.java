package com.misarel.hei.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.misarel.hei.account.AccountAdapterWeChat;
import com.misarel.hei.channel.ChannelAdapterAlipay;
import com.misarel.hei.channel.ChannelAdapterWeChat;
import com.misarel.hei.pay.PayAdapterAlipay;
import com.misarel.hei.share.ShareAdapterWeChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelAdapterFactoryTest {

    @Test
    public void adaptersNamedInSettingsAreKeyedByNameAndShareType() {
        Application app = RuntimeEnvironment.getApplication();
        ChannelAdapterFactory factory = ChannelAdapterFactory.getInstance();
        factory.initChannelAdapters(app);
        ChannelAdapterBase wechat = factory.getChannelAdapter("wechat");
        assertTrue(wechat instanceof ChannelAdapterWeChat);
        assertTrue(factory.getChannelAdapter("alipay") instanceof ChannelAdapterAlipay);
        assertSame(wechat, factory.getChannelAdapter("WeChatMoments"));
        assertSame(wechat, factory.getChannelAdapter("WeChatFriends"));
        assertNull(factory.getChannelAdapter("QQFriends"));
        assertTrue(wechat.getAccountAdapter() instanceof AccountAdapterWeChat);
        assertTrue(wechat.getShareAdapter() instanceof ShareAdapterWeChat);
        assertTrue(factory.getChannelAdapter("alipay").getPayAdapter() instanceof PayAdapterAlipay);
        // a feature the channel lacks falls back to the no-op base
        assertNotNull(factory.getChannelAdapter("alipay").getPushAdapter());
    }
}
