package com.baijiayun.livecore.models;

/** The note a study room shows its users: a title and its text. */
public class LPStudyRoomNote {
    public String title;
    public String content;
}
