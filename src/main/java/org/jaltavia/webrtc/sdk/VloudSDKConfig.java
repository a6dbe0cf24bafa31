package org.jaltavia.webrtc.sdk;

import com.baijiayun.CalledByNative;
import com.baijiayun.JNILogging;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.NativeLibrary;
import com.baijiayun.audio.JavaAudioDeviceModule;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's process-wide settings. Field trials and hardware acceleration are read by
 * VloudClient.initGlobals; the log settings reach the engine once its library is loaded (initLog)
 * and at once after that; the engine reads the video adapter and Opus redundancy each time a stream
 * goes out.
 */
public class VloudSDKConfig {
    private static final StringBuilder fieldTrials = new StringBuilder();
    private static volatile boolean videoHwAcceleration = true;
    private static Loggable loggable;
    private static Logging.Severity loggableSeverity = Logging.Severity.LS_INFO;
    private static Logging.Severity loggingLevel = Logging.Severity.LS_WARNING;
    private static String logDirectory;
    private static int logFileSizeMb;
    private static Logging.Severity logFileSeverity = Logging.Severity.LS_INFO;
    private static volatile VloudClient.VideoLowQualityType videoAdapter = VloudClient.VideoLowQualityType.DISABLED;
    private static volatile float opusEncodeRedundancy = 0f;
    private static final SamplesPipe pipe = new SamplesPipe();

    /** Hands the recorded audio on to whoever listens (none by default). */
    public static class SamplesPipe implements JavaAudioDeviceModule.SamplesReadyCallback {
        private final CopyOnWriteArrayList<JavaAudioDeviceModule.SamplesReadyCallback> sinks = new CopyOnWriteArrayList<>();

        public void addSink(JavaAudioDeviceModule.SamplesReadyCallback sink) {
            sinks.addIfAbsent(sink);
        }

        public void removeSink(JavaAudioDeviceModule.SamplesReadyCallback sink) {
            sinks.remove(sink);
        }

        @Override
        public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
            for (JavaAudioDeviceModule.SamplesReadyCallback sink : sinks) {
                sink.onWebRtcAudioRecordSamplesReady(samples);
            }
        }
    }

    /** Appends field trials ("Name/Group/" each); they reach the engine at the first initGlobals. */
    public static synchronized void addFieldTrials(String trials) {
        if (trials != null) {
            fieldTrials.append(trials);
        }
    }

    public static synchronized String getFieldTrials() {
        return fieldTrials.toString();
    }

    public static boolean getVideoHwAcceleration() {
        return videoHwAcceleration;
    }

    public static void setVideoHwAcceleration(boolean enabled) {
        videoHwAcceleration = enabled;
    }

    public static SamplesPipe getPipe() {
        return pipe;
    }

    /** Hands the stored log settings to the loaded engine. */
    public static synchronized void initLog() {
        if (!NativeLibrary.isLoaded()) {
            return;
        }
        nativeSetLoggingLevel(loggingLevel.ordinal());
        if (loggable != null) {
            VloudClient.nativeInjectLoggable(new JNILogging(loggable), loggableSeverity.ordinal());
        }
        if (logDirectory != null) {
            nativeSetLogFile(logDirectory, logFileSizeMb, logFileSeverity.ordinal());
        }
    }

    /** Takes the app's loggable and the log file away from the engine. */
    public static synchronized void unInitLog() {
        if (NativeLibrary.isLoaded()) {
            VloudClient.nativeDeleteLoggable();
            nativeSetLogFile(null, 0, Logging.Severity.LS_NONE.ordinal());
        }
    }

    /** The engine's log lines at severity and above go to logging (null: back to the engine's own log). */
    public static synchronized void setLoggable(Loggable logging, Logging.Severity severity) {
        loggable = logging;
        loggableSeverity = severity;
        if (NativeLibrary.isLoaded()) {
            if (logging == null) {
                VloudClient.nativeDeleteLoggable();
            } else {
                VloudClient.nativeInjectLoggable(new JNILogging(logging), severity.ordinal());
            }
        }
    }

    /** The lowest severity the engine logs on its own (when no loggable takes its lines). */
    public static synchronized void setLoggingLevel(Logging.Severity level) {
        loggingLevel = level;
        if (NativeLibrary.isLoaded()) {
            nativeSetLoggingLevel(level.ordinal());
        }
    }

    /** Log lines at level and above also go to a file in directory, of at most size MB (one older file kept). */
    public static synchronized void setLoggingStoragePath(String directory, int size, Logging.Severity level) {
        logDirectory = directory;
        logFileSizeMb = size;
        logFileSeverity = level;
        if (NativeLibrary.isLoaded()) {
            nativeSetLogFile(directory, size, level.ordinal());
        }
    }

    public static void setOpusEncodeRedundancy(float redundancy) {
        opusEncodeRedundancy = redundancy;
    }

    public static void setVideoAdapter(VloudClient.VideoLowQualityType type) {
        videoAdapter = type == null ? VloudClient.VideoLowQualityType.DISABLED : type;
    }

    @CalledByNative
    static float getOpusEncodeRedundancy() {
        return opusEncodeRedundancy;
    }

    @CalledByNative
    static int getVideoAdapter() {
        return videoAdapter.ordinal();
    }

    private static native void nativeSetLoggingLevel(int severity);

    private static native void nativeSetLogFile(String directory, int sizeMb, int severity);
}
