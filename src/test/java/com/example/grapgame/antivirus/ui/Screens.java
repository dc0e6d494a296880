/*
 * Test helpers for screens whose work runs in the background. runUntil checks a condition
 * repeatedly; each pass moves the main looper's clock 50 ms and then sleeps 10 ms of real time, so
 * background threads can make progress. It fails after 30 seconds of wall-clock time. text reads a
 * TextView's current text.
 */
package com.example.grapgame.antivirus.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, with its clock moving, while the app's background tasks work. */
final class Screens {

    private Screens() {
    }

    static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
