/*
 * Describes one stream's audio and video settings in both directions across the native boundary.
 * Native code creates instances through the private constructor and reads them back through
 * getters marked CalledByNative. Java callers use Builder, which collects resolutions and options,
 * sorts the resolutions by pixel area, derives the video bandwidth from their bitrates and calls
 * the same constructor. After construction the outer setters change single fields, the codec
 * setters normalising names, while streamId and videoStreamCount stay fixed. The nested enums map
 * native integer indexes back to constants, each with its own handling of indexes out of range.
 */
package org.jaltavia.webrtc.sdk.bean;

import com.baijiayun.CalledByNative;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VloudStreamConfig {
    public static final String AUDIO_AEC_DUMPFILE = "aec_dump_file_enable";
    public static final String AUDIO_AUDIO_NETWORK_ADAPTOR = "audio_network_adaptor";
    public static final String AUDIO_AUTO_GAIN_CONTROL = "auto_gain_control";
    public static final String AUDIO_DELAY_AGNOSTIC_AEC = "delay_agnostic_aec";
    public static final String AUDIO_ECHO_CANCELLATION = "echo_cancellation";
    public static final String AUDIO_EXPERIMENTAL_AGC = "experimental_agc";
    public static final String AUDIO_EXPERIMENTAL_NS = "experimental_ns";
    public static final String AUDIO_EXTENDED_FILTER_AEC = "extended_filter_aec";
    public static final String AUDIO_HIGHPASS_FILTER = "highpass_filter";
    public static final String AUDIO_NOISE_SUPPRESSION = "noise_suppression";
    public static final String AUDIO_RESIDUAL_ECHO_DETECTOR = "residual_echo_detector";
    public static final String AUDIO_STEREO_SWAPPING = "stereo_swapping";
    public static final String AUDIO_TYPING_DETECTION = "typing_detection";
    private static final String TAG = "VloudStreamConfig";
    private String analysis = "";
    private int audioBandWidth;
    private String audioCodec = "";
    /**
     * Maps option names to "true"/"false" strings; a Builder-made config shares the Builder's map
     * instance, so later setAudioProcessConfig calls on that Builder also show here.
     */
    private Map<String, String> audioProcessConfig;
    private boolean audioEnable;
    private boolean audioNack;
    private boolean audioProcessing;
    private boolean audioRedundancy;
    private VloudDegradationPreference degradationPreference;
    private boolean hasAudio;
    private boolean hasVideo;
    private int fps;
    private final String streamId;
    private boolean videoEnable;
    private ArrayList<VideoInfo> videoInfos;
    private VideoLevel videoLevel;
    /**
     * Set once from the caller's count at construction; addVideoResolution does not change it.
     */
    private final int videoStreamCount;
    private VideoStreamType videoStreamType;
    private int videoBandWidth;
    private String videoCodec = "";

    @CalledByNative
    private Map<String, String> getAudioProcessConfig() {
        return this.audioProcessConfig;
    }

    public void addVideoResolution(VideoInfo videoInfo) {
        // Appends without sorting and without updating videoStreamCount or videoBandWidth; this
        // works because the constructor copies the array into a resizable ArrayList.
        this.videoInfos.add(videoInfo);
    }

    @CalledByNative
    public String getAnalysis() {
        return this.analysis;
    }

    @CalledByNative
    public int getAudioBandWidth() {
        return this.audioBandWidth;
    }

    @CalledByNative
    public String getAudioCodec() {
        return this.audioCodec;
    }

    @CalledByNative
    public boolean getAudioEnable() {
        return this.audioEnable;
    }

    @CalledByNative
    public boolean getAudioNack() {
        return this.audioNack;
    }

    @CalledByNative
    public boolean getAudioProcessing() {
        return this.audioProcessing;
    }

    @CalledByNative
    public boolean getAudioRedundancy() {
        return this.audioRedundancy;
    }

    @CalledByNative
    public VloudDegradationPreference getDegradationPreference() {
        return this.degradationPreference;
    }

    @CalledByNative
    public int getFps() {
        return this.fps;
    }

    @CalledByNative
    public boolean getHasAudio() {
        return this.hasAudio;
    }

    @CalledByNative
    public boolean getHasVideo() {
        return this.hasVideo;
    }

    @CalledByNative
    public String getStreamId() {
        return this.streamId;
    }

    @CalledByNative
    public int getVideoBandWidth() {
        return this.videoBandWidth;
    }

    @CalledByNative
    public String getVideoCodec() {
        return this.videoCodec;
    }

    @CalledByNative
    public boolean getVideoEnable() {
        return this.videoEnable;
    }

    @CalledByNative
    public ArrayList<VideoInfo> getVideoInfos() {
        return this.videoInfos;
    }

    @CalledByNative
    public VideoLevel getVideoLevel() {
        return this.videoLevel;
    }

    @CalledByNative
    public int getVideoStreamCount() {
        return this.videoStreamCount;
    }

    @CalledByNative
    public VideoStreamType getVideoStreamType() {
        return this.videoStreamType;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setAudioBandWidth(int audioBandWidth) {
        this.audioBandWidth = audioBandWidth;
    }

    public void setAudioCodec(String codec) {
        // Matching ignores case; "aac" is stored as MPEG4-GENERIC, and any unknown name, e.g.
        // "g722", also falls back to MPEG4-GENERIC. A null codec throws NullPointerException at
        // toUpperCase.
        switch (codec.toUpperCase()) {
            case "MPEG4-GENERIC":
            case "AAC":
                this.audioCodec = "MPEG4-GENERIC";
                break;
            case "ISAC":
                this.audioCodec = "ISAC";
                break;
            case "OPUS":
                this.audioCodec = "OPUS";
                break;
            case "PCMU":
                this.audioCodec = "PCMU";
                break;
            default:
                this.audioCodec = "MPEG4-GENERIC";
                break;
        }
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setAudioNack(boolean audioNack) {
        this.audioNack = audioNack;
    }

    public void setAudioProcessing(boolean audioProcessing) {
        this.audioProcessing = audioProcessing;
    }

    public void setAudioRedundancy(boolean audioRedundancy) {
        this.audioRedundancy = audioRedundancy;
    }

    public void setDegradationPreference(VloudDegradationPreference vloudDegradationPreference) {
        this.degradationPreference = vloudDegradationPreference;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setVideoBandWidth(int videoBandWidth) {
        this.videoBandWidth = videoBandWidth;
    }

    public void setVideoCodec(String codec) {
        // Same pattern as the audio setter: "vp9" becomes "VP9", and any other name, e.g. "AV1",
        // becomes "H264"; null throws NullPointerException.
        switch (codec.toUpperCase()) {
            case "VP8":
                this.videoCodec = "VP8";
                break;
            case "VP9":
                this.videoCodec = "VP9";
                break;
            case "H264":
                this.videoCodec = "H264";
                break;
            default:
                this.videoCodec = "H264";
                break;
        }
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setVideoLevel(VideoLevel videoLevel) {
        this.videoLevel = videoLevel;
    }

    public void setVideoStreamType(VideoStreamType videoStreamType) {
        this.videoStreamType = videoStreamType;
    }

    @CalledByNative
    private VloudStreamConfig(String streamId, boolean hasVideo, boolean hasAudio, boolean videoEnable, boolean audioEnable, String audioCodec, String videoCodec, int fps, int audioBandWidth, int videoBandWidth, VideoInfo[] videoInfoArr, int videoStreamCount, VideoStreamType videoStreamType, boolean audioProcessing, boolean audioNack, boolean audioRedundancy, VideoLevel videoLevel, String analysis, Map<String, String> audioProcessConfig, VloudDegradationPreference vloudDegradationPreference) {
        // Values are stored as given with no codec normalisation, and videoStreamCount is not
        // checked against the array length; Builder passes the array size.
        this.streamId = streamId;
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
        this.videoEnable = videoEnable;
        this.audioEnable = audioEnable;
        this.audioCodec = audioCodec;
        this.videoCodec = videoCodec;
        this.audioBandWidth = audioBandWidth;
        this.videoBandWidth = videoBandWidth;
        this.fps = fps;
        this.videoStreamCount = videoStreamCount;
        this.videoStreamType = videoStreamType;
        this.audioProcessing = audioProcessing;
        this.audioNack = audioNack;
        this.audioRedundancy = audioRedundancy;
        this.videoLevel = videoLevel;
        this.analysis = analysis;
        // Arrays.asList is fixed-size, so copying it into a new ArrayList lets addVideoResolution
        // append later; a null array throws NullPointerException here.
        this.videoInfos = new ArrayList<>(Arrays.asList(videoInfoArr));
        this.audioProcessConfig = audioProcessConfig;
        this.degradationPreference = vloudDegradationPreference;
    }

    /**
     * Defaults: all four media flags true, stream type BIG, audio processing on, NACK and
     * redundancy off, MAINTAIN_FRAMERATE, and empty codec strings. Width and height stay 0 until
     * the deprecated setters give both a value.
     */
    public static class Builder {
        private String analysis = "";
        private int audioBandWidth;
        private int fps;
        private String streamId;
        private int videoBandWidth;
        private String audioCodec = "";
        private String videoCodec = "";
        private VideoStreamType videoStreamType = VideoStreamType.BIG;
        private boolean audioProcessing = true;
        private boolean audioNack = false;
        private boolean audioRedundancy = false;
        private VloudDegradationPreference degradationPreference = VloudDegradationPreference.MAINTAIN_FRAMERATE;
        private boolean hasVideo = true;
        private boolean hasAudio = true;
        private boolean videoEnable = true;
        private boolean audioEnable = true;
        private int width = 0;
        private int height = 0;
        /**
         * Persists across getConfig calls, and getConfig sorts it in place, so a later toString
         * shows the sorted order.
         */
        private ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        private Map<String, String> audioProcessConfig = new HashMap<>();

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder addVideoInfo(int width, int height, int bitrate) {
            // A bitrate of -1 marks a resolution with no known bitrate, which is what
            // addVideoResolution passes.
            videoInfos.add(new VideoInfo(width, height, bitrate));
            return this;
        }

        @Deprecated
        public Builder addVideoResolution(int width, int height) {
            addVideoInfo(width, height, -1);
            return this;
        }

        /**
         * This overwrites videoBandWidth. The legacy width and height entry is added for this
         * config only, so each call on the same builder gives the same resolutions.
         */
        public VloudStreamConfig getConfig() {
            boolean hasUnknownBitrate = false;
            VideoInfo legacy = null;
            // The legacy entry is added only when width and height are both non-zero; setting just
            // one of them has no effect.
            if (!(this.height == 0 || this.width == 0)) {
                legacy = new VideoInfo(this.width, this.height, -1);
                videoInfos.add(legacy);
            }
            // Orders the list by ascending area, e.g. 1280x720 added before 640x360 ends up as
            // 640x360, 1280x720; Collections.sort is stable, so equal areas keep their insertion
            // order.
            Collections.sort(this.videoInfos);
            int size = this.videoInfos.size();
            VideoInfo[] videoInfoArr = new VideoInfo[size];
            this.videoInfos.toArray(videoInfoArr);
            int totalBitrate = 0;
            for (int i = 0; i < size; i++) {
                VideoInfo videoInfo = videoInfoArr[i];
                if (videoInfo.getBitrate() == -1) {
                    hasUnknownBitrate = true;
                }
                // A -1 bitrate is summed too, but such a total is then discarded. Example: 640x360
                // at 500 and 1280x720 at 1200 give 1700; with a legacy entry the sum would be 1699
                // and videoBandWidth would keep its set value instead.
                totalBitrate += videoInfo.getBitrate();
            }
            // Keep the explicit bandwidth when any resolution has no bitrate
            this.videoBandWidth = hasUnknownBitrate ? this.videoBandWidth : totalBitrate;
            // setVideoStreamType accepts null, so the BIG default is restored here.
            if (this.videoStreamType == null) {
                this.videoStreamType = VideoStreamType.BIG;
            }
            // Logged before the legacy entry is removed, so the log lists it among the resolutions
            // and shows the final videoBandWidth.
            LogUtil.i(VloudStreamConfig.TAG, toString());
            // VideoInfo does not override equals, so this removes that exact legacy object; the
            // array built above still holds it, so the returned config keeps the entry.
            videoInfos.remove(legacy);
            // videoStreamCount is the number of resolutions. Built configs always carry
            // VideoLevel.NONE.
            return new VloudStreamConfig(this.streamId, this.hasVideo, this.hasAudio, this.videoEnable, this.audioEnable, this.audioCodec, this.videoCodec, this.fps, this.audioBandWidth, this.videoBandWidth, videoInfoArr, size, this.videoStreamType, this.audioProcessing, this.audioNack, this.audioRedundancy, VideoLevel.NONE, this.analysis, this.audioProcessConfig, this.degradationPreference);
        }

        public Builder setAnalysis(String analysis) {
            this.analysis = analysis;
            return this;
        }

        public Builder setAudioBandWidth(int audioBandWidth) {
            this.audioBandWidth = audioBandWidth;
            return this;
        }

        public Builder setAudioCodec(String audioCodec) {
            // Stored as given, whereas the outer setAudioCodec normalises the name.
            this.audioCodec = audioCodec;
            return this;
        }

        public Builder setAudioEnable(boolean audioEnable) {
            this.audioEnable = audioEnable;
            return this;
        }

        public Builder setAudioNack(boolean audioNack) {
            this.audioNack = audioNack;
            return this;
        }

        public Builder setAudioProcessConfig(Map<String, Boolean> map) {
            // Each Boolean becomes "true" or "false"; entries add to those from earlier calls, a
            // repeated key overwrites its value, and a null value throws NullPointerException at
            // toString.
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                this.audioProcessConfig.put(entry.getKey(), entry.getValue().toString());
            }
            return this;
        }

        public Builder setAudioProcessing(boolean audioProcessing) {
            this.audioProcessing = audioProcessing;
            return this;
        }

        public Builder setAudioRedundancy(boolean audioRedundancy) {
            this.audioRedundancy = audioRedundancy;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setHasAudio(boolean hasAudio) {
            this.hasAudio = hasAudio;
            return this;
        }

        public Builder setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
            return this;
        }

        public Builder setStreamId(String streamId) {
            this.streamId = streamId;
            return this;
        }

        @Deprecated
        public Builder setVideoBandWidth(int videoBandWidth) {
            this.videoBandWidth = videoBandWidth;
            return this;
        }

        public Builder setVideoCodec(String videoCodec) {
            // Stored as given, whereas the outer setVideoCodec normalises the name.
            this.videoCodec = videoCodec;
            return this;
        }

        public Builder setVideoEnable(boolean videoEnable) {
            this.videoEnable = videoEnable;
            return this;
        }

        @Deprecated
        public Builder setVideoHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setVideoStreamType(VideoStreamType videoStreamType) {
            this.videoStreamType = videoStreamType;
            return this;
        }

        @Deprecated
        public Builder setVideoWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setVloudDegradationPreference(VloudDegradationPreference vloudDegradationPreference) {
            this.degradationPreference = vloudDegradationPreference;
            return this;
        }

        @Override
        public String toString() {
            // Prints resolutions as [WxH] without bitrates, and the count as the current list
            // size.
            StringBuilder sb = new StringBuilder("streamId: " + this.streamId + "; ");
            sb.append("hasVideo: ");
            sb.append(this.hasVideo);
            sb.append("; ");
            sb.append("hasAudio: ");
            sb.append(this.hasAudio);
            sb.append("; ");
            sb.append("videoEnable: ");
            sb.append(this.videoEnable);
            sb.append("; ");
            sb.append("audioEnable: ");
            sb.append(this.audioEnable);
            sb.append("; ");
            sb.append("audioCodec: ");
            sb.append(this.audioCodec);
            sb.append("; ");
            sb.append("videoCodec: ");
            sb.append(this.videoCodec);
            sb.append("; ");
            sb.append("audioBandWidth: ");
            sb.append(this.audioBandWidth);
            sb.append("; ");
            sb.append("videoBandWidth: ");
            sb.append(this.videoBandWidth);
            sb.append("; ");
            sb.append("fps: ");
            sb.append(this.fps);
            sb.append("; ");
            sb.append("resolutions: ");
            String result = sb.toString();
            for (VideoInfo next : this.videoInfos) {
                result = result + "[" + next.getWidth() + "x" + next.getHeight() + "]";
            }
            return result + "; videoStreamCount: " + this.videoInfos.size() + "; videoStreamType: " + this.videoStreamType + "; audioProcessing: " + this.audioProcessing + "; audioNack: " + this.audioNack + "; analysis: " + this.analysis + "; audioRedundancy: " + this.audioRedundancy + "; degradationPreference: " + this.degradationPreference + "; ";
        }
    }

    public enum VideoLevel {
        MAIN,
        MID,
        LOW,
        TINY,
        NONE;

        @CalledByNative("VideoLevel")
        public static VideoLevel fromNativeIndex(int value) {
            // The index is the ordinal, 0 for MAIN to 4 for NONE; anything outside that range
            // throws ArrayIndexOutOfBoundsException.
            return values()[value];
        }
    }

    public static class VideoInfo implements Comparable<VideoInfo> {
        private int bitrate;
        private int height;
        private int width;

        @CalledByNative("VideoInfo")
        public VideoInfo(int width, int height, int bitrate) {
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
        }

        @CalledByNative("VideoInfo")
        public int getBitrate() {
            return this.bitrate;
        }

        @CalledByNative("VideoInfo")
        public int getHeight() {
            return this.height;
        }

        @CalledByNative("VideoInfo")
        public int getWidth() {
            return this.width;
        }

        @Override
        public int compareTo(VideoInfo other) {
            // Orders by pixel area, smaller first, e.g. 640x360 (230400) before 1280x720 (921600);
            // orientation is not compared, so 360x640 and 640x360 rank as equal.
            return (this.width * this.height) - (other.width * other.height);
        }
    }

    public enum VideoStreamType {
        SUB,
        BIG;

        @CalledByNative("VideoStreamType")
        public static VideoStreamType fromNativeIndex(int value) {
            // 0 gives SUB, 1 gives BIG, and any other value falls back to BIG.
            if (value == 0 || value == 1) {
                return values()[value];
            } else {
                return values()[1];
            }
        }
    }

    public enum VloudDegradationPreference {
        DISABLED,
        MAINTAIN_FRAMERATE,
        MAINTAIN_RESOLUTION,
        BALANCED;

        @CalledByNative("VloudDegradationPreference")
        public static VloudDegradationPreference fromNativeIndex(int value) {
            // Indexes 0 to 3 map straight to ordinals; anything else, e.g. -1 or 7, becomes
            // BALANCED.
            return (value < DISABLED.ordinal() || value > BALANCED.ordinal()) ? values()[BALANCED.ordinal()] : values()[value];
        }
    }
}
