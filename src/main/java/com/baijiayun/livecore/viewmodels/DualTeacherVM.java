package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;

import java.util.List;

import io.reactivex.Observable;

/**
 * Dual-teacher room operations: interaction effects, kick-out, user star marks and layout-switch
 * notifications. Every request method returns void, so in this interface results arrive only
 * through the Observable getters, such as getDualTeacherUserStarChange.
 */
public interface DualTeacherVM {
    /**
     * 获取双师交互表现变化的通知
     * @return 交互表现变化通知
     */
    Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect();

    /**
     * 请求双师交互操作
     * @param switchStatus 交互操作类型
     * @param teacherReplacedNumber 老师标识
     * @param traceId 追踪标识
     */
    void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect switchStatus, String teacherReplacedNumber, String traceId);

    /**
     * 请求踢出用户
     * @param replaceNumber 用户标识
     */
    void requestDualTeacherKickOutUser(String replaceNumber);

    /**
     * 双师全体静音通知
     */
    Observable<String> getObservableOfMuteAllMicInDualTeacher();

    /**
     * 请求踢出用户
     * @param replaceNumber 用户标识
     */
    void requestDualTeacherKickOutUser(String replaceNumber, boolean withGroupStudents);

    /**
     * 设置发言席通知
     */
    Observable<String> getObservableOfSetSpeechChair();

    /**
     * 请求更改双师用户星标
     * @param itemType 界面类型
     * @param userNumber 用户标识
     */
    void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType itemType, String userNumber);

    /**
     * 获取双师用户星标变化通知
     */
    Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange();

    /**
     * 获取自动开启云录制状态
     */
    int getAutoStartCloudRecordStatus();

    /**
     * 获取双师支持的界面类型
     */
    List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType();

    /**
     * 切换画廊布局通知
     */
    Observable<Integer> getObservableOfSwitchGalleyLayout();

    /**
     * 切换演讲布局通知
     */
    Observable<Boolean> getObservableOfSwitchSpeechLayout();
}
