package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPUserModel;

import java.util.List;

/**
 * The room server's answer to a login: the room, its partner settings, the user as the server knows
 * it and the users already in. A code other than 0 is a refusal, with its message.
 */
public class LPEnterRoomNative {
    public int code;
    public String message;
    public LPRoomInfo room;
    public LPPartnerConfig partnerConfig;
    public LPUserModel user;
    public List<LPUserModel> userList;
    public List<LPExpressionModel> expressions;

    public static class LPRoomInfo {
        public long roomId;
        public String title;
        public LPConstants.LPRoomType roomType = LPConstants.LPRoomType.Multi;
        public LPConstants.TemplateType templateType = LPConstants.TemplateType.LIVE;
        public LPConstants.SmallClassTemplateType smallClassTemplateType = LPConstants.SmallClassTemplateType.DEFAULT;
        /** 1 for the legacy engine; 3, 4 and 5 for the WebRTC engines. */
        public int webRTCType = 3;
        public String whiteboardBackgroundUrl;
        public String customizeTeacherLabel;
        public String customizeAssistantLabel;
        /** How many CDN lines the room's mixed stream is served on. */
        public int cdnCount = 2;
        /** The kind of live-selling room, as the room's settings give it (0 when not set). */
        public int liveShowType;
        /** The room relays another room's class. */
        public boolean broadcasting;
        /** A study room: students study on their own, with tutoring or discussion as the room allows. */
        public boolean studyRoom;
    }

    /** Settings of the room's partner: which tools and interactions the room offers. */
    public static class LPPartnerConfig {
        public int PPTAnimationDisable;
        public String customerDefaultExceptionMessage;
        public boolean enableAssistantStartClass;
        public boolean enableBeauty = true;
        public boolean enableHideOtherStudentVideo;
        /** Students may hand in homework in the room. */
        public boolean enableHomework = true;
        public boolean enableLiveSellInteractionGift = true;
        public boolean enableLiveSellInteractionLike = true;
        public boolean enableOpenWebPageWithIframe;
        /** 1: the teacher may send red packets. */
        public int enableRedPacket = 1;
        public boolean enableSellLiveStudentSpeak = true;
        public boolean enableUseAnswer = true;
        public boolean enableUseRaceAnswer = true;
        public boolean enableUseSnippet = true;
        public boolean enableUseTimer = true;
        public boolean enableUseWebpage = true;
        /** A warm-up video plays before class. */
        public boolean enableWarmingUpVideo;
        public boolean hideBJYSupportMessage;
        public int live1v1BlackboardPages = 1;
        public int liveBlackboardPages = 4;
        public boolean liveEnableUseHandWritingBoard;
        public String toolboxOpenUrlTemplateWebpage;
        /** A study room may switch to tutoring (a tutor answers students' questions). */
        public boolean enableStudyRoomTutor;
        /** A study room may switch to discussion. */
        public boolean enableStudyRoomDiscuss;
        /** Cloud recording starts by itself with class in a dual-teacher room: 1, else 0. */
        public int autoStartCloudRecord;
        /** The screens a dual-teacher room offers; null: all of them. */
        public List<LPDualTeacherStarChangeModel.InterfaceType> dualTeacherInterfaceTypes;
        /** Seconds a speak application waits for the teacher's answer. */
        public int speakApplyCountDown = 30;
        /** At most this many users speak at once. */
        public int maxSpeakers = 6;
        /** Whether students may send private messages (teachers and assistants always may). */
        public boolean liveCanWhisper = true;
        /** The roles a student may whisper to: bit (1 << LPUserType.getType()) each; 6 is teacher and assistant. */
        public int studentPrivateChatRole = 6;
        /** The chat's quick replies until a teacher sets others. */
        public List<String> chatQuickReplyList;
    }
}
