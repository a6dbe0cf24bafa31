package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import io.reactivex.Observable;

/**
 * Cloud video sync, extra-stream termination and player view state. The sendBroadcastOf* methods
 * report failure through their LPError return. requestPlayerViewUpdate, updateSpeakStatus and
 * sendMediaPublish return void and give no direct result.
 */
public interface LPMediaVM {
    /**
     * 获取加载云视频的 URL
     *
     * @param fileId 云视频 fileId
     * @return 云视频加载 URL
     */
    String getMediaCoursewareUrl(String fileId);

    /**
     * 观察加载的云视频
     *
     * @return 云视频加载 监听者
     */
    Observable<IMediaModel> getObservableOfCloudVideo();

    /**
     * 发送云视频同步 状态
     *
     * @param fileId 云视频 fileId
     * @param status 同步 状态 {@link LPConstants.LPCloudVideoStatus}
     */
    LPError sendBroadcastOfCloudVideoStatus(String fileId, LPConstants.LPCloudVideoStatus status);

    /**
     * 发送云视频倍速
     *
     * @param videoSpeed 倍速
     */
    LPError sendBroadcastOfCloudVideoSpeed(String fileId, float videoSpeed);

    /**
     * 发送云视频进度 视频同步
     *
     * @param fileId 云视频 fileId
     * @param time 时间
     */
    LPError sendBroadcastOfCloudVideoTime(String fileId, int time);

    /**
     * 通知停止额外推流
     * @param type 推流的标识
     *
     */
    LPError sendBroadcastOfTerminateExtraStream(LPConstants.MediaSourceType type);

    /**
     * 监听是否要停止额外推流
     * @return 停止额外推流的通知
     */
    Observable<String> getObservableOfTerminateExtraStream();

    /**
     * 监听播放器视图更新
     * @return 播放器视图更新通知
     */
    Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate();

    /**
     * 获取当前播放器视图信息
     */
    LPPlayerViewUpdateModel getPlayerViewUpdate();

    /**
     * 请求更新播放器视图
     * @param playerView 播放器视图信息
     */
    void requestPlayerViewUpdate(LPPlayerViewUpdateModel playerView);

    /**
     * 更新说话状态
     * @param uploading 说话状态
     */
    void updateSpeakStatus(boolean uploading);

    /**
     * 发布媒体流
     * @param publish 是否发布
     */
    void sendMediaPublish(boolean publish);
}
