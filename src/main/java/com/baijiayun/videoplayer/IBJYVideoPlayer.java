/*
 * Defines the contract for a video player. Callers register listeners for buffering, status,
 * playing time, seek, error, report and subtitle events, and bind a BJYPlayerView. A source is set
 * up from a local DownloadModel, an online video id with auth (and optionally a sign), or a
 * VideoItem. Playback is then driven with play, pause, seek, stop and release. The interface
 * extends LifecycleObserver, so an implementation can be attached to an Android Lifecycle, as
 * VideoPlayerFactory.Builder does when one is given.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import com.baijiayun.constant.MediaPlayerDebugInfo;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.LPHorseLamp;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnBufferedUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekCompleteListener;
import com.baijiayun.videoplayer.listeners.OnSeekSwitchVideoListener;
import com.baijiayun.videoplayer.listeners.OnTokenInvalidListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

public interface IBJYVideoPlayer extends LifecycleObserver {

    void addCubChangeListener(OnCubChangeListener cubChangeListener);

    void addOnBufferUpdateListener(OnBufferedUpdateListener listener);

    void addOnBufferingListener(OnBufferingListener listener);

    void addOnPlayerErrorListener(OnPlayerErrorListener listener);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    void addOnSeekCompleteListener(OnSeekCompleteListener listener);

    void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener listener);

    void addReportListener(OnPlayerReportListener listener);

    void bindPlayerView(BJYPlayerView playerView);

    void changeDefinition(VideoDefinition definition);

    /**
     * 切换字幕路径
     *
     * @param subtitlePath 字幕路径
     */

    void changeSubtitlePath(String subtitlePath);

    /**
     * 开启/关闭字幕功能
     *
     * @param toggle true:开启  false::关闭
     */

    void toggleSubtitleEngine(boolean toggle);

    /**
     * VideoPlayerFactory.Builder calls this only when break-point play is enabled, and passes the
     * application context.
     */
    void enableBreakPointMemory(Context context);

    int getBufferPercentage();

    /**
     * Positions here and in seek and play(int) are ints; the parameter names indicate
     * milliseconds.
     */
    int getCurrentPosition();

    int getDuration();

    LPHorseLamp getHorseLamp();

    MediaPlayerDebugInfo getMediaPlayerDebugInfo();

    float getPlayRate();

    PlayerStatus getPlayerStatus();

    boolean getSupportLooping();

    /**
     * The return value may be null, so callers must check it before reading fields.
     */
    @Nullable
    BJYVideoInfo getVideoInfo();

    /*
     * 获取播放记忆点时间
     *
     * @param mills 毫秒
     * */

    int getVideoMemoryPoint(long mills);

    /**
     * 获取视频内水印跑马灯初始时间
     */
    @Deprecated
    int getVideoMarqueeDuration();

    /**
     * 获取视频跑马灯播放间隔
     */
    @Deprecated
    int getVideoMarqueeInterval();

    /**
     * 视频内水印跑马灯是否禁用了
     */
    @Deprecated
    boolean isDisableMarquee();

    boolean isEnablePreventScreenCapture();

    boolean isPlayLocalVideo();

    boolean isPlaying();

    void pause();

    void play();

    /**
     * Starts playback at the given position in milliseconds, unlike the no-argument play().
     */
    void play(int positionMs);

    void rePlay();

    void release();

    void seek(int mills);

    void setAutoPlay(boolean autoPlay);

    void setOnTokenInvalidListener(OnTokenInvalidListener invalidListener);

    void setPlayRate(float rate);

    /**
     * Accepts any Iterable; the builder passes its List straight through.
     */
    void setPreferredDefinitions(Iterable<VideoDefinition> videoDefinitions);

    /**
     * The builder calls this only when at least one of name or identity is non-empty, so the other
     * may arrive as null.
     */
    void setUserInfo(String name, String identity);

    void setupLocalVideoWithDownloadModel(DownloadModel downloadModel);

    void setupOnlineVideoWithId(long baijiayunVid, String bjyAuth);

    /**
     * Same as the two-argument overload, with an added sign string between the id and auth.
     */
    void setupOnlineVideoWithId(long baijiayunVid, String sign, String bjyAuth);

    void setupOnlineVideoWithVideoItem(VideoItem videoItem);

    void stop();

    void supportAdvertisement(boolean supportAdvertisement);

    void supportBackgroundAudio(boolean supportBackgroundAudio);

    void supportLooping(boolean supportLooping);


}
