package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.JsonArray;

/**
 * A quiz (or an exam paper) of the room with its questions.
 */
public class LPQuizModel {
    public long id;
    public String title;
    public LPConstants.LPExamQuizType type;
    /** 0 not started, 1 running, 2 ended. */
    public int status;
    public boolean forceJoin;
    public JsonArray questions;
}
