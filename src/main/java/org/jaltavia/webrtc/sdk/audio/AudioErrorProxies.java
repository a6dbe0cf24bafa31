/*
 * Forwards the audio device module's record and playback error callbacks to whichever app
 * callbacks are set at the moment. The device can therefore be given this object once, while the
 * targets change freely. Each setter replaces its target, and setting null stops forwarding for
 * that kind of error.
 */
package org.jaltavia.webrtc.sdk.audio;

import com.baijiayun.audio.JavaAudioDeviceModule;

/**
 * The audio device's error callbacks, handed on to the callbacks the app sets now (the device is
 * built once, the app's callbacks may change later).
 */
public class AudioErrorProxies implements JavaAudioDeviceModule.AudioRecordErrorCallback,
        JavaAudioDeviceModule.AudioTrackErrorCallback {
    /**
     * The fields are volatile so that a callback set on one thread is seen by any thread that
     * reports an error, without locking.
     */
    private volatile JavaAudioDeviceModule.AudioRecordErrorCallback recordErrorCallback;
    private volatile JavaAudioDeviceModule.AudioTrackErrorCallback trackErrorCallback;

    public void setRecordErrorCallback(JavaAudioDeviceModule.AudioRecordErrorCallback cb) {
        recordErrorCallback = cb;
    }

    public void setTrackErrorCallback(JavaAudioDeviceModule.AudioTrackErrorCallback cb) {
        trackErrorCallback = cb;
    }

    @Override
    public void onWebRtcAudioRecordInitError(String errorMessage) {
        // The field is read once into a local. If another thread sets it to null between the check
        // and the call, this still cannot throw a NullPointerException.
        JavaAudioDeviceModule.AudioRecordErrorCallback cb = recordErrorCallback;
        if (cb != null) {
            cb.onWebRtcAudioRecordInitError(errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioRecordError(String errorMessage) {
        JavaAudioDeviceModule.AudioRecordErrorCallback cb = recordErrorCallback;
        if (cb != null) {
            cb.onWebRtcAudioRecordError(errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioTrackInitError(String errorMessage) {
        // Uses the same single read as the record handlers, this time for the track callback.
        JavaAudioDeviceModule.AudioTrackErrorCallback cb = trackErrorCallback;
        if (cb != null) {
            cb.onWebRtcAudioTrackInitError(errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioTrackError(String errorMessage) {
        JavaAudioDeviceModule.AudioTrackErrorCallback cb = trackErrorCallback;
        if (cb != null) {
            cb.onWebRtcAudioTrackError(errorMessage);
        }
    }
}
