package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

/** An answerer (a choice or true/false question put to the room): its options and time. */
public class LPAnswerModel {
    /** The option labels (A, B, …, or the two of a judgement). */
    public List<String> options = new ArrayList<>();
    /** The options a student picked. */
    public List<String> checked = new ArrayList<>();
    /** Seconds to answer. */
    public int duration;
    public String description;
}
