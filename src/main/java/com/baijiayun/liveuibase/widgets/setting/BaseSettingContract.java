/*
 * No code, just two nested interfaces: the view side is an empty marker, so any setting page can
 * be given to a presenter, and the presenter side holds subscription and teardown calls,
 * room-state queries and setters.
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
 * The setting pages ({@link BaseSettingView}) and what they read from and change in the room
 * ({@link BaseSettingPresenter}).
 */
public interface BaseSettingContract {

    /** A setting page. */
    interface BaseSettingView {
    }

    /** The room's settings as the setting pages see them. */
    interface BaseSettingPresenter {
        /**
         * BaseSettingFragment calls this overload with the router view model's room in
         * onCreateView and calls unSubscribe in onDestroyView.
         */
        void subscribe(LiveRoom liveRoom);

        void subscribe();

        void unSubscribe();

        void destroy();

        /**
         * Pages reach the recorder and the raise-hand and PPT controls through this room directly
         * rather than through the presenter.
         */
        LiveRoom getLiveRoom();

        float getBeautyLevel();

        float getWhitenessLevel();

        boolean isAudioAttached();

        boolean isVideoAttached();

        boolean isClassStart();

        boolean isTeacherOrAssistant();

        boolean isGroup();

        void setBeautyLevel(float beautyLevel);

        void setWhitenessLevel(float whitenessLevel);

        /** The camera is replaced by an assist camera. */
        boolean isReplaceCamera();

        LPConstants.LPResolutionType getVideoDefinition();

        /**
         * The camera page enables its definition switch only when this is at least _720.
         */
        LPConstants.LPResolutionType getMaxVideoDefinition();

        /**
         * The camera page passes _720 when its switch turns on and HIGH when it turns off.
         */
        LPError setCaptureVideoDefinition(LPConstants.LPResolutionType resolution);

        boolean enableBeauty();

        boolean enableMusicMode();

        boolean isMusicModeOn();

        void changeMusicMode(boolean isOn);

        List<LPBleDevice> getRecentBleDevices();

        ConnectedDevice getConnectedDevice();

        LPConstants.LPRoomType getRoomType();

        LPConstants.TemplateType getTemplateType();

        int getWebrtcType();

        LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

        String getRoomId();

        Set<String> getVerticalMirrorModeSet();

        Set<String> getHorizontalMirrorModeSet();
    }
}
