/*
 * Checks two parts of CrashReportManager. zipFileForUpload must pack a crash file into
 * "<name>.zip" in a target folder, delete the source, and return null when the source is gone.
 * getInstance must hand one instance to two threads that make the first call at the same moment.
 */
package looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void crashFileIsZippedIntoTheTargetFolder() throws Exception {
        File crash = folder.newFile("crash.log");
        Files.write(crash.toPath(), "main thread stuck".getBytes(StandardCharsets.UTF_8));
        // The upload folder is not created by the test; the zip is expected inside it all the
        // same.
        File target = new File(folder.getRoot(), "upload");

        File zip = CrashReportManager.zipFileForUpload(crash.getPath(), target.getPath());

        assertEquals(new File(target, "crash.log.zip"), zip);
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry("crash.log");
            assertEquals("main thread stuck",
                    new String(zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
        }
        // The source file is deleted once zipped, so a second call with the same path returns
        // null.
        assertFalse(crash.exists());
        assertNull(CrashReportManager.zipFileForUpload(crash.getPath(), target.getPath()));
    }

    @Test
    public void concurrentFirstCallsGetOneInstance() throws Exception {
        CrashReportManager[] got = new CrashReportManager[2];
        Thread[] threads = new Thread[2];
        // Both callers pass the first null check while the lock is held, then take it in turn.
        synchronized (CrashReportManager.class) {
            for (int i = 0; i < 2; i++) {
                int index = i;
                threads[i] = new Thread(() -> got[index] = CrashReportManager.getInstance());
                threads[i].start();
            }
            for (Thread thread : threads) {
                // Polls every 5 ms until both threads are blocked on the lock; when it is released
                // they enter one after the other, and the second must find the instance the first
                // made.
                while (thread.getState() != Thread.State.BLOCKED) {
                    Thread.sleep(5);
                }
            }
        }
        for (Thread thread : threads) {
            // Joins both threads so that both slots of got are filled before they are compared.
            thread.join();
        }
        assertSame(got[0], got[1]);
    }
}
