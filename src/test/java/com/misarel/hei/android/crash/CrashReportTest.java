package com.misarel.hei.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.misarel.hei.android.HeSDKBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest {

    private static File[] reports() {
        File[] files = new File(CrashConfig.getReportPath()).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void crashAndLogFilesAreWrittenThenUploaded() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HeSDKBuilder.getInstance().create(app);
        CrashUpload.getInstance().init(app);

        CrashHelper.getInstance().saveCrashMsg("boom\nstack traceback:\nat game.lua:1", "LUA");
        File[] files = reports();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches(".*&ANDROID_LUA_\\d+\\.crash"));

        // a refused upload keeps the file
        server.setUploadStatus(500);
        CrashUpload.getInstance().uploadCrashFile(CrashConfig.getReportPath());
        assertEquals(1, reports().length);
        assertEquals(1, server.received("/crashreport.php").size());

        server.setUploadStatus(200);
        CrashUpload.getInstance().uploadCrashFile(CrashConfig.getReportPath());
        assertEquals(0, reports().length);
        StandInServer.Request upload = server.received("/crashreport.php").get(1);
        assertTrue(upload.query.get("file").startsWith("ANDROID_LUA_"));
        assertEquals("catdetective_android", upload.query.get("platform"));
        assertEquals("000000", upload.query.get("udid"));
        assertTrue(upload.text().startsWith("boom"));

        // error logs wait in memory until ten, then go to a .log file for the log service
        for (int i = 0; i < 10; i++) {
            ErrorLogHelper.getInstance().saveErrorLog("error " + i, "trace", "lua");
        }
        files = reports();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".log"));
        String log = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertEquals(10, log.split("\0").length);
        assertTrue(log.contains("[lua|ERROR]:{\"content\":\"error 0\""));
        CrashUpload.getInstance().uploadCrashFile(CrashConfig.getReportPath());
        assertEquals(0, reports().length);
        assertEquals(1, server.received("/logservice.php").size());
    }
}
