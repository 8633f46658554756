/*
 * Drives SdkClient.gameUpdate down both of its branches. The store branch only shows a toast on
 * this channel. The APK branch downloads from the local server on port 18765 and then hands the
 * file to the package installer. Robolectric only records service start requests, so the test
 * creates FileDownloader's service itself; results then come back to the Game helper as
 * "onDownloadResult" lines. The StatFs stats have to be registered before gameUpdate(false, ...)
 * runs.
 */
package com.misarel.hei.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.misarel.hei.Await;
import com.misarel.hei.Game;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/** The game update, from the store or as an APK download. */
@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {

    @Test
    public void storePageOrApkDownloadAndInstall() {
        Game game = new Game();
        // Passing true picks the store branch; the empty string fills the URL argument, and the
        // toast text is the only result checked.
        SdkClient.gameUpdate(true, "");
        assertEquals("当前渠道不支持跳转到应用商店", ShadowToast.getTextOfLatestToast());

        // the device has room for the download
        ShadowStatFs.registerStats(new File(game.activity.getCacheDir(), "apk/downApk"), 1000, 1000, 1000);
        // Passing false picks the APK branch; the URL is the local server's game.apk, whose full
        // size the test checks later.
        SdkClient.gameUpdate(false, "http://127.0.0.1:18765/download/game.apk");
        // Android starts the service FileDownloader asks for (Robolectric only records the request)
        Await.until(() -> shadowOf(game.activity.getApplication()).peekNextStartedService() != null);
        // The peek inside the wait leaves the recorded intent in place; this call removes it so it
        // can be handed to the service.
        Intent service = shadowOf(game.activity.getApplication()).getNextStartedService();
        assertEquals(FileDownloadService.SharedMainProcessService.class.getName(), service.getComponent().getClassName());
        // Building the service from the recorded intent and running create, then startCommand
        // (flags 0, start id 1), does what Android would do; without it no onDownloadResult line
        // ever arrives.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        // Status 1 must come with exactly 100, while status 2 is only checked to carry some
        // number, since the test does not fix that value.
        assertEquals("onDownloadResult 1 100", game.waitFor("onDownloadResult 1"));
        String progress = game.waitFor("onDownloadResult 2");
        assertTrue(progress, progress.matches("onDownloadResult 2 \\d+"));
        // The file is named after the app label from the package manager plus ".apk", inside
        // cache/apk/downApk, the directory whose stats were registered; a length equal to
        // StandInServer.APK_SIZE shows the whole body was written.
        File apk = new File(game.activity.getCacheDir(), "apk/downApk/" + game.activity.getApplicationInfo().loadLabel(game.activity.getPackageManager()) + ".apk");
        assertEquals(StandInServer.APK_SIZE, apk.length());
        // The install screen starts after the download finishes, on another turn of the app, so
        // the test polls with peek before taking it.
        Await.until(() -> shadowOf(game.activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://com.misarel.xstorycncatdetective.fileprovider/"));
    }
}
