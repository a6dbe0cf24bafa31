package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

/**
 * An interaction effect a dual-teacher room turns on or off for a teacher.
 */
public class LPDualTeacherInteractionModel {
    public LPConstants.LPDualTeacherInteractionEffect switchStatus;
    public String teacherReplacedNumber;
    public String traceId;
}
