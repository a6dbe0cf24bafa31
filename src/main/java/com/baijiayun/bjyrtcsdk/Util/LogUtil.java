/*
 * Logs tagged messages to Android logcat and to a text file in the app's external files folder,
 * and can zip the log folder for upload. init picks the base folder, creates the bjyLogFile and
 * bjyLogZip folders and a cached thread pool. setAbsPath opens one file per session, and the level
 * methods filter by currentLevel, derive a tag and pass lines to write, which appends them through
 * the shared writer chain. getZipLogFile and cleanLogFile do their file work on the pool. All
 * state lives in static fields shared by every caller, and init must succeed before any file
 * output happens.
 */
package com.baijiayun.bjyrtcsdk.Util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Errors;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUtil {
    /**
     * Folder that receives zip archives, <base>/bjyLogZip; getZipFileList reports every name found
     * here.
     */
    private static String sZip2FatherFilePath;
    /**
     * Folder holding the text logs, <base>/bjyLogFile; it is both the zip source and the cleanup
     * target.
     */
    private static String sLogFileDirName;
    /**
     * Minimum level that gets logged; a call passes only when its LogLevel val is at least this
     * value.
     */
    private static int currentLevel = 2;
    
    private static boolean isWriteToLogcat = true;
    private static boolean isWriteToFile  = true;
    /**
     * Base folder, either the app's external files dir or, when that is unavailable, the shared
     * external storage root.
     */
    private static String absFile;
    /**
     * Name of the open log file; once set, write no longer creates the temporary pre-session file.
     */
    private static String logFileName;
    
    /**
     * Writer chain bw -> osWritter -> fos over the current log file; all three are opened together
     * and closed by clearFOS.
     */
    private static BufferedWriter bw;
    private static OutputStreamWriter osWritter;
    private static FileOutputStream fos;
    
    /**
     * Created lazily by init, BJYzip or cleanLogFile and shut down by dispose.
     */
    private static ThreadPoolExecutor mExecutor;
    private static final String TAG = "LogUtil";
    /**
     * Set only by init; write and setAbsPath do nothing while it is false.
     */
    private static boolean isInit;
    /**
     * Shared by setAbsPath and write to stamp file names; cleanLogFile parses those stamps.
     */
    private static SimpleDateFormat sFileNameFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
    
    /**
     * Callbacks are invoked on the pool thread that runs the zip, not on the caller's thread.
     */
    public interface ZipFileListener {
        // IO详细错误信息可以从exception参数中取
        void onHandleLogError(Errors error, Exception exception);
        // 返回压缩后的文件名列表
        void onZipFileReady(String[] zipFiles);
    }
    
    /**
     * Runs the zip on the pool and reports the outcome: E30002 for an empty log folder, E30003 for
     * a missing one, E30004 with the exception for any failure. If sLogFileDirName is null nothing
     * is reported.
     */
    private static void BJYzip(final String destinationPath, final ZipFileListener observer) {
        if (mExecutor == null) {
            mExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        try {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    
                    try {
                        if (sLogFileDirName != null) {
                            final File f = new File(sLogFileDirName);
                            if (f.exists()) {
                                Log.d(TAG, "in Zip Method,");
                                String[] fileNames = f.list();
                                if (fileNames == null||fileNames.length == 0) {
                                    observer.onHandleLogError(Errors.E30002, null);
                                    return;
                                }
                                // Any IOException thrown here reaches the catch below and is
                                // reported as E30004.
                                zip(sLogFileDirName, destinationPath);
                                // The list holds every file in the zip folder, so archives from
                                // earlier calls are reported along with the new one.
                                String[] zipFileList = getZipFileList();
                                if (zipFileList != null && zipFileList.length != 0) {
                                    observer.onZipFileReady(zipFileList);
                                }
                            } else {
                                observer.onHandleLogError(Errors.E30003, null);
                            }
                            
                        }
                        
                    } catch (Exception e) {
                        observer.onHandleLogError(Errors.E30004, e);
                        e.printStackTrace();
                    }
                    
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Deletes log files whose name stamp is 7 or more whole days from now in either direction. The
     * directory is listed on the caller's thread and deletion runs on the pool.
     */
    public static void cleanLogFile() {
        File f = new File(sLogFileDirName);
        // Whole days since the epoch; for example, a value of 100 against a file stamped on day 93
        // gives 7, which is deleted, while day 94 gives 6, which is kept.
        final long timenow = System.currentTimeMillis() / (24 * 3600 * 1000);
        final String[] fileNames = f.list();
        if (fileNames == null) {
            return;
        }
        if (mExecutor == null) {
            mExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        try {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (String string : fileNames) {
                        // Only the first segment before '_' is parsed, which matches both session
                        // names and LogBeforeSetAbsPath names.
                        String[] stringsplit = string.split("_");
                        try {
                            // The stamp before the first '_' is what setAbsPath and write put into
                            // file names. Names that do not parse are left in place. A format of
                            // its own, as setAbsPath and write may use sFileNameFormat on other
                            // threads.
                            Date parse = new SimpleDateFormat("yyyyMMdd-HHmmss").parse(stringsplit[0]);
                            long time_in_days = parse.getTime() / (24 * 3600 * 1000);
                            // abs makes files stamped in the future count too when they are 7 days
                            // or more away.
                            if (Math.abs(timenow - time_in_days) >= 7) {
                                File deleleFile = new File(sLogFileDirName + "/" + string);
                                if (deleleFile.delete()) {
                                    Log.d("lbTest", "delete success" + deleleFile.getName());
                                } else {
                                    Log.d("lbTest", "delete fail" + deleleFile.getName());
                                }
                            }
                            
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Closes the innermost stream first. Each field is nulled only when its close succeeds, so a
     * failed close leaves it set.
     */
    private static void clearFOS() {
        if (null != fos) {
            try {
                fos.close();
                fos = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != osWritter) {
            try {
                osWritter.close();
                osWritter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        if (null != bw) {
            try {
                bw.close();
                bw = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Shared pattern of every level method: drop the call when below currentLevel, derive the tag,
     * optionally send to logcat, then optionally append to the file.
     */
    public static void d(Object obj, String text, boolean isWriteText) {
        if (currentLevel > LogLevel.DEBUG.val) {
            return;
        }
        String tag;
        // A String is used as is, a Class gives its simple name, and any other object gives its
        // runtime class's full name; a null obj reaches getClass and throws NullPointerException.
        if (obj instanceof String) {
            tag = obj.toString();
        } else if (obj instanceof Class<?>) {
            tag = ((Class<?>) obj).getSimpleName();
        } else {
            tag = obj.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.d(tag, text);
        }
        // File output still depends on init and an open writer inside write, even when this flag
        // is true.
        if (isWriteText) {
            write(tag, text, LogLevel.DEBUG.val);
        }
    }
    
    /**
     * Uses the global isWriteToFile flag as the per-call file choice.
     */
    public static void d(Object obj, String text) {
        d(obj, text, isWriteToFile);
    }
    
    /**
     * Closes the file and stops the pool. logFileName keeps its value, so after a new init write
     * sees a name, finds bw null and writes nothing until setAbsPath opens a file.
     */
    public static void dispose() {
        clearFOS();
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
        isInit = false;
    }
    
    public static void e(Object obj, String text, boolean isWriteText) {
        if (currentLevel > LogLevel.ERROR.val) {
            return;
        }
        String tag;
        if (obj instanceof String) {
            tag = obj.toString();
        } else if (obj instanceof Class<?>) {
            tag = ((Class<?>) obj).getSimpleName();
        } else {
            tag = obj.getClass().getName();
        }
        
        if (isWriteToLogcat) {
            Log.e(tag, text);
        }
        if (isWriteText) {
            write(tag, text, LogLevel.ERROR.val);
        }
    }
    
    public static void e(Object obj, String text) {
        e(obj, text, isWriteToFile);
    }
    
    public static void e(Object obj, String text, Exception e) {
        e(obj, text, isWriteToFile, e);
    }
    
    /**
     * Returns bare file names, not paths, or null when the zip folder does not exist.
     */
    private static String[] getZipFileList() {
        File f = new File(sZip2FatherFilePath);
        if (f.exists()) {
            return f.list();
        }
        return null;
    }
    
    /**
     * Ensures init, points the zip folder at the app's external files dir, names the archive
     * <timestamp>_<model>.zip and zips the log folder on the pool. It returns silently when init
     * fails or the external dir is unavailable.
     */
    public static void getZipLogFile(Context context, ZipFileListener observer) {
        // 保证初始化
        if (!LogUtil.init(context)) {
            Log.e(TAG, "Failed to initialize logutil resources");
            return;
        }
        File fileByte = context.getExternalFilesDir(null);
        if (fileByte == null || !fileByte.exists()) {
            return;
        }
        
        // This overrides whatever init chose, so archives always land under the external files dir
        // even if init fell back to shared storage.
        sZip2FatherFilePath = fileByte.getPath() + "/bjyLogZip";
        File f = new File(sZip2FatherFilePath);
        // The folder is created only by init, so a missing folder here means that creation failed;
        // it is reported as E30003.
        if (!f.exists()) {
            observer.onHandleLogError(Errors.E30003, null);
            return;
        }
        String model = Build.MODEL;
        if (model != null) {
            // Spaces are stripped from the model so the archive name has none.
            model = model.replaceAll(" ", "");
        } else {
            model = "unknown";
        }
        String zipfileName = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(System.currentTimeMillis()))
                + "_"
                + model
            + ".zip";
        String zipFilePath = sZip2FatherFilePath + "/" + zipfileName;
        BJYzip(zipFilePath, observer);
        
    }
    
    public static void i(Object obj, String text, boolean isWriteText) {
        if (currentLevel > LogLevel.INFO.val) {
            return;
        }
        String tag;
        if (obj instanceof String) {
            tag = obj.toString();
        } else if (obj instanceof Class<?>) {
            tag = ((Class<?>) obj).getSimpleName();
        } else {
            tag = obj.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.i(tag, text);
        }
        if (isWriteText) {
            write(tag, text, LogLevel.INFO.val);
        }
    }
    
    public static void i(Object obj, String text) {
        i(obj, text, isWriteToFile);
    }
    
    /**
     * Idempotent once it succeeds. Paths that were already set are kept, so only empty ones get
     * defaults.
     */
    public static boolean init(Context context) {
        if (isInit) {
            return true;
        }
        if (context == null) {
            return false;
        }
        
        if (mExecutor == null) {
            mExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        
        if (absFile == null || absFile.isEmpty()) {
            File outFile = context.getExternalFilesDir(null);
            if (outFile != null && outFile.exists()) {
                absFile = outFile.getPath();
            } else {
                // 外部存储
                absFile = Environment.getExternalStorageDirectory().getPath();
            }
        }
        
        if (sZip2FatherFilePath == null || sZip2FatherFilePath.isEmpty()) {
            sZip2FatherFilePath = absFile + "/bjyLogZip";
        }
        
        if (sLogFileDirName == null || sLogFileDirName.isEmpty()) {
            sLogFileDirName = absFile + "/bjyLogFile";
        }
        
        File f_log = new File(sLogFileDirName);
        File f_zip = new File(sZip2FatherFilePath);
        // A failed mkdir is only logged; isInit below does not check whether the folders exist.
        if (!f_zip.exists()) {
            if (!f_zip.mkdir()) {
                e(TAG, "Failed to create folder: " + sZip2FatherFilePath);
            }
        }
        if (!f_log.exists()) {
            if (!f_log.mkdir()) {
                e(TAG, "Failed to create folder: " + sLogFileDirName);
            }
            
        }
        
        // isInit is still false here, so write returns early and this line reaches logcat only,
        // and only if INFO passes currentLevel.
        i(TAG, "Current log save path:" + sLogFileDirName);
        
        // Fails only if the pool or a path is missing or empty; with the defaults above the paths
        // are never empty.
        isInit = !(mExecutor == null || absFile.isEmpty() || sZip2FatherFilePath.isEmpty() || sLogFileDirName.isEmpty());
        return isInit;
    }
    
    /**
     * Initialises and then sets the options; the init result is ignored. The level is clamped to
     * 2..8, so 10 becomes 8 and 0 becomes 2.
     */
    public static void intializeLogUtil(Context context,
                                        int setLevel,
                                        boolean isout2logcat,
                                        boolean setIsWrite2File) {
        LogUtil.init(context);
        if (setLevel > 8) {
            currentLevel = 8;
        } else if (setLevel < 2) {
            currentLevel = 2;
        } else {
            currentLevel = setLevel;
        }
        isWriteToLogcat = isout2logcat;
        isWriteToFile = setIsWrite2File;
    }
    
    /**
     * Closes any open file and opens <stamp>_<user>_<class>.txt, where sessionId is read as epoch
     * milliseconds for the stamp. A null sessionId throws on unboxing.
     */
    public static boolean setAbsPath(Long sessionId, String BjyUserId, String stuClass) {
        if (!isInit) { return false;
        }
        clearFOS();
        if (sFileNameFormat == null) {
            sFileNameFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        }
        String tmpLogFileName = sFileNameFormat.format(new Date(sessionId)) + "_" + BjyUserId + "_" + stuClass + ".txt";
        if (tmpLogFileName != null) {
            logFileName = tmpLogFileName;
            File file = new File(sLogFileDirName + "/" + logFileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            try {
                // FileOutputStream without the append flag truncates, so reusing a session name
                // overwrites the earlier log.
                fos = new FileOutputStream(file);
                osWritter = new OutputStreamWriter(fos);
                bw = new BufferedWriter(osWritter);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Returns true once the name is set, even if opening the stream failed and bw stayed
            // null.
            return true;
            
        }
        return false;
    }
    
    /**
     * Unlike intializeLogUtil, this applies no clamping.
     */
    public static void setCurrentLevel(int level) {
        currentLevel = level;
    }
    
    public static void setIs2Write(boolean is2Write) {
        isWriteToFile = is2Write;
    }
    
    public static void setOut2logcat(boolean is2Out) {
        isWriteToLogcat = is2Out;
    }
    
    /**
     * Writes the exception's stack trace, then each cause in turn, into the current log file; it
     * does nothing when no file is open.
     */
    private static void solveTheException(Exception e) {
        if (null == bw) {
            return;
        }
        PrintWriter pw = new PrintWriter(bw);
        e.printStackTrace(pw);
        Throwable ex = e.getCause();
        while (ex != null) {
            ex.printStackTrace(pw);
            ex = ex.getCause();
        }
        // Flushing the PrintWriter pushes the text through bw, so it is not left in the buffer.
        pw.flush();
    }
    
    public static void v(Object obj, String text, boolean isWriteText) {
        if (currentLevel > LogLevel.VERBOSE.val) {
            return;
        }
        String tag;
        if (obj instanceof String) {
            tag = obj.toString();
        } else if (obj instanceof Class<?>) {
            tag = ((Class<?>) obj).getSimpleName();
        } else {
            tag = obj.getClass().getName();
        }
        
        if (isWriteToLogcat) {
            Log.v(tag, text);
        }
        if (isWriteText) {
            write(tag, text, LogLevel.VERBOSE.val);
        }
    }
    
    public static void v(Object obj, String text) {
        v(obj, text, isWriteToFile);
    }
    
    public static void w(Object obj, String text, boolean isWriteText) {
        if (currentLevel > LogLevel.WARN.val) {
            return;
        }
        String tag;
        if (obj instanceof String) {
            tag = obj.toString();
        } else if (obj instanceof Class<?>) {
            tag = ((Class<?>) obj).getSimpleName();
        } else {
            tag = obj.getClass().getName();
        }
        
        if (isWriteToLogcat) {
            Log.w(tag, text);
        }
        if (isWriteText) {
            write(tag, text, LogLevel.WARN.val);
        }
    }
    
    public static void w(Object obj, String text) {
        w(obj, text, isWriteToFile);
    }
    
    /**
     * Public entry without an exception; level is the raw number written into the line.
     */
    public static void write(String tag, String msg, int level) {
        write(tag, msg, level, null);
    }
    
    /**
     * Appends one line, "<MM:dd HH:mm:ss.SSS> <thread> <level>/<tag>:<msg>", followed by the stack
     * trace when ex is given.
     */
    private static void write(String tag, String msg, int level, Exception ex) {
        if (!isInit) { return;
        }
        
        // Before any session file exists, logs go to <now>_LogBeforeSetAbsPath.txt. The streams
        // are opened only when that file is newly created; otherwise bw stays null and the line is
        // skipped.
        if (logFileName == null||logFileName.isEmpty()) {
            // 尚未调用setAbsPath时，写入临时日志文件
            if (sFileNameFormat == null) {
                sFileNameFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
            }
            logFileName = sFileNameFormat.format(new Date(System.currentTimeMillis())) + "_" + "LogBeforeSetAbsPath.txt";
            File file = new File(sLogFileDirName + "/" + logFileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    osWritter = new OutputStreamWriter(fos);
                    bw = new BufferedWriter(osWritter);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // A new format on each call keeps each line's timestamp independent of the shared
        // sFileNameFormat.
        SimpleDateFormat sdf = new SimpleDateFormat("MM:dd HH:mm:ss.SSS");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        try {
            if (null != bw) {
                bw.write(time + " " + Thread.currentThread().getName() + " " + level + "/" + tag + ":");
                bw.write(msg);
                bw.newLine();
                // Flushing after every line keeps the file complete if the process dies, and it
                // leaves nothing buffered when clearFOS closes fos first.
                bw.flush();
                if (ex != null) {
                    solveTheException(ex);
                }
            }
            
            if (null != osWritter) {
                osWritter.flush();
            }
            if (null != fos) {
                fos.flush();
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * sourcePath is the log folder and destinationPath the archive written. Entries get
     * no top-level folder: bjyLogFile/a.txt is stored as "a.txt".
     */
    private static void zip(String sourcePath, String destinationPath) throws IOException {
        ZipOutputStream zipOut = null;
        File outFilepathzip = new File(sourcePath);
        if (outFilepathzip.exists()) {
            outFilepathzip.delete();
        }
        try {
            File zipFile = new File(destinationPath);
            File targetFile = new File(sourcePath);
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
            
            if (targetFile.isFile()) {
                zipFileOrDirectory(zipOut, targetFile, "");
            } else {
                File[] sourceFiles = targetFile.listFiles();
                for (File file : sourceFiles) {
                    zipFileOrDirectory(zipOut, file, "");
                }
            }
            
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    /**
     * Adds a file as one entry named parentDirectoryName + file name, or recurses into a directory
     * with "<dir>/" appended, so a/b.txt becomes "a/b.txt".
     */
    private static void zipFileOrDirectory(ZipOutputStream zipOut, File targetFile, String parentDirectoryName) throws IOException {
        FileInputStream fileInputStream = null;
        byte[] buffer = new byte[4096];
        try {
            if (!targetFile.isDirectory()) {
                fileInputStream = new FileInputStream(targetFile);
                zipOut.putNextEntry(new ZipEntry(parentDirectoryName + targetFile.getName()));
                int length;
                // The data is copied in 4096-byte chunks until read returns -1.
                while ((length = fileInputStream.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, length);
                }
                zipOut.closeEntry();
                
            } else {
                File[] listFiles = targetFile.listFiles();
                for (int i = 0; i < listFiles.length; i++) {
                    zipFileOrDirectory(zipOut, listFiles[i], parentDirectoryName + targetFile.getName() + "/");
                }
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Same as d with a file flag, and it also passes the exception so its stack trace follows the
     * line in the file; logcat gets only the text.
     */
    public static void d(Object obj, String text, boolean isWriteToFile, Exception e) {
        if (currentLevel > LogLevel.DEBUG.val) {
            return;
        }
        String tag;
        if (obj instanceof String) {
            tag = obj.toString();
        } else if (obj instanceof Class<?>) {
            tag = ((Class<?>) obj).getSimpleName();
        } else {
            tag = obj.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.d(tag, text);
        }
        if (isWriteToFile) {
            write(tag, text, LogLevel.DEBUG.val, e);
        }
    }
    
    /**
     * ERROR variant: logcat gets only the text, while the file also gets the stack trace of e.
     */
    public static void e(Object obj, String text, boolean isWriteToFile, Exception e) {
        if (currentLevel > LogLevel.ERROR.val) {
            return;
        }
        String tag;
        if (obj instanceof String) {
            tag = obj.toString();
        } else if (obj instanceof Class<?>) {
            tag = ((Class<?>) obj).getSimpleName();
        } else {
            tag = obj.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.e(tag, text);
        }
        if (isWriteToFile) {
            write(tag, text, LogLevel.ERROR.val, e);
        }
    }
    
    /**
     * INFO variant: logcat gets only the text, while the file also gets the stack trace of e.
     */
    public static void i(Object obj, String text, boolean isWriteToFile, Exception e) {
        if (currentLevel > LogLevel.INFO.val) {
            return;
        }
        String tag;
        if (obj instanceof String) {
            tag = obj.toString();
        } else if (obj instanceof Class<?>) {
            tag = ((Class<?>) obj).getSimpleName();
        } else {
            tag = obj.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.i(tag, text);
        }
        if (isWriteToFile) {
            write(tag, text, LogLevel.INFO.val, e);
        }
    }
    
    /**
     * VERBOSE variant: logcat gets only the text, while the file also gets the stack trace of e.
     */
    public static void v(Object obj, String text, boolean isWriteToFile, Exception e) {
        if (currentLevel > LogLevel.VERBOSE.val) {
            return;
        }
        String tag;
        if (obj instanceof String) {
            tag = obj.toString();
        } else if (obj instanceof Class<?>) {
            tag = ((Class<?>) obj).getSimpleName();
        } else {
            tag = obj.getClass().getName();
        }
        
        if (isWriteToLogcat) {
            Log.v(tag, text);
        }
        if (isWriteToFile) {
            write(tag, text, LogLevel.VERBOSE.val, e);
        }
    }
    
    /**
     * WARN variant: logcat gets only the text, while the file also gets the stack trace of e.
     */
    public static void w(Object obj, String text, boolean isWriteToFile, Exception e) {
        if (currentLevel > LogLevel.WARN.val) {
            return;
        }
        String tag;
        if (obj instanceof String) {
            tag = obj.toString();
        } else if (obj instanceof Class<?>) {
            tag = ((Class<?>) obj).getSimpleName();
        } else {
            tag = obj.getClass().getName();
        }
        
        if (isWriteToLogcat) {
            Log.w(tag, text);
        }
        if (isWriteToFile) {
            write(tag, text, LogLevel.WARN.val, e);
        }
    }
}
