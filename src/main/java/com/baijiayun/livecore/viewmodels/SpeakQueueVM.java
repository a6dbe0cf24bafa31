package com.baijiayun.livecore.viewmodels;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;


/**
 * Speaking flow: apply, invite, agree or disagree, active speakers, presenter switching, mirror
 * modes, drawing permission and the assist camera. Every notification is an Observable.
 */
public interface SpeakQueueVM {
    /**
     * Lifecycle entry point, paired with destroy.
     */
    void start();

    /**
     * Ends the lifecycle begun by start.
     */
    void destroy();

    /**
     * 发送发言邀请
     * @param position 学生序号
     */
    void sendSpeakInvite(int position);

    /**
     * 发送发言邀请
     * @param number 被邀请用户标识
     * @param clearPreInvite 是否清除之前的邀请
     * @return 是否发送成功
     */
    boolean sendSpeakInviteReq(String number,boolean clearPreInvite);

    /**
     * 获取当前发言队列
     * @return 发言队列
     */
    List<IMediaModel> getSpeakQueueList();

    /**
     * 获取申请发言的用户列表
     * @return 申请列表
     */
    List<IUserModel> getApplyList();

    /**
     * 获取发言中的用户列表
     * @return 发言用户列表
     */
    List<IMediaModel> getActiveUserList();

    /**
     * 观察发言用户列表变化
     * @return 发言用户列表
     */
    Observable<List<IMediaModel>> getObservableOfActiveUsers();

    /**
     * 观察媒体流的发布和移除
     * @return 媒体流发布通知
     */
    Observable<IMediaModel> getObservableOfMediaPublish();

    /**
     * 观察混合流模式下媒体流的发布和移除
     * @return 媒体流发布通知
     */
    public Observable<IMediaModel> getObservableOfMixModeMediaPublish();

    /**
     * 观察混合流模式下主讲人的变化
     * @return 主讲人变化通知
     */
    Observable<IUserModel> getObservableOfMixModePresenterChange();

    /**
     * 获取混合流媒体
     * @return 混合流媒体
     */
    IMediaModel getMixedStreamingModel();

    /**
     * 观察媒体控制通知
     * @return 媒体状态
     */
    Observable<IMediaControlModel> getObservableOfMediaControl();

    /**
     * 观察媒体控制被拒绝通知
     * @return 媒体状态
     */
    Observable<IMediaControlModel> getObservableOfMediaControlDeny();

    /**
     * 监听发言申请响应
     */
    Observable<IMediaControlModel> getObservableOfSpeakResponse();

    /**
     * 观察发言申请结果的回调通知
     * @return 申请结果
     */
    Observable<IMediaControlModel> getObservableOfSpeakApplyResResult();

    /**
     * 获取发言申请通知
     * @return 申请信息
     */
    Observable<IMediaModel> getObservableOfSpeakApply();

    /**
     *  申请发言
     */
    void requestSpeakApply();

    /**
     * 取消发言申请
     */
    void cancelSpeakApply();
    /**
     * 申请发言，并监听申请倒计时
     */
    void requestSpeakApply(OnSpeakApplyCountDownListener limitedTimeCountDownListener);

    /**
     * 获取发言申请被拒绝的通知
     * @return 被拒绝的申请
     */
    Observable<IMediaModel> getObservableOfSpeakApplyDeny();

    /**
     *  控制远端用户发言
     *  @param number 用户标识
     *  @param paused 是否暂停
     *  @param withRelateUser 是否同时控制关联用户
     */
    void controlRemoteSpeak(String number, boolean paused, boolean withRelateUser);


    /**
     * 控制远端用户
     * @param number 用户标识
     * @param paused 是否暂停
     * @param withRelateUser 是否同时控制关联用户
     * @return 控制结果
     */
    boolean controlRemoteUser(String number, boolean paused, boolean withRelateUser);

    /**
     * 是否为合流课堂
     * @return 是否为合流课堂
     */
    boolean isMixStreamClass();

    /**
     * Paired with getObservableOfWebrtcMode, which carries the mode as a Boolean.
     */
    void setWebrtcMode(boolean webrtcMode);

    Observable<Boolean> getObservableOfWebrtcMode();

    /**
     * 关闭其他用户发言
     * @param forceCloseNumber 用户标识
     */
    void closeOtherSpeak(String forceCloseNumber);

    /**
     * 设置混合模式是否开启
     */
    public void setMixModeOn(boolean mixModeOn);

    /***
     * 混合模式是否开启
     */
    boolean isMixModeOn();

    /**
     * 同意发言申请
     * @param number 申请用户标识
     */
    void agreeSpeakApply(String number);

    /**
     * 拒绝发言申请
     * @param number 申请用户标识
     */
    void disagreeSpeakApply(String number);

    /**
     * 获取水平镜像集合
     * @return 水平镜像集合
     */
    Set<String> getHorizontalMirrorModeSet();

    /**
     * 观察镜像模式变化
     * @return 镜像模式
     */
    Observable<LPMirrorModeModel> getObservableOfMirrorMode();

    /**
     * 观察自己的镜像模式变化
     * @return 镜像模式
     */
    Observable<BJYRtcCommon.VideoMirrorMode> getObservableOfMySelfMirrorMode();

    /**
     * 获取当前主讲人
     * @return 主讲人标识
     */
    String getPresenter();

    /**
     * 判断用户是否为主讲人
     * @param user 用户模型
     * @return 是否为主讲人
     */
    boolean isPresenterUser(IUserModel user);

    /**
     * 切换主讲人
     * @param presenterNumber 主讲人标识
     */
    void requestSwitchPresenter(String presenterNumber);

    /**
     * 主讲人进入通知
     * @return 主讲人标识
     */

    Observable<String> getObservableOfPresenterIn();

    /**
     * 切换主讲时是否关闭原主讲人的媒体
     * @return 是否关闭
     */
    boolean isCloseOldPresenterMedia();

    /**
     * Returns void. The current list is read through getActiveUserList, and changes through
     * getObservableOfActiveUsers.
     */
    void requestActiveUsers();


    /**
     * 停止发布
     */
    void stopPublish();


    /**
     * Emits IMediaModel, unlike getObservableOfMediaControlDeny, which emits IMediaControlModel.
     */
    public Observable<IMediaModel> getObservableOfMediaDeny();


    /**
     * 观察主讲人变化
     * @return 主讲人变化通知
     */
    Observable<String> getObservableOfPresenterChange();

    /**
     * 获取画笔授权变化通知
     * @return 画笔授权状态
     */
    Observable<Boolean> getPublishSubjectOfDrawingAuth();

    /**
     * 获取学生画笔授权变化通知
     * @return 画笔授权状态
     */
    Observable<Boolean> getPublishSubjectOfStudentDrawingAuth();

    /**
     * 获取有画笔权限的学生集合
     * @return 学生集合
     */
    Set<String> getStudentsDrawingAuthSet();

    /**
     * 更改学生画笔权限
     * @param allow true 开启授权 false 关闭授权
     * @param number 用户标识
     * @return 错误信息
     */
    LPError requestStudentDrawingAuthChange(boolean allow, String number);

    /**
     * 是否启用暖场视频
     * @return 是否启用暖场视频
     */
    boolean enableWarmingUpVideo();

    /**
     * 是否允许作为辅助摄像头
     * @return 是否允许
     */
    boolean enableAsCamera();

    /**
     * 观察辅助摄像头地址
     * @param userState 用户状态信息
     * @return 辅助摄像头地址
     */
    Observable<String> getObservableOfAsCameraUrl(int userState);

    /**
     * 是否允许绑定手机摄像头
     * @return 是否允许
     */
    boolean enableAttachPhoneCamera();

    /**
     * 停止辅助摄像头用户
     */
    void stopAsCameraUser();

    /**
     * 是否有辅助摄像头用户
     * @return 是否有辅助摄像头用户
     */
    boolean hasAsCameraUser();

    /**
     * 获取辅助摄像头媒体
     * @return 辅助摄像头媒体
     */
    IMediaModel getAsCameraModel();


    /**
     * 停止辅助摄像头通知
     * @return  停止通知
     */
    public Observable<Boolean> getObservableOfStopAsCamera();


    /**
     * 是否有画笔权限
     */
    boolean getDrawingAuth();

    /**
     * Vertical counterpart of getHorizontalMirrorModeSet. Both hold String elements.
     */
    public Set<String> getVerticalMirrorModeSet();

    /**
     * 发言人数是否已满
     * @return 是否已满
     */
    boolean isSpeakersFull();

    /**
     * Boolean counterpart of getReplacedUser.
     */
    boolean isReplacedUser();

    /**
     * Separate from isMixStreamClass and isMixModeOn. The interface keeps these as three
     * independent flags.
     */
    boolean isSupportMixStreaming();

    /**
     * Read together with isReplacedUser.
     */
    public IUserModel getReplacedUser();

    /**
     * 请求切换指定流的镜像模式
     * @param streamId 用户流标识
     */
    void requestMirrorModeSwitch(String streamId, String streamType, boolean needImmediatelyStart, boolean needControlAudio);

    /**
     * 请求切换所有用户的镜像模式
     */
    void requestMirrorModeAllSwitch(boolean needImmediatelyStart, boolean needControlAudio);
}
