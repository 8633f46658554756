/*
 * Checks that when the crash upload endpoint answers 500, the saved report is tried once and its
 * file stays in the report folder. The builder and CrashUpload.init run before the crash message
 * is saved. The assertions follow uploadCrashFile with no wait, so the attempt is expected to have
 * finished by the time that call returns.
 */
package com.misarel.hei.android.crash;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.misarel.hei.android.HeSDKBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest {

    @Test
    public void aRefusedUploadKeepsTheFile() {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HeSDKBuilder.getInstance().create(app);
        CrashUpload.getInstance().init(app);
        CrashHelper.getInstance().saveCrashMsg("boom\nstack traceback:\nat game.lua:1", "LUA");

        server.setUploadStatus(500);
        CrashUpload.getInstance().uploadCrashFile(CrashConfig.getReportPath());
        assertEquals(1, server.received("/crashreport.php").size());
        assertEquals(1, new File(CrashConfig.getReportPath()).listFiles().length);
    }
}
