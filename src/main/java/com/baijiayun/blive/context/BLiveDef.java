package com.baijiayun.blive.context;

import java.util.List;

/** Types the signalling calls take. */
public class BLiveDef {

    /** A user's role in the room, sent by its number. */
    public enum BLiveRoleType {
        ANCHOR(1), AUDIENCE(2);

        private final int type;

        BLiveRoleType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** Layout of a mixed stream: its id (empty for a new mix), the output size and the streams it mixes. */
    public static class MixStreamParams {
        private String mixStreamId;
        private int width;
        private int height;
        private List<String> streamIds;

        public MixStreamParams(String mixStreamId, int width, int height, List<String> streamIds) {
            this.mixStreamId = mixStreamId;
            this.width = width;
            this.height = height;
            this.streamIds = streamIds;
        }

        public String getMixStreamId() {
            return mixStreamId;
        }
    }
}
