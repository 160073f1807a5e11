/*
 * Helpers that wait for work posted to the main looper and read back what was logged under a tag.
 * await polls a condition, running the Robolectric main looper and sleeping between checks until
 * the condition holds or 10 s pass. The Unity helpers read lines logged under UnityPlayer.TAG in
 * the form TDSG.method("arg") and return the argument.
 */
package com.xd.intl.testing;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waits for work that the SDK hands to other threads, and reads what Unity and the log received. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline is checked only after the condition fails, so a condition that already
        // holds returns at once without idling the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks queued on the main looper, such as listener callbacks posted by the
            // billing client.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives work on other threads time to progress before the next
                // check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The messages logged under the tag, oldest first. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Unity's handler received, oldest first, e.g. "TDSG.TDSGInitResult(\"success\")". */
    public static List<String> unityMessages() {
        return logs(UnityPlayer.TAG);
    }

    /** Waits until the handler has received a message (clear ShadowLog before the call) and returns the last. */
    public static String awaitUnity(String method) {
        // A message from an earlier call would satisfy this wait at once, which is why the log
        // must be cleared before the call.
        await(() -> count(method) > 0);
        String last = null;
        for (String line : unityMessages()) {
            if (line.startsWith("TDSG." + method + "(")) {
                // Skips "TDSG.", the method name, "(" and the opening quote (method length plus
                // 7), and drops the closing quote and parenthesis; for TDSGShareResult, the line
                // TDSG.TDSGShareResult("1") gives 1.
                last = line.substring(method.length() + 7, line.length() - 2);
            }
        }
        return last;
    }

    private static int count(String method) {
        int n = 0;
        for (String line : unityMessages()) {
            if (line.startsWith("TDSG." + method + "(")) {
                n++;
            }
        }
        return n;
    }
}
