package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Publishes the current user's camera and microphone to the room. It keeps what is attached, the
 * capture definition, the camera in use, beauty and music mode; publishing, and any change of what
 * is attached while publishing, goes to the room as media_publish (through the media view model).
 * Camera and microphone are stand-ins at the device line: they always open, and the preview is
 * the camera view's placeholder.
 */
public class LPRecorder {
    /** The highest resolution the stand-in camera captures. */
    private static final LPConstants.LPResolutionType CAMERA_MAX = LPConstants.LPResolutionType._720;

    private final LiveRoom room;
    private final PublishSubject<Boolean> cameraOn = PublishSubject.create();
    private LPCameraView preview;
    private boolean publishing;
    private boolean videoAttached;
    private boolean audioAttached;
    private boolean frontCamera = true;
    private boolean beautyFilterOn;
    private float beautyLevel;
    private float whitenessLevel;
    private boolean musicModeOn;
    private LPConstants.LPResolutionType definition = LPConstants.LPResolutionType.HIGH;

    public LPRecorder(LiveRoom room) {
        this.room = room;
    }

    /** The view the camera shows in; the previous one is cleared. */
    public void setPreview(LPCameraView view) {
        if (preview != null && preview != view) preview.clearStream();
        preview = view;
        showPreview();
    }

    private void showPreview() {
        if (preview == null) return;
        if (!videoAttached) {
            preview.clearStream();
            return;
        }
        String name = room.getCurrentUser() == null ? "" : room.getCurrentUser().getName();
        preview.showStream(name + " · " + (frontCamera ? "front" : "back"), definition.getWidth(), definition.getHeight(), false);
    }

    public boolean isPublishing() {
        return publishing;
    }

    /** Starts publishing what is attached; the room hears it. */
    public void publish() {
        if (publishing) return;
        publishing = true;
        room.getMediaVM().sendMediaPublish(true);
    }

    /** Stops publishing; the room hears the media go off. What is attached stays attached. */
    public void stopPublishing() {
        if (!publishing) return;
        publishing = false;
        room.getMediaVM().sendMediaPublish(false);
    }

    public boolean isVideoAttached() {
        return videoAttached;
    }

    public boolean isAudioAttached() {
        return audioAttached;
    }

    public void attachVideo() {
        setAttached(true, audioAttached);
    }

    public void attachAudio() {
        setAttached(videoAttached, true);
    }

    /** Attaches camera and microphone together. */
    public void attachAVideo() {
        setAttached(true, true);
    }

    public void detachVideo() {
        setAttached(false, audioAttached);
    }

    public void detachAudio() {
        setAttached(videoAttached, false);
    }

    /** Detaches camera and microphone together. */
    public void detachAVideo() {
        setAttached(false, false);
    }

    private void setAttached(boolean video, boolean audio) {
        boolean videoChanged = video != videoAttached;
        if (!videoChanged && audio == audioAttached) return;
        videoAttached = video;
        audioAttached = audio;
        if (videoChanged) {
            showPreview();
            cameraOn.onNext(video);
        }
        if (publishing) room.getMediaVM().sendMediaPublish(true);
    }

    /** True each time the camera opens, false each time it closes. */
    public Observable<Boolean> getObservableOfCameraOn() {
        return cameraOn;
    }

    /** Turns to the other camera (front or back). */
    public void switchCamera() {
        frontCamera = !frontCamera;
        showPreview();
    }

    /** Turns the beauty filter on, if the room's partner offers beauty. */
    public void openBeautyFilter() {
        beautyFilterOn = room.getPartnerConfig() == null || room.getPartnerConfig().enableBeauty;
    }

    /** 0 to 1; 0 while the beauty filter is off. */
    public float getBeautyLevel() {
        return beautyFilterOn ? beautyLevel : 0;
    }

    /** Sets the smoothing level, kept within 0 to 1; opens the beauty filter. */
    public void setBeautyLevel(float level) {
        openBeautyFilter();
        if (beautyFilterOn) beautyLevel = Math.max(0, Math.min(1, level));
    }

    /** 0 to 1; 0 while the beauty filter is off. */
    public float getWhitenessLevel() {
        return beautyFilterOn ? whitenessLevel : 0;
    }

    /** Sets the whitening level, kept within 0 to 1; opens the beauty filter. */
    public void setWhitenessLevel(float level) {
        openBeautyFilter();
        if (beautyFilterOn) whitenessLevel = Math.max(0, Math.min(1, level));
    }

    /** The resolution the camera captures at. */
    public LPConstants.LPResolutionType getVideoDefinition() {
        return definition;
    }

    /** The highest resolution the camera offers. */
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        return CAMERA_MAX;
    }

    /** Captures at resolution from now on; an error for none or one above the maximum. */
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType resolution) {
        if (resolution == null || resolution.ordinal() > CAMERA_MAX.ordinal()) {
            return new LPError(LPError.CODE_ERROR_INVALID_STATE, "the camera does not capture at " + resolution);
        }
        definition = resolution;
        showPreview();
        return null;
    }

    public boolean isMusicModeOn() {
        return musicModeOn;
    }

    /** Music mode sends the microphone as it is, without voice processing. */
    public void changeMusicModeOn(boolean on) {
        musicModeOn = on;
    }
}
