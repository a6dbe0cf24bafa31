package org.jaltavia.sdk.model.output;

/** A user's stream as the RTC layer hands it to the app. */
public class BRTCStream {
    private final String userId;
    private final String streamId;

    public BRTCStream(String userId, String streamId) {
        this.userId = userId;
        this.streamId = streamId;
    }

    public String getUserId() {
        return userId;
    }

    public String getStreamId() {
        return streamId;
    }
}
