package com.baijiayun.livecore.models;

import java.util.List;

/**
 * The quizzes a user joining late gets back: those run so far and the running one.
 */
public class LPQuizCacheModel {
    public List<LPQuizModel> quizList;
    /** The running quiz; empty when none runs. */
    public String currentQuizId;
}
