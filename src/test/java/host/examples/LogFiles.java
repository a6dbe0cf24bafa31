/*
 * Drives the SDK's file logger from start alone. It logs three lines at level INFO and prints each
 * log file, then zips the log folder, blocking until a zip callback fires, and lists every entry
 * of each zip. Last, it plants a log file dated eight days back, runs the cleaner and lists what
 * remains.
 */
package host.examples;

import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import host.Example;
import host.Host;

/**
 * Example: {@code ./start LogFiles} sets up the SDK's file logger at INFO, logs a session, zips the
 * log folder, cleans log files older than seven days and shows the files and what the zip holds.
 */
public class LogFiles implements Example {

    @Override
    public void start(Host host) throws Exception {
        LogUtil.intializeLogUtil(host.activity(), Log.INFO, true, true);
        LogUtil.setAbsPath(System.currentTimeMillis(), "user7", "class3");
        LogUtil.d("Room", "debug line (below the level)");
        LogUtil.i("Room", "joined the room");
        LogUtil.e("Room", "lost the connection");
        File logs = new File(host.activity().getExternalFilesDir(null), "bjyLogFile");
        for (File file : logs.listFiles()) {
            host.show("log file " + file.getName());
            for (String line : Files.readAllLines(file.toPath())) {
                // Drops a fixed 19-character prefix from each line, so any line shorter than that
                // would throw.
                host.show("  " + line.substring(19));
            }
        }
        // Both callbacks notify this monitor; wait(5000) caps the wait at five seconds even if
        // neither fires.
        Object done = new Object();
        LogUtil.getZipLogFile(host.activity(), new LogUtil.ZipFileListener() {
            @Override
            public void onHandleLogError(Errors error, Exception exception) {
                System.out.println("  zip failed: " + error);
                synchronized (done) {
                    done.notify();
                }
            }

            @Override
            public void onZipFileReady(String[] zipFiles) {
                synchronized (done) {
                    done.notify();
                }
            }
        });
        synchronized (done) {
            done.wait(5000);
        }
        File zips = new File(host.activity().getExternalFilesDir(null), "bjyLogZip");
        for (File zip : zips.listFiles()) {
            try (ZipFile zipFile = new ZipFile(zip)) {
                for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
                    host.show(zip.getName() + " holds " + entry.getName() + " (" + entry.getSize() + " bytes)");
                }
            }
        }
        // 8 × 24 × 3600 × 1000 = 691,200,000 ms, computed as a long because of the L suffix. This
        // makes the name's timestamp eight days old, past the seven-day limit.
        File old = new File(logs, new SimpleDateFormat("yyyyMMdd-HHmmss")
                .format(new Date(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L)) + "_user7_class2.txt");
        old.createNewFile();
        LogUtil.cleanLogFile();
        // The folder is listed 500 ms after cleanLogFile returns.
        Thread.sleep(500);
        host.show("after cleaning, the log folder holds " + Arrays.toString(logs.list()));
        LogUtil.dispose();
    }
}
