/**
 * Stand-in for the RTC engine's WebRTC fork (not served): the audio device on Android's audio APIs.
 * The device line only: the engine (stubs/src/main/c/vloud.c) keeps the settings (mute, volume,
 * echo canceller, noise suppressor, gain control) and asks this side to start recording or playout;
 * a refused start goes to the error callbacks as the real device's would. There is no microphone:
 * a started recording hands 10 ms of silence to the samples callback.
 */
package com.baijiayun.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.baijiayun.CalledByNative;

public class JavaAudioDeviceModule implements AudioDeviceModule {

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    /** Recorded PCM 16-bit samples. */
    public static class AudioSamples {
        private final int sampleRate;
        private final int channelCount;
        private final byte[] data;

        public AudioSamples(int sampleRate, int channelCount, byte[] data) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.data = data;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class Builder {
        private final Context context;
        private SamplesReadyCallback samplesReadyCallback;
        private AudioRecordErrorCallback recordErrorCallback;
        private AudioTrackErrorCallback trackErrorCallback;
        private boolean useHardwareAcousticEchoCanceler = isBuiltInAcousticEchoCancelerSupported();
        private boolean useHardwareNoiseSuppressor = isBuiltInNoiseSuppressorSupported();
        private boolean useHardwareAutomaticGainControl;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            samplesReadyCallback = callback;
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            recordErrorCallback = callback;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            trackErrorCallback = callback;
            return this;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            useHardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            useHardwareNoiseSuppressor = use;
            return this;
        }

        public Builder setUseHardwareAutomaticGainControl(boolean use) {
            useHardwareAutomaticGainControl = use;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static boolean isBuiltInAcousticEchoCancelerSupported() {
        try {
            return android.media.audiofx.AcousticEchoCanceler.isAvailable();
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    public static boolean isBuiltInNoiseSuppressorSupported() {
        try {
            return android.media.audiofx.NoiseSuppressor.isAvailable();
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    private final Builder settings;
    private long nativeAudioDeviceModule;

    private JavaAudioDeviceModule(Builder settings) {
        this.settings = settings;
    }

    @Override
    public synchronized long getNativeAudioDeviceModulePointer() {
        if (nativeAudioDeviceModule == 0) {
            nativeAudioDeviceModule = nativeCreateAudioDeviceModule(this, settings.useHardwareAcousticEchoCanceler,
                    settings.useHardwareNoiseSuppressor, settings.useHardwareAutomaticGainControl);
        }
        return nativeAudioDeviceModule;
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        nativeSetSpeakerMute(getNativeAudioDeviceModulePointer(), mute);
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        nativeSetMicrophoneMute(getNativeAudioDeviceModulePointer(), mute);
    }

    @Override
    public int getMicrophoneVolume() {
        return nativeGetMicrophoneVolume(getNativeAudioDeviceModulePointer());
    }

    @Override
    public void setMicrophoneVolume(int volume) {
        nativeSetMicrophoneVolume(getNativeAudioDeviceModulePointer(), volume);
    }

    /** The engine starts recording when a stream with audio goes out; it needs RECORD_AUDIO. */
    @CalledByNative
    boolean startRecording() {
        if (settings.context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (settings.recordErrorCallback != null) {
                settings.recordErrorCallback.onWebRtcAudioRecordInitError("AudioRecord: RECORD_AUDIO permission not granted");
            }
            return false;
        }
        if (settings.samplesReadyCallback != null) {
            // Each start hands over just one buffer of 960 zero bytes, which is 10 ms at 48000 Hz
            // mono (480 samples of 2 bytes), and nothing after it. A recording on WebRTC's
            // JavaAudioDeviceModule instead calls this callback again for every recorded buffer
            // until recording stops.
            settings.samplesReadyCallback.onWebRtcAudioRecordSamplesReady(new AudioSamples(48000, 1, new byte[960]));
        }
        return true;
    }

    /** The engine starts playout on joining a room, in the stream type the app chose. */
    @CalledByNative
    boolean startPlayout(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_VOICE_CALL:
            case AudioManager.STREAM_SYSTEM:
            case AudioManager.STREAM_RING:
            case AudioManager.STREAM_MUSIC:
            case AudioManager.STREAM_ALARM:
            case AudioManager.STREAM_NOTIFICATION:
                return true;
            default:
                if (settings.trackErrorCallback != null) {
                    settings.trackErrorCallback.onWebRtcAudioTrackInitError("AudioTrack: invalid stream type " + streamType);
                }
                return false;
        }
    }

    private static native long nativeCreateAudioDeviceModule(JavaAudioDeviceModule device, boolean hwAec, boolean hwNs, boolean hwAgc);

    private static native void nativeSetSpeakerMute(long adm, boolean mute);

    private static native void nativeSetMicrophoneMute(long adm, boolean mute);

    private static native int nativeGetMicrophoneVolume(long adm);

    private static native void nativeSetMicrophoneVolume(long adm, int volume);
}
