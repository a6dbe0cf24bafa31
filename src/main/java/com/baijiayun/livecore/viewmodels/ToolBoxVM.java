package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPBonusPointsRankList;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPQuestionModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The teacher's in-room tools: the answer racer (responder), the roll call, the web page opened for
 * the room, and closing a tool for everyone; with the students' side of each (answering); the
 * room's questions, lottery results and contacts, bonus points and the awards of its groups.
 */
public interface ToolBoxVM {
    /** Publishes an answer racer; students may answer countDownTime seconds after it arrives. */
    void requestAnswerRacerStart(int countDownTime);

    /** Ends the racer this user published: revoked, or finished with nobody having answered. */
    void requestAnswerRacerEnd(boolean isRevoke);

    /** A student answers the racer; the first one after the countdown wins it. */
    void requestAnswerRacerParticipate();

    /** Each racer published in the room: its countdown in seconds. */
    Observable<Integer> getObservableOfAnswerRacerStart();

    /** Each racer's end (revoked, or its winner). */
    Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd();

    /** Closes a tool's window for everyone in the room. */
    void requestComponentDestroy(LPConstants.ComponentType type);

    /** Starts a roll call of duration seconds; its result comes when the time is up. */
    void startRollCall(int duration);

    /** Each roll call this user starts: its duration in seconds, as the room has it. */
    Observable<Integer> getObservableOfRollCallStart();

    /** A student answers the roll call that is going. */
    void answerRollCall();

    /** To the user who started a roll call: who answered and who did not, when its time is up. */
    Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult();

    void destroy();


    /** True while students may not ask questions; the current state first. */
    Observable<Boolean> getObservableOfQuestionForbidStatus();

    /** Sends a question of the current user to the room. */
    void sendQuestion(String content);

    /** The room's questions in the order they were asked, each time one comes or changes. */
    Observable<List<LPQuestionModel>> getObservableOfQuestionList();

    /** Each lottery drawn in the room: its prize, when it began and who won. */
    Observable<LPLotteryResultModel> getObservableOfLottery();

    /** A winner's contact details for the lottery that began at beginTime; emits once the room has them. */
    Observable<Boolean> sendLotteryResult(long beginTime, String name, String mobile);

    /** Adds points to each of the users; the room keeps everyone's points (a teacher's or assistant's only). */
    void requestAddBonusPoints(List<? extends IUserModel> users, int points);

    /** The bonus points ranking, each time it changes: the whole for a teacher or assistant, else the user's own place. */
    Observable<LPBonusPointsRankList> getObservableOfBonusPointsRankList();

    /** Opens (status 1) or closes (status 0) a web page for the room; a teacher's or assistant's only. */
    void requestOpenWebPage(LPWebPageInfoModel model);

    /** The room's web page as last heard (the server keeps it for latecomers), or null. */
    LPWebPageInfoModel getWebPageInfo();

    /** Each change of the room's web page. */
    Observable<LPWebPageInfoModel> getObservableOfWebPageInfo();

    /** The awards each group has won (group id to count), as the room last heard them. */
    Map<Integer, Integer> getAwardGroupMap();

    /** Each award the teacher side sends: the groups' counts after it. */
    Observable<Map<Integer, Integer>> getObservableOfAwardGroup();
}
