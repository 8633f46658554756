/*
 * Writes three kinds of crash report and ten log records through the game's own entry points. It
 * then advances the main looper so the background timer uploads them, and checks that each reaches
 * its endpoint and that the report folder ends up empty. The ANR report comes from a real sleep on
 * the test thread, during which the main looper does not run.
 */
package com.misarel.hei.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misarel.hei.Await;
import com.misarel.hei.Game;
import com.misarel.hei.ProcessEnd;
import com.misarel.hei.common.SdkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Crash and log reports are written, then uploaded by the background timer. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

    /**
     * Each body is prefixed with the request's file query value and a newline, so a search can
     * match the uploaded file name as well as its content.
     */
    private static List<String> uploads(StandInServer server, String path) {
        List<String> bodies = new ArrayList<>();
        for (StandInServer.Request request : server.received(path)) {
            bodies.add(request.query.get("file") + "\n" + request.text());
        }
        return bodies;
    }

    private static boolean uploaded(StandInServer server, String path, String text) {
        for (String body : uploads(server, path)) {
            if (body.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void gameReportsCrashesAndAnrsAreUploaded() throws Exception {
        Game game = new Game();
        SdkClient.saveCrashInfo("attempt to index nil", "main.lua:42", "lua");
        for (int i = 0; i < 10; i++) {
            SdkClient.saveLogInfo("case " + i + " failed to load", "load_case", "ERROR");
        }
        // a Java crash on a game thread: written, then the process ends
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("case file corrupt");
        }, "game-worker");
        // ProcessEnd catches the handler's System.exit, so the test carries on after the crash and
        // can check its status.
        Integer status = ProcessEnd.during(() -> CrashHelper.getInstance().uncaughtException(thread,
                new IllegalStateException("case file corrupt")));
        assertEquals(Integer.valueOf(1), status);
        // the main thread hangs past the watchdog's 8 seconds
        Thread.sleep(17000);
        File[] reports = new File(CrashConfig.getReportPath()).listFiles();
        boolean anr = false;
        for (File report : reports) {
            anr |= new String(Files.readAllBytes(report.toPath()), "UTF-8").startsWith("anr crashed");
        }
        assertTrue(anr);

        // the background timer uploads every fourth run (30 s apart)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        Await.until(() -> uploaded(game.server, "/crashreport.php", "attempt to index nil")
                && uploaded(game.server, "/crashreport.php", "game-worker crashed")
                && uploaded(game.server, "/crashreport.php", "anr crashed")
                && uploaded(game.server, "/logservice.php", "case 9 failed to load"));
        // The Lua crash's upload carries ANDROID_LUA_ in its file name or its body.
        assertTrue(uploads(game.server, "/crashreport.php").toString().contains("ANDROID_LUA_"));
        Await.until(() -> new File(CrashConfig.getReportPath()).listFiles().length == 0);
    }
}
