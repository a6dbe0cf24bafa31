/** Stand-in for the RTC engine's WebRTC fork (not served): the audio device the engine records and plays with. */
package com.baijiayun.audio;

public interface AudioDeviceModule {
    /** The native module the engine's nativeInit takes. */
    long getNativeAudioDeviceModulePointer();

    void setSpeakerMute(boolean mute);

    void setMicrophoneMute(boolean mute);

    int getMicrophoneVolume();

    void setMicrophoneVolume(int volume);
}
