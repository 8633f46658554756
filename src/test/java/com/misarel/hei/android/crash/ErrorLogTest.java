/*
 * Checks that 40000 error records, saved from four threads at once, all survive. They are written
 * together by writeCache into a single file once CrashUpload.init has set up the report folder.
 */
package com.misarel.hei.android.crash;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorLogTest {

    @Test
    public void errorsFromSeveralThreadsAreAllKept() throws Exception {
        // no report folder yet: the records wait in memory
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 10000; i++) {
                    ErrorLogHelper.getInstance().saveErrorLog("case failed", null);
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            // Joining all four threads makes every saveErrorLog call finish before the cache is
            // written.
            thread.join();
        }
        CrashUpload.getInstance().init(RuntimeEnvironment.getApplication());
        ErrorLogHelper.getInstance().writeCache();
        File[] logs = new File(CrashConfig.getReportPath()).listFiles();
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // Records are separated by NUL characters, and 4 threads × 10000 calls give 40000 pieces.
        // split drops a trailing empty piece, so a final separator does not change the count.
        assertEquals(40000, text.split("\0").length);
    }
}
