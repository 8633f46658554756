package com.misarel.hei;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (results of background work arrive there). */
public final class Await {
    private Await() {
    }

    /**
     * Polls for up to 20 seconds of wall time and throws AssertionError after that. A condition
     * that is already true returns without advancing the looper.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // simulated time runs ten times faster, so delayed retries come round
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // This real sleep gives background threads time to post their results to the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
