package com.baijiayun.livecore.models;

/** A question asked in the room's Q&A, with who asked it, when, and how far it got. */
public class LPQuestionModel {
    /** Not answered yet. */
    public static final int STATUS_TO_ANSWER = 1;
    /** Answered, not shown to the room yet. */
    public static final int STATUS_TO_PUBLISH = 2;
    /** Shown to the whole room. */
    public static final int STATUS_PUBLISHED = 4;

    public String id;
    public String content;
    /** Sent time (ms). */
    public long time;
    public int status = STATUS_TO_ANSWER;
    public LPUserModel from;
}
