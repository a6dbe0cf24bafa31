/*
 * Robolectric tests of LogUtil's file logging. Each test starts LogUtil at INFO, with logs going
 * to "bjyLogFile" under the app's external files folder. The tests check which lines land in which
 * file, how the folder is zipped, and which date-stamped files the cleanup removes. Before and
 * after each test, reflection resets LogUtil's static path fields to null so the next
 * initialisation computes them again.
 */
package com.baijiayun.bjyrtcsdk.Util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import com.baijiayun.bjyrtcsdk.Common.Errors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File logDir;

    @Before
    public void setUp() throws Exception {
        forgetPaths();
        // Log.INFO is the threshold. Lines with a lower priority are expected to stay out of the
        // files.
        LogUtil.intializeLogUtil(context, Log.INFO, true, true);
        // Only builds the path; nothing is created here.
        // linesBeforeASessionAreDroppedWhenTheLogFolderIsGone relies on initialisation having
        // already created this folder.
        logDir = new File(context.getExternalFilesDir(null), "bjyLogFile");
    }

    @After
    public void tearDown() throws Exception {
        LogUtil.dispose();
        forgetPaths();
    }

    /** The paths are static and kept across dispose; each test has its own app folders. */
    private static void forgetPaths() throws Exception {
        // These are the four static fields that get cleared. If one is renamed, getDeclaredField
        // throws NoSuchFieldException and every test fails in setUp.
        for (String name : new String[]{"absFile", "sZip2FatherFilePath", "sLogFileDirName", "logFileName"}) {
            Field field = LogUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static String stamp(long millis) {
        // Builds a local-time stamp with second resolution, the same form the tests expect in log
        // file names. The session file name must therefore be built from the same millis that was
        // passed to setAbsPath.
        return new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(millis));
    }

    @Test
    public void sessionLinesAtOrAboveTheLevelGoToTheSessionFile() throws Exception {
        long session = System.currentTimeMillis();
        // Starts a session file named <stamp>_u1_c1.txt and is expected to return true.
        assertTrue(LogUtil.setAbsPath(session, "u1", "c1"));
        LogUtil.v("Room", "verbose");
        LogUtil.d("Room", "debug");
        LogUtil.i("Room", "info");
        // The Class overload uses the simple class name as its tag.
        LogUtil.w(LogUtilTest.class, "warn");
        LogUtil.e("Room", "error", true, new IllegalStateException("boom"));
        // The false argument keeps this line out of the file while leaving the level alone.
        LogUtil.i("Room", "logcat only", false);

        List<String> lines = Files.readAllLines(new File(logDir, stamp(session) + "_u1_c1.txt").toPath());
        // Each line is expected to end in "<priority>/<tag>:<message>", using android.util.Log's
        // numbers: INFO 4, WARN 5, ERROR 6. VERBOSE (2) and DEBUG (3) fall below INFO, so they
        // never appear.
        assertTrue(lines.get(0).endsWith(" 4/Room:info"));
        assertTrue(lines.get(1).endsWith(" 5/LogUtilTest:warn"));
        assertTrue(lines.get(2).endsWith(" 6/Room:error"));
        // The throwable's trace follows its error line as separate lines.
        assertTrue(lines.get(3).contains("IllegalStateException: boom"));
        assertFalse(String.join("\n", lines).contains("debug"));
        assertFalse(String.join("\n", lines).contains("logcat only"));
    }

    @Test
    public void levelIsClampedAndLinesBeforeASessionGoToAFallbackFile() throws Exception {
        // Level 0 lies below VERBOSE. The " 2/" written below shows that it ends up accepting
        // VERBOSE lines.
        LogUtil.intializeLogUtil(context, 0, false, true);
        LogUtil.v("Early", "first");

        String[] names = logDir.list();
        // With no session started, the line goes to a single fallback file whose name ends in
        // _LogBeforeSetAbsPath.txt.
        assertEquals(1, names.length);
        assertTrue(names[0].endsWith("_LogBeforeSetAbsPath.txt"));
        assertTrue(Files.readString(new File(logDir, names[0]).toPath()).contains(" 2/Early:first"));
    }

    @Test
    public void linesBeforeASessionAreDroppedWhenTheLogFolderIsGone() {
        // File.delete removes only an empty folder, so this passing also shows nothing has been
        // written yet. The test expects a line logged before any session not to recreate the
        // folder.
        assertTrue(logDir.delete());
        LogUtil.i("Early", "lost");
        assertFalse(logDir.exists());
    }

    @Test
    public void zipHoldsEveryLogFile() throws Exception {
        LogUtil.setAbsPath(System.currentTimeMillis(), "u2", "c2");
        LogUtil.i("Room", "to be zipped");
        // other.txt is written directly, not through LogUtil, to show that the zip takes every
        // file in the folder.
        Files.write(new File(logDir, "other.txt").toPath(), "other".getBytes(StandardCharsets.UTF_8));

        CompletableFuture<String[]> ready = new CompletableFuture<>();
        // The listener completes the future from whichever thread LogUtil calls it on. get then
        // waits at most five seconds for it.
        LogUtil.getZipLogFile(context, listener(ready));
        String[] zips = ready.get(5, TimeUnit.SECONDS);

        assertEquals(1, zips.length);
        // The zip's name is expected to end with the device model, spaces removed.
        assertTrue(zips[0].endsWith("_" + android.os.Build.MODEL.replaceAll(" ", "") + ".zip"));
        // Zips are expected in the sibling folder bjyLogZip.
        File zip = new File(new File(context.getExternalFilesDir(null), "bjyLogZip"), zips[0]);
        try (ZipFile zipFile = new ZipFile(zip)) {
            // Entry names are sorted: the session file, found by its _u2_c2 part, comes before
            // other.txt.
            assertArrayEquals(new String[]{logDir.list((d, n) -> n.contains("_u2_c2"))[0], "other.txt"},
                    Collections.list(zipFile.entries()).stream().map(ZipEntry::getName).sorted().toArray());
            assertEquals("other", new String(zipFile.getInputStream(zipFile.getEntry("other.txt")).readAllBytes(),
                    StandardCharsets.UTF_8));
        }
    }

    @Test
    public void zipOfAnEmptyLogFolderReportsE30002() throws Exception {
        // Nothing has been logged, so the folder is empty. The error callback's name is expected
        // to arrive as the cause's message of an ExecutionException.
        CompletableFuture<String[]> ready = new CompletableFuture<>();
        LogUtil.getZipLogFile(context, listener(ready));
        try {
            ready.get(5, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            assertEquals("E30002", e.getCause().getMessage());
            return;
        }
        // Reached only if the future completed normally.
        throw new AssertionError("no error reported");
    }

    @Test
    public void cleaningRemovesFilesStampedSevenDaysOrMoreAway() throws Exception {
        // One day in milliseconds, 86,400,000.
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        // Five files: today, 6 days ago, 8 days ago, 8 days ahead, and one with no stamp. The
        // expected survivors show that files 8 days away on either side go, while files 6 days
        // back and unstamped names stay.
        String[] names = {stamp(now) + "_u_c.txt", stamp(now - 6 * day) + "_u_c.txt",
                stamp(now - 8 * day) + "_u_c.txt", stamp(now + 8 * day) + "_u_c.txt", "notes.txt"};
        for (String name : names) {
            assertTrue(new File(logDir, name).createNewFile());
        }

        // The test treats cleanup as asynchronous. It polls up to 100 times 20 ms until at most
        // three files remain, then waits another 100 ms so that any extra deletion would show.
        LogUtil.cleanLogFile();
        for (int i = 0; i < 100 && logDir.list().length > 3; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);

        List<String> left = new ArrayList<>(List.of(logDir.list()));
        Collections.sort(left);
        List<String> expected = new ArrayList<>(List.of(names[0], names[1], names[4]));
        Collections.sort(expected);
        assertEquals(expected, left);
    }

    private static LogUtil.ZipFileListener listener(CompletableFuture<String[]> ready) {
        // Maps both callbacks onto one future. An error completes it exceptionally, with the
        // error's enum name as the message.
        return new LogUtil.ZipFileListener() {
            @Override
            public void onHandleLogError(Errors error, Exception exception) {
                ready.completeExceptionally(new Exception(error.name()));
            }

            @Override
            public void onZipFileReady(String[] zipFiles) {
                ready.complete(zipFiles);
            }
        };
    }
}
