package com.misarel.hei.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.misarel.hei.android.HeSDKBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationTest {

    @Test
    public void settingsFileIsReadByBuilder() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(PropertiesUtils.getInstance().getBasicConfigValueFromAssets(app, "no_such_key"));
        HeSDKBuilder.getInstance().create(app);
        HeSDKBuilder builder = HeSDKBuilder.getInstance();
        assertEquals("10001", builder.getAppId());
        assertEquals("wechat", builder.getChannelName());
        assertEquals(2, builder.getSdkLibs().length);
        assertEquals("CN", builder.getDCServerNode().name());
        assertEquals("org.cocos2dx.javascript.PremissionSplashActivity", builder.getMainClassName());
        assertEquals("Sigmob", builder.getAdvert());
    }

    @Test
    public void aesRoundTripWithTheGivenKeyStrings() {
        String plain = "{\"phone\":\"86-13800000000\",\"code\":\"123456\"}";
        String cipher = AESCbcUtil.encrypt(plain, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        assertNotEquals(plain, cipher);
        assertEquals(plain, AESCbcUtil.decrypt(cipher, "YOUR_APP_KEY", "YOUR_APP_SECRET"));
        // the iv-bytes family, as HeSDKCertHelper uses it
        byte[] iv = MD5EncodeUtil.MD5Encode2Byte("1700000000000local-cube-key");
        assertEquals(plain, AESCbcUtil.decrypt(AESCbcUtil.encrypt(plain, "local-cube-key", iv), "local-cube-key", iv));
        // a wrong key does not give the text back
        assertNotEquals(plain, AESCbcUtil.decrypt(cipher, "YOUR_APP_KEY", "OTHER_SECRET"));
    }

    @Test
    public void idCardAndMobileRules() {
        assertTrue(RegexUtils.checkIdCard("11010519491231002X"));
        assertFalse(RegexUtils.checkIdCard("110105194912310021"));
        assertTrue(RegexUtils.isMobile("13800000000"));
        assertFalse(RegexUtils.isMobile("12800000000"));
    }
}
