/*
 * Immutable holder of a room's media state. Native code creates it and reads it back through the
 * getters marked CalledByNative.
 */
package org.jaltavia.webrtc.sdk.bean;

import com.baijiayun.CalledByNative;

/** The room's media state (VloudClient.updateRoom; back through onUpdateStats). */
public class RoomState {
    private final String md5Str;
    private final String hcMainCmus;
    /**
     * hasAudio, hasVideo and hasH264 are stored as independent flags. Nothing here ties hasH264 to
     * hasVideo, and the strings are kept as given, null included.
     */
    private final boolean hasAudio;
    private final boolean hasVideo;
    private final boolean hasH264;

    @CalledByNative
    public RoomState(String md5Str, String hcMainCmus, boolean hasAudio, boolean hasVideo, boolean hasH264) {
        this.md5Str = md5Str;
        this.hcMainCmus = hcMainCmus;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
        this.hasH264 = hasH264;
    }

    @CalledByNative
    public String getMd5Str() {
        return md5Str;
    }

    @CalledByNative
    public String getHcMainCmus() {
        return hcMainCmus;
    }

    @CalledByNative
    public boolean getHasAudio() {
        return hasAudio;
    }

    @CalledByNative
    public boolean getHasVideo() {
        return hasVideo;
    }

    @CalledByNative
    public boolean getHasH264() {
        return hasH264;
    }
}
