package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPQuestionModel;

import java.util.List;

import io.reactivex.Observable;

/**
 * The room's tools: the Q&A (questions and whether students may ask) and the lottery.
 */
public interface ToolBoxVM {

    /** True while students may not ask questions; the current state first. */
    Observable<Boolean> getObservableOfQuestionForbidStatus();

    /** Sends a question of the current user to the room. */
    void sendQuestion(String content);

    /** The room's questions in the order they were asked, each time one comes or changes. */
    Observable<List<LPQuestionModel>> getObservableOfQuestionList();

    /** A winner's contact details for the lottery that began at beginTime; emits once the room has them. */
    Observable<Boolean> sendLotteryResult(long beginTime, String name, String mobile);
}
