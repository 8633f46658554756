/*
 * Checks app start in five tests. The application registers the channel and ad adapters, the crash
 * handler and the WeChat id. A non-main process name gives WebView its own data-directory suffix.
 * The chain runs splash, then privacy page, then AppActivity, and a permission answer also leads
 * to AppActivity. Refusing the privacy page ends the process with status 0. The game activity's
 * pause and resume reach the account server as offline and online. Tests share static state: the
 * process-name field is reset at the end of the test that changes it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.misarel.hei.Await;
import com.misarel.hei.Game;
import com.misarel.hei.ProcessEnd;
import com.misarel.hei.adapter.AdAdapterFactory;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.advert.AdAdapterSigmob;
import com.misarel.hei.android.HeSDKApplication;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.HeSplashActivity;
import com.misarel.hei.android.crash.CrashHelper;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.basic.SdkConfigWeChat;
import com.misarel.hei.channel.ChannelAdapterAlipay;
import com.misarel.hei.channel.ChannelAdapterWeChat;
import com.misarel.hei.common.SdkClient;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;
import com.misarel.xstorycncatdetective.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** The application, the SDK splash, the privacy page and the game activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationSetsTheSdkUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class named in the manifest, so this shows the
        // manifest names HeSDKApplication or a subclass of it.
        assertTrue(app instanceof HeSDKApplication);
        assertEquals("10001", HeSDKBuilder.getInstance().getAppId());
        assertTrue(ChannelAdapterFactory.getInstance().getChannelAdapter("wechat") instanceof ChannelAdapterWeChat);
        assertTrue(ChannelAdapterFactory.getInstance().getChannelAdapter("alipay") instanceof ChannelAdapterAlipay);
        assertTrue(AdAdapterFactory.getInstance().getAdAdapter("Sigmob") instanceof AdAdapterSigmob);
        // The default handler is the CrashHelper singleton itself, the same instance, not just an
        // equal one.
        assertSame(CrashHelper.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // the WeChat adapter read its app id at application start
        assertEquals("wx0000000000000001", SdkConfigWeChat.APP_ID);
    }

    @Test
    public void aSecondProcessGetsItsOwnWebViewDirectory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // processName is static (it is set with a null receiver) and is read by attachBaseContext.
        Field processName = HeSDKApplication.class.getDeclaredField("processName");
        processName.setAccessible(true);
        // A name other than the bare package name is what a second process has.
        processName.set(null, app.getPackageName() + ":web");
        Method attach = HeSDKApplication.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        // attachBaseContext is protected, so it is reached by reflection on a fresh instance given
        // the running app's base context.
        attach.invoke(new HeSDKApplication(), app.getBaseContext());
        // WebViewFactory is a hidden framework class; its static suffix is the value
        // WebView.setDataDirectorySuffix stores.
        Method suffix = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getDataDirectorySuffix");
        suffix.setAccessible(true);
        assertEquals(app.getPackageName() + ":web", suffix.invoke(null));
        // Restores the main process name so later tests in the same JVM do not see ":web".
        processName.set(null, app.getPackageName());
    }

    @Test
    public void splashThenPrivacyThenGame() {
        ActivityController<HeSplashActivity> splash = Robolectric.buildActivity(HeSplashActivity.class).setup();
        // The splash starts the next screen later, not during setup, so the test polls for it.
        Await.until(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(PremissionSplashActivity.class.getName(), next.getComponent().getClassName());
        // the player leaves the splash and comes back: it still starts the next screen once
        ActivityController<HeSplashActivity> back = Robolectric.buildActivity(HeSplashActivity.class).setup().pause().resume();
        Await.until(() -> shadowOf(back.get()).peekNextStartedActivity() != null);
        shadowOf(back.get()).getNextStartedActivity();
        // Moves the main-looper clock forward two seconds, so any delayed start the splash posted
        // would run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(back.get()).getNextStartedActivity());

        // The privacy page is built from the intent the splash produced, as Android would build
        // it.
        ActivityController<PremissionSplashActivity> privacy = Robolectric.buildActivity(PremissionSplashActivity.class, next).setup();
        PremissionSplashActivity page = privacy.get();
        Await.until(() -> page.findViewById(R.id.editText4) != null);
        TextView text = page.findViewById(R.id.editText4);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        // The end index is exclusive, so this reads the six characters at positions 26 to 31, a
        // title in brackets.
        assertEquals("《用户协议》", text.getText().subSequence(26, 32).toString());

        // Null is passed in place of the clicked view.
        page.OnAgree(null);
        // Agreement is stored under "agreePrivacyPolicy", the same key the refusal test expects to
        // stay false.
        assertTrue(HeSharedPreferences.getBoolean(page, "agreePrivacyPolicy"));
        // Robolectric holds the app's permissions already, so the game starts at once
        Intent game = shadowOf(page).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());

        // the answer to a permission request starts the game whatever it is
        PremissionSplashActivity again = Robolectric.buildActivity(PremissionSplashActivity.class).setup().get();
        // Discards any start made during setup, so the next read sees only the one caused by the
        // permission answer.
        shadowOf(again).getNextStartedActivity();
        // A denied READ_PHONE_STATE still leads to AppActivity, tagged with the extra
        // from=permisson.
        again.onRequestPermissionsResult(PremissionSplashActivity.PERMISSON_REQ_ID,
                new String[] {android.Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
        game = shadowOf(again).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("permisson", game.getStringExtra("from"));
    }

    @Test
    public void refusingThePrivacyPageEndsTheApp() {
        PremissionSplashActivity page = Robolectric.buildActivity(PremissionSplashActivity.class).setup().get();
        Await.until(() -> page.findViewById(R.id.editText4) != null);
        // ProcessEnd.during runs the refusal and returns the exit status, here 0; the page is also
        // finishing and no agreement is stored.
        assertEquals(Integer.valueOf(0), ProcessEnd.during(() -> page.OnRefuse(null)));
        assertTrue(page.isFinishing());
        assertFalse(HeSharedPreferences.getBoolean(page, "agreePrivacyPolicy"));
    }

    @Test
    public void gameActivityHandsItsLifeToTheSdk() {
        Game game = new Game();
        // The login host is the local server on port 18765, written with a trailing slash.
        assertEquals("http://127.0.0.1:18765/", HeSDKUserCenterHelper.getInstance().getLoginHost());
        SdkClient.login("guest");
        // The login result is awaited before pausing, so the reports below follow a completed
        // login.
        game.waitFor("onLogin 1");
        // pause and resume reach the SDK: the account server hears the player go offline and online
        game.controller.pause();
        // Each lifecycle change adds one request, so counts 1 then 2 fix the order: offline first,
        // then online.
        Await.until(() -> game.server.received("/api/userActionCollect").size() == 1);
        assertEquals("offline", game.server.received("/api/userActionCollect").get(0).form().get("state"));
        game.controller.resume();
        Await.until(() -> game.server.received("/api/userActionCollect").size() == 2);
        assertEquals("online", game.server.received("/api/userActionCollect").get(1).form().get("state"));
        // Ends the activity's lifecycle in Android's order: pause, stop, destroy.
        game.controller.pause().stop().destroy();
    }
}
