/*
 * Tests the looper monitor. LooperDataSaver checks a record and stores it in the looper table
 * through DbHelper, or logs it and reports its error code. PrinterInterceptor turns main-looper
 * log lines into start and end calls, and SuspendThreadConfig reads its flag from JSON. Saves
 * finish on ThreadManager's thread, so tests wait on waitForMonitorThread before checking. The
 * database and log results are set up through the static fields of MonitorContext and read back
 * through ShadowLog.
 */
package looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LooperMonitorTest {

    /**
     * Only the start time and total duration vary; the scene, dropped time and the two 60-frame,
     * 1000 ms refresh entries are fixed.
     */
    private static LooperMeta meta(long startTime, long totalDuration) {
        LooperMeta meta = new LooperMeta();
        meta.scene = "battle";
        meta.startTime = startTime;
        meta.totalDuration = totalDuration;
        meta.droppedDuration = 500L;
        meta.refreshCounts = new long[] {60L, 60L};
        meta.refreshDurations = new long[] {1000L, 1000L};
        return meta;
    }

    private static void waitForMonitorThread() throws InterruptedException {
        // Posts a countdown with no delay; the test relies on it running after work already queued
        // on the monitor thread, and the 10-second limit fails the test instead of hanging it.
        CountDownLatch latch = new CountDownLatch(1);
        ThreadManager.postDelayed(latch::countDown, 0L);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /**
     * Messages logged under the tag, in the order they were logged.
     */
    private static List<String> logLines(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void validRecordIsStoredInTheLooperTable() throws Exception {
        // The application and helper are set in MonitorContext before saving, since the save
        // reaches the database through them.
        MonitorContext.app = RuntimeEnvironment.getApplication();
        DbHelper dbHelper = new DbHelper(MonitorContext.app);
        MonitorContext.dbHelper = dbHelper;

        // A valid record returns true at once; the row appears only after the monitor thread has
        // run.
        assertTrue(LooperDataSaver.saveData("looper_fps", meta(1000L, 2000L)));
        waitForMonitorThread();

        try (Cursor cursor = dbHelper.getReadableDatabase().query("looper",
                new String[] {"plugin", "scene", "start_time", "data"}, null, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("looper_fps", cursor.getString(0));
            assertEquals("battle", cursor.getString(1));
            assertEquals(1000L, cursor.getLong(2));
            // The data column holds the record as JSON, with total_duration among its keys.
            assertEquals(2000L, new JSONObject(cursor.getString(3)).getLong("total_duration"));
        }
    }

    @Test
    public void invalidRecordIsLoggedAndReportedWithItsCode() throws Exception {
        MonitorContext.app = RuntimeEnvironment.getApplication();
        // startTime -1 gives 4, and more than 12 hours gives 2.
        assertFalse(LooperDataSaver.saveData("looper_fps", meta(-1L, 50000000L)));
        // A missing meta gives code 1, which is only logged.
        assertFalse(LooperDataSaver.saveData("looper_stack", null));
        waitForMonitorThread();

        List<String> logged = logLines("RMonitor_looper_metric");
        // One log line for each failed save, in call order.
        assertEquals(2, logged.size());
        assertTrue(logged.get(0).contains("ret: 6"));
        assertTrue(logged.get(1).contains("pluginName: looper_stack, ret: 1, invalid data: null"));
        List<String> reported = logLines("RMonitor_report");
        // Only the fps record is reported, with its code of 6; the null record is not.
        assertEquals(1, reported.size());
        assertTrue(reported.get(0).contains("pluginName: looper_fps, code: 6"));
    }

    @Test
    @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
    public void interceptorTurnsAMainLooperMessageIntoStartAndEnd() throws Exception {
        // In this mode the main looper runs Looper.loop on its own thread, which prints each message.
        List<String> calls = new CopyOnWriteArrayList<>();
        CountDownLatch ended = new CountDownLatch(1);
        Looper main = Looper.getMainLooper();
        // No printer is wrapped, and the dispatch accepts every printer and records whether each
        // line marks a message's start or end.
        main.setMessageLogging(new PrinterInterceptor(null, new PrinterInterceptor.PrinterDispatch() {
            @Override
            public boolean shouldDispatch(Printer printer) {
                return true;
            }

            @Override
            public void dispatchMessage(boolean isStart, String message) {
                calls.add(isStart ? "start" : "end");
                if (!isStart) {
                    // The end of the message releases the wait below.
                    ended.countDown();
                }
            }
        }));
        new Handler(main).post(() -> calls.add("message"));
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        // Removes the logging so later tests on the main looper are not intercepted.
        main.setMessageLogging(null);

        // The posted message runs between its start and end lines.
        assertEquals(List.of("start", "message", "end"), calls);
    }

    @Test
    public void suspendThreadFlagIsReadFromJson() throws Exception {
        SuspendThreadConfig config = new SuspendThreadConfig("looper_stack");
        // A true value in the JSON turns the flag on.
        config.parse(new JSONObject("{\"suspend_thread_feature\": true}"));
        assertTrue(config.suspendThreadFeature);
        // An absent key keeps the flag.
        config.parse(new JSONObject("{}"));
        assertTrue(config.suspendThreadFeature);
    }
}
