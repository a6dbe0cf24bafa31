/*
 * Adapts a LiveRoom to the setting-panel presenter contract. Almost every query and setter
 * forwards to one of the room's parts: the recorder, the speak-queue view model, the ZXYB view
 * model, the room info or the partner config. The room is stored only by subscribe(LiveRoom), and
 * the constructor and other lifecycle methods keep no state. Only isAudioAttached, isVideoAttached
 * and isReplaceCamera check for a missing room and answer false. Every other member dereferences
 * the room directly, so subscribe(LiveRoom) must run before them.
 */
package com.baijiayun.liveuibase.widgets.setting;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.ConnectedDevice;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;

import java.util.List;
import java.util.Set;

/**
 * Abstract, so it is only instantiated through a subclass.
 */
public abstract class BaseSettingPresenter implements BaseSettingContract.BaseSettingPresenter {
    /**
     * Null until subscribe(LiveRoom) is called, and replaced on every such call, so the last room
     * passed is the one used.
     */
    private LiveRoom liveRoom;

    /**
     * The view argument is not stored, and nothing here calls back into a view.
     */
    public BaseSettingPresenter(BaseSettingContract.BaseSettingView baseSettingView) {
    }

    @Override
    public void subscribe(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void destroy() {

    }


    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public float getBeautyLevel() {
        return liveRoom.getRecorder().getBeautyLevel();
    }

    @Override
    public float getWhitenessLevel() {
        return liveRoom.getRecorder().getWhitenessLevel();
    }

    @Override
    public boolean isAudioAttached() {
        // Guards against an unsubscribed presenter by returning false instead of reaching the
        // recorder.
        return liveRoom != null && liveRoom.getRecorder().isAudioAttached();
    }

    @Override
    public boolean isVideoAttached() {
        return liveRoom != null && liveRoom.getRecorder().isVideoAttached();
    }

    @Override
    public boolean isClassStart() {
        return liveRoom.isClassStarted();
    }

    @Override
    public boolean isTeacherOrAssistant() {
        // True for a teacher or assistant of the main room, and equally for that role inside a
        // group.
        return liveRoom.isTeacherOrAssistant() || liveRoom.isGroupTeacherOrAssistant();
    }

    @Override
    public boolean isGroup() {
        // Any group number other than 0 counts as grouped; for example, 0 gives false and 2 gives
        // true.
        return liveRoom.getCurrentUser().getGroup() != 0;
    }

    @Override
    public void setBeautyLevel(float beautyLevel) {
        liveRoom.getRecorder().setBeautyLevel(beautyLevel);
    }

    @Override
    public void setWhitenessLevel(float whitenessLevel) {
        liveRoom.getRecorder().setWhitenessLevel(whitenessLevel);
    }

    @Override
    public boolean isReplaceCamera() {
        return liveRoom != null && liveRoom.getSpeakQueueVM().isReplacedUser();
    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return liveRoom.getRecorder().getVideoDefinition();
    }

    @Override
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        return liveRoom.getRecorder().getMaxVideoDefinition();
    }

    @Override
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType resolution) {
        return liveRoom.getRecorder().setCaptureVideoDefinition(resolution);
    }

    @Override
    public boolean enableBeauty() {
        return liveRoom.getPartnerConfig().enableBeauty;
    }

    @Override
    public boolean enableMusicMode() {
        // music mode is only offered for WebRTC types 3, 4 and 5
        return liveRoom.getRoomInfo().webRTCType == 3
                || liveRoom.getRoomInfo().webRTCType == 4
                || liveRoom.getRoomInfo().webRTCType == 5;
    }

    @Override
    public boolean isMusicModeOn() {
        return liveRoom.getRecorder().isMusicModeOn();
    }

    @Override
    public void changeMusicMode(boolean isOn) {
        liveRoom.getRecorder().changeMusicModeOn(isOn);
    }

    @Override
    public List<LPBleDevice> getRecentBleDevices() {
        return liveRoom.getZXYBVM().getRecentBleDevices();
    }

    @Override
    public ConnectedDevice getConnectedDevice() {
        return liveRoom.getZXYBVM().getConnectedDevice();
    }

    @Override
    public LPConstants.LPRoomType getRoomType() {
        return liveRoom.getRoomType();
    }

    @Override
    public LPConstants.TemplateType getTemplateType() {
        return liveRoom.getTemplateType();
    }

    @Override
    public int getWebrtcType() {
        // Reads the same room-info field that enableMusicMode compares against 3, 4 and 5.
        return liveRoom.getRoomInfo().webRTCType;
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return liveRoom.getPartnerConfig();
    }

    @Override
    public String getRoomId() {
        // Whatever getRoomId returns is turned into text through String.valueOf.
        return String.valueOf(liveRoom.getRoomId());
    }

    @Override
    public Set<String> getVerticalMirrorModeSet() {
        return liveRoom.getSpeakQueueVM().getVerticalMirrorModeSet();
    }

    @Override
    public Set<String> getHorizontalMirrorModeSet() {
        return liveRoom.getSpeakQueueVM().getHorizontalMirrorModeSet();
    }

}
