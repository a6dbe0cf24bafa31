package com.baijiayun.livecore.context;

/**
 * The room core's constants.
 */
public class LPConstants {

    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2), Visitor(3);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static LPUserType from(int type) {
            for (LPUserType value : values()) {
                if (value.type == type) return value;
            }
            return Student;
        }
    }

    public enum LPRoomType {
        Single(0), Multi(2), SmallGroup(3), NewSmallGroup(4), OneOnOne(5);

        private final int type;

        LPRoomType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** The template a big room (live or video) is laid out with. */
    public enum TemplateType {
        LIVE, VIDEO
    }

    /** The template of a small-class room. */
    public enum SmallClassTemplateType {
        DEFAULT, ONEONONE
    }

    /** The kind of device a user came in with. */
    public enum LPEndType {
        PC_Client, PC_H5, iOS, Android, PC_HTML, PC_MAC_Client, Unknown
    }

    /** A device's state as its user's media reports it. */
    public enum MediaState {
        Normal, PermissionDeny, Occupied, Unavailable, Backstage
    }

    public enum MessageType {
        Text, Emoji, Image, Reward
    }

    public enum LPAspectRatio {
        Fit, Fill
    }

    public enum LPPPTShowWay {
        SHOW_COVERED, SHOW_FULL_SCREEN
    }

    /** Capture resolutions from the lowest to the highest. */
    public enum LPResolutionType {
        LOW(320, 240), _360(640, 360), HIGH(640, 480), _720(1280, 720), _1080(1920, 1080);

        private final int width;
        private final int height;

        LPResolutionType(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** The number the room names this resolution by: LOW 0, HIGH 1, _720 2, _1080 3, _360 4. */
        public int getTypeValue() {
            switch (this) {
                case HIGH: return 1;
                case _720: return 2;
                case _1080: return 3;
                case _360: return 4;
                default: return 0;
            }
        }
    }

    /** The definitions a live stream is played at; Audio plays no picture. */
    public enum VideoDefinition {
        Audio, Std, High, SuperHD, _720P, _1080P
    }

    public enum BonusPointType {
        TYPE_PERSON, TYPE_GROUP
    }

    /** The in-room components that a teacher can close for everyone. */
    public enum ComponentType {
        Responder, RollCall, Timer, Answerer, RedPacket, WebPage
    }

    public enum StudyRoomMode {
        SelfStudy, Tutor, Discuss
    }

    public enum LPPlayerAction {
        ADD, REMOVE, UPDATE
    }

    public enum LPCloudVideoStatus {
        play, pause, stop
    }

    /** Where a published stream comes from. */
    public enum MediaSourceType {
        MainCamera, ExtCamera, MainScreenShare, ExtScreenShare, MediaFile, ExtMedia
    }

    public enum LPDualTeacherInteractionEffect {
        OPEN, CLOSE
    }

    public enum LPExamQuizType {
        QUIZ, EXAM
    }
}
