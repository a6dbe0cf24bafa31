/*
 * Plays one video at a time. Each setup call first resets all playback state, then either requests
 * the video info over HTTP and parses the JSON answer, or builds the info from a downloaded file,
 * and then opens the chosen definition in a fresh Engine. Each Engine wraps one source, and its
 * callbacks act only while it is still the current engine, so a replaced engine or a superseded
 * request cannot change the state. Status changes pass through setStatus, which notifies only on a
 * real change and not after release. Positions are kept per video id when breakpoint memory is on,
 * and SRT cues are matched against the playing time to show subtitles.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.BJYPlayerSDK;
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
import com.baijiayun.videoplayer.player.VideoSource;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The player: asks the video service (address from the setting BJYPlayerSDK.VIDEO_HOST_PROPERTY)
 * for a video's info, plays the preferred definition through a PlayerBase, and keeps the status,
 * positions, memory points, subtitles and listeners. Use it on the main thread.
 */
public class BJYVideoPlayerImpl implements IBJYVideoPlayer {

    /** The video service's code for a refused token. */
    public static final int CODE_TOKEN_INVALID = 5001;
    /**
     * Negative codes for failures found on this side; the service's answer codes and the media
     * player's what codes reach the error listeners unchanged.
     */
    public static final int ERROR_NO_HOST = -1;
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_NO_DEFINITION = -3;
    public static final int ERROR_NO_FILE = -4;
    static final String TAG = "BJYVideoPlayer";
    /**
     * SharedPreferences file of breakpoints: one int per video, keyed by the id as decimal text,
     * holding the position in milliseconds.
     */
    static final String MEMORY_PREFS = "bjy_video_memory";
    /**
     * Play time between heartbeat reports; onPlayingTime adds TICK_MS per tick, so with a 1000 ms
     * tick a heartbeat goes out every tenth tick.
     */
    static final int HEARTBEAT_MS = 10000;
    /**
     * Default order for pickDefinition: the first entry the video offers wins, so a video offering
     * Std and _720P plays _720P.
     */
    private static final List<VideoDefinition> DEFAULT_ORDER = Arrays.asList(VideoDefinition.High,
            VideoDefinition._720P, VideoDefinition.SuperHD, VideoDefinition._1080P, VideoDefinition.Std,
            VideoDefinition.Audio);
    /**
     * An SRT timing line: groups 1 to 4 are the start's hours, minutes, seconds and milliseconds,
     * groups 5 to 8 the end's; a comma or a dot may come before the milliseconds.
     */
    private static final Pattern CUE_TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCubChangeListener> cubListeners = new ArrayList<>();
    private final List<OnBufferedUpdateListener> bufferedListeners = new ArrayList<>();
    private final List<OnBufferingListener> bufferingListeners = new ArrayList<>();
    private final List<OnPlayerErrorListener> errorListeners = new ArrayList<>();
    private final List<OnPlayerStatusChangeListener> statusListeners = new ArrayList<>();
    private final List<OnPlayingTimeChangeListener> timeListeners = new ArrayList<>();
    private final List<OnSeekCompleteListener> seekListeners = new ArrayList<>();
    private final List<OnSeekSwitchVideoListener> switchListeners = new ArrayList<>();
    private final List<OnPlayerReportListener> reportListeners = new ArrayList<>();
    private OnTokenInvalidListener tokenInvalidListener;
    /**
     * Replaced as a whole by setPreferredDefinitions and not edited in place, so the fixed-size
     * DEFAULT_ORDER list is not written to.
     */
    private List<VideoDefinition> preferredDefinitions = DEFAULT_ORDER;
    /**
     * Assigned only inside setStatus.
     */
    private PlayerStatus status = PlayerStatus.STATE_IDLE;
    private BJYVideoInfo videoInfo;
    private VideoDefinition currentDefinition;
    /**
     * The engine for the current source, or null. openSource replaces it whole, and each Engine
     * callback compares itself with it to ignore engines that were replaced.
     */
    private Engine engine;
    /**
     * The info request in flight. The response callbacks act only while this still refers to their
     * own call, so a newer setup or cancelRequest silences an older answer.
     */
    private Call pendingCall;
    private BJYPlayerView playerView;
    /**
     * The surface last handed over by a bound view's callback, kept so that an engine opened later
     * gets it at once.
     */
    private SurfaceHolder surfaceHolder;
    private SharedPreferences memory;
    private boolean local;
    private boolean autoPlay = true;
    /**
     * Whether playback should start once the engine is prepared: reset copies autoPlay into it,
     * play sets it, and pause and stop clear it.
     */
    private boolean playWhenReady;
    /**
     * Set only when the host's ON_PAUSE paused playback, so ON_RESUME restarts only a pause that
     * it caused.
     */
    private boolean pausedByHost;
    private boolean looping;
    private boolean backgroundAudio;
    private boolean advertisement;
    /**
     * Blocks setStatus after release until the next setup's reset clears it.
     */
    private boolean released;
    private float playRate = 1f;
    private String userName;
    private String userIdentity;
    /**
     * Parallel to cueTexts: entry i holds the {start, end} in ms of the cue whose text is
     * cueTexts[i].
     */
    private List<long[]> cueTimes = new ArrayList<>();
    private List<String> cueTexts = new ArrayList<>();
    private boolean subtitlesOn;
    /**
     * The cue text now on screen, used to notify listeners only when it changes; the empty string
     * means no cue.
     */
    private String shownCue = "";
    /**
     * Pauses on a lasting or transient loss of audio focus; other focus changes leave playback as
     * it is.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = change -> {
        if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pause();
        }
    };

    /** context may be null: then there is no breakpoint memory and no audio focus. */
    public BJYVideoPlayerImpl(Context context) {
        this.context = context;
    }

    // ---- listeners

    @Override
    public void addCubChangeListener(OnCubChangeListener cubChangeListener) {
        // Listeners are kept in the order added, duplicates included; each notify loop walks a
        // copy, so a listener may add another during a callback.
        cubListeners.add(cubChangeListener);
    }

    @Override
    public void addOnBufferUpdateListener(OnBufferedUpdateListener listener) {
        bufferedListeners.add(listener);
    }

    @Override
    public void addOnBufferingListener(OnBufferingListener listener) {
        bufferingListeners.add(listener);
    }

    @Override
    public void addOnPlayerErrorListener(OnPlayerErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        statusListeners.add(listener);
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        timeListeners.add(listener);
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekListeners.add(listener);
    }

    @Override
    public void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener listener) {
        switchListeners.add(listener);
    }

    @Override
    public void addReportListener(OnPlayerReportListener listener) {
        reportListeners.add(listener);
    }

    @Override
    public void setOnTokenInvalidListener(OnTokenInvalidListener invalidListener) {
        tokenInvalidListener = invalidListener;
    }

    // ---- settings

    @Override
    public void setPreferredDefinitions(Iterable<VideoDefinition> videoDefinitions) {
        // Copies the caller's iterable, so later changes to it do not shift the order; an empty
        // one makes pickDefinition take the first definition offered.
        List<VideoDefinition> list = new ArrayList<>();
        for (VideoDefinition definition : videoDefinitions) {
            list.add(definition);
        }
        preferredDefinitions = list;
    }

    @Override
    public void setUserInfo(String name, String identity) {
        // Sent as user_name and user_number with the next info request; a null value leaves that
        // parameter out.
        userName = name;
        userIdentity = identity;
    }

    @Override
    public void enableBreakPointMemory(Context context) {
        // Uses this context rather than the constructor's, so memory works even for a player built
        // with a null context.
        memory = context.getSharedPreferences(MEMORY_PREFS, Context.MODE_PRIVATE);
    }

    /** The position (ms) last kept for the video with this id; 0 if none or memory is off. */
    @Override
    public int getVideoMemoryPoint(long videoId) {
        return memory == null ? 0 : memory.getInt(String.valueOf(videoId), 0);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        // Takes effect at the next setup, when reset copies it into playWhenReady.
        this.autoPlay = autoPlay;
    }

    /** Kept as set; the video service here serves no advertisements. */
    @Override
    public void supportAdvertisement(boolean supportAdvertisement) {
        advertisement = supportAdvertisement;
    }

    @Override
    public void supportBackgroundAudio(boolean supportBackgroundAudio) {
        backgroundAudio = supportBackgroundAudio;
    }

    @Override
    public void supportLooping(boolean supportLooping) {
        looping = supportLooping;
        // Applied to the live engine now; openSource applies it to each engine opened later.
        if (engine != null) {
            engine.setLooping(looping);
        }
    }

    @Override
    public boolean getSupportLooping() {
        return looping;
    }

    /** Whether it keeps playing (sound) while the host is in the background. */
    public boolean isSupportBackgroundAudio() {
        return backgroundAudio;
    }

    // ---- sources

    @Override
    public void setupOnlineVideoWithId(long baijiayunVid, String bjyAuth) {
        setupOnlineVideoWithId(baijiayunVid, null, bjyAuth);
    }

    @Override
    public void setupOnlineVideoWithVideoItem(VideoItem videoItem) {
        setupOnlineVideoWithId(videoItem.videoId, videoItem.sign, videoItem.token);
    }

    @Override
    public void setupOnlineVideoWithId(long baijiayunVid, String sign, String bjyAuth) {
        // Drops the previous request, engine and info first, so an early failure below leaves
        // nothing of the old video playing.
        reset();
        String host = BJYPlayerSDK.getVideoHost();
        // HttpUrl.parse gives null for a malformed address, which is reported in the same way as a
        // missing one.
        HttpUrl base = host == null ? null : HttpUrl.parse(host + "/vod/video/info");
        if (base == null) {
            fail(ERROR_NO_HOST, "video service address not set (" + BJYPlayerSDK.VIDEO_HOST_PROPERTY + ")");
            return;
        }
        HttpUrl.Builder url = base.newBuilder().addQueryParameter("vid", String.valueOf(baijiayunVid))
                .addQueryParameter("token", bjyAuth);
        if (sign != null) {
            url.addQueryParameter("sign", sign);
        }
        if (userName != null) {
            url.addQueryParameter("user_name", userName);
        }
        if (userIdentity != null) {
            url.addQueryParameter("user_number", userIdentity);
        }
        // pendingCall is set before enqueue, so the callbacks below can already match their call
        // against it.
        Call call = NetworkProvider.getHttpClient().newCall(new Request.Builder().url(url.build()).build());
        pendingCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // okhttp calls back on its own threads, so the work is posted to the main thread;
                // the check drops a failure from a call that a newer setup or a cancel has
                // replaced.
                mainHandler.post(() -> {
                    if (pendingCall == call) {
                        fail(ERROR_NETWORK, "video info request failed: " + e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // The body is read here on the okhttp thread, because reading it on the main
                // thread would do network I/O there.
                String body = response.body().string();
                int httpCode = response.code();
                mainHandler.post(() -> {
                    if (pendingCall == call) {
                        // Cleared before handling, so a later cancelRequest does not cancel a call
                        // that has already finished.
                        pendingCall = null;
                        onInfoAnswer(httpCode, body);
                    }
                });
            }
        });
    }

    /** The service's answer: {code, msg, data: BJYVideoInfo}. */
    private static class Answer {
        /**
         * Gson fills these fields by name from the JSON keys code, msg and data.
         */
        int code;
        String msg;
        BJYVideoInfo data;
    }

    private void onInfoAnswer(int httpCode, String body) {
        Answer answer;
        try {
            // Gson gives null for an empty body and throws a RuntimeException on malformed JSON;
            // either case ends in ERROR_NETWORK with the HTTP code.
            answer = new Gson().fromJson(body, Answer.class);
        } catch (RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            fail(ERROR_NETWORK, "video service answered HTTP " + httpCode);
        } else if (answer.code == CODE_TOKEN_INVALID) {
            // The token listener hears a refused token before the error listeners do, and the
            // status still becomes STATE_ERROR.
            if (tokenInvalidListener != null) {
                tokenInvalidListener.onTokenInvalid(answer.code, answer.msg);
            }
            fail(answer.code, answer.msg);
        } else if (answer.code != 0 || answer.data == null) {
            fail(answer.code, answer.msg);
        } else {
            videoInfo = answer.data;
            VideoDefinition definition = pickDefinition(videoInfo.getSupportedDefinitions());
            if (definition == null) {
                fail(ERROR_NO_DEFINITION, "the video has no playable definition");
                return;
            }
            // The marquee is shown on the view before the engine is opened.
            showVideoInfo();
            openSource(definition, startPoint(), false);
        }
    }

    @Override
    public void setupLocalVideoWithDownloadModel(DownloadModel downloadModel) {
        reset();
        // Set after reset, which clears it, so getBufferPercentage reports 100 for this source.
        local = true;
        if (!new File(downloadModel.getVideoFilePath()).isFile()) {
            fail(ERROR_NO_FILE, "no downloaded file " + downloadModel.getVideoFilePath());
            return;
        }
        // Builds an info with a single definition whose url is the file path, so openSource can
        // read that url through getUrl like an online one.
        BJYVideoInfo info = new BJYVideoInfo();
        info.videoId = downloadModel.videoId;
        info.title = downloadModel.videoName;
        info.duration = downloadModel.videoDuration;
        BJYVideoInfo.Definition definition = new BJYVideoInfo.Definition();
        definition.type = downloadModel.definition.getType();
        definition.url = downloadModel.getVideoFilePath();
        info.definitions.add(definition);
        videoInfo = info;
        showVideoInfo();
        openSource(downloadModel.definition, startPoint(), false);
    }

    /**
     * Returns the first preferred definition that is offered, else the first offered one, and null
     * only when nothing is offered; with preferred [Audio] and offered [Std, High] it gives Std.
     */
    private VideoDefinition pickDefinition(List<VideoDefinition> offered) {
        for (VideoDefinition definition : preferredDefinitions) {
            if (offered.contains(definition)) {
                return definition;
            }
        }
        return offered.isEmpty() ? null : offered.get(0);
    }

    private int startPoint() {
        int point = getVideoMemoryPoint(videoInfo.videoId);
        // A point at or past the duration (seconds × 1000) starts from 0: with a 120 s video, a
        // point of 125000 gives 0 and a point of 60000 gives 60000.
        return point < videoInfo.duration * 1000 ? point : 0;
    }

    private void cancelRequest() {
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
    }

    private void reset() {
        // Cleared first, so a released player can be set up again and the IDLE status below still
        // reaches the listeners.
        released = false;
        cancelRequest();
        releaseEngine();
        videoInfo = null;
        currentDefinition = null;
        local = false;
        // Each new source starts with the autoPlay wish; a play() called while the info request is
        // still running sets it again, since no reset follows before the engine is opened.
        playWhenReady = autoPlay;
        setStatus(PlayerStatus.STATE_IDLE);
    }

    private void openSource(VideoDefinition definition, int startMs, boolean switched) {
        // With the old engine released and replaced, its late callbacks find that engine no longer
        // refers to them and do nothing.
        releaseEngine();
        currentDefinition = definition;
        engine = new Engine(new VideoSource(videoInfo.videoId, definition, videoInfo.getUrl(definition)),
                startMs, switched);
        engine.setLooping(looping);
        if (surfaceHolder != null) {
            engine.setDisplay(surfaceHolder);
        }
        // INITIALIZED is set before prepareAsync, so onPrepared's PREPARED always comes after it.
        setStatus(PlayerStatus.STATE_INITIALIZED);
        engine.prepareAsync();
    }

    private void releaseEngine() {
        if (engine != null) {
            engine.release();
            engine = null;
        }
    }

    // ---- playback

    @Override
    public void play() {
        playWhenReady = true;
        if (engine == null) {
            return;
        }
        // PREPARED, PAUSED and COMPLETED start at once; INITIALIZED waits for onPrepared through
        // playWhenReady; STOPPED reopens the same definition from 0; any other status does
        // nothing.
        switch (status) {
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_PLAYBACK_COMPLETED:
                startEngine();
                break;
            case STATE_STOPPED:
                openSource(currentDefinition, 0, false);
                break;
            default:
                break;
        }
    }

    /** Plays from this position (ms). */
    @Override
    public void play(int positionMs) {
        // Seeking first means an engine not yet prepared takes the position as its startMs, which
        // onPrepared applies.
        seek(positionMs);
        play();
    }

    private void startEngine() {
        engine.start();
        // The focus is requested after start, and only when a context exists, since the
        // AudioManager comes from it.
        if (takesAudioFocus() && context != null) {
            audioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        setStatus(PlayerStatus.STATE_STARTED);
        // "play" is reported once per engine; an engine opened by a definition switch starts with
        // reportedPlay true, so a switch does not report a second play.
        if (!engine.reportedPlay) {
            engine.reportedPlay = true;
            report("play", engine.getCurrentPosition());
        }
    }

    /** Whether playing takes the audio focus (and pauses when another app takes it). */
    protected boolean takesAudioFocus() {
        return true;
    }

    private AudioManager audioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void pause() {
        playWhenReady = false;
        // Outside STARTED only playWhenReady is cleared, which keeps an engine that is still
        // preparing from starting on its own.
        if (status == PlayerStatus.STATE_STARTED) {
            engine.pause();
            keepMemoryPoint();
            setStatus(PlayerStatus.STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        playWhenReady = false;
        if (engine != null && engine.isPrepared()) {
            // The position is saved before engine.stop, while it can still be read.
            keepMemoryPoint();
            engine.stop();
            setStatus(PlayerStatus.STATE_STOPPED);
        }
    }

    @Override
    public void rePlay() {
        if (engine == null) {
            return;
        }
        // A prepared engine seeks back to 0; an unprepared one has its pending start set to 0
        // instead.
        if (engine.isPrepared()) {
            seek(0);
        } else {
            engine.startMs = 0;
        }
        play();
    }

    @Override
    public void seek(int mills) {
        if (engine == null) {
            return;
        }
        // Negative targets become 0, and a prepared engine also caps the target at its duration:
        // seek(-500) goes to 0 and seek(999999) on a 600000 ms video to 600000. Before preparation
        // the target becomes startMs.
        int target = Math.max(0, mills);
        if (engine.isPrepared()) {
            engine.seekTo(Math.min(target, engine.getDuration()));
        } else {
            engine.startMs = target;
        }
    }

    @Override
    public void setPlayRate(float rate) {
        // Kept even without a prepared engine; onPrepared applies it to each new engine whose rate
        // is not 1.
        playRate = rate;
        if (engine != null && engine.isPrepared()) {
            engine.setSpeed(rate);
        }
    }

    @Override
    public float getPlayRate() {
        return playRate;
    }

    @Override
    public void changeDefinition(VideoDefinition definition) {
        if (videoInfo == null || definition == currentDefinition) {
            return;
        }
        // An unknown definition only notifies the error listeners; the status stays as it is and
        // the current source keeps playing.
        if (videoInfo.getUrl(definition) == null) {
            notifyError(ERROR_NO_DEFINITION, "the video has no definition " + definition);
            return;
        }
        int position = getCurrentPosition();
        // Playback goes on after the switch if it was playing, or if it was still preparing with
        // play wished; a paused or completed player stays paused on the new source.
        playWhenReady = status == PlayerStatus.STATE_STARTED || (playWhenReady && status == PlayerStatus.STATE_INITIALIZED);
        openSource(definition, position, true);
    }

    @Override
    public void release() {
        // The position is saved before the engine is released, while it can still be read.
        keepMemoryPoint();
        cancelRequest();
        releaseEngine();
        if (context != null && takesAudioFocus()) {
            audioManager().abandonAudioFocus(focusListener);
        }
        if (playerView != null) {
            playerView.setHorseLamp(null);
            playerView.setSubtitle(null);
        }
        // IDLE is set before released becomes true, so listeners still hear it; later changes are
        // blocked until the next setup.
        setStatus(PlayerStatus.STATE_IDLE);
        released = true;
    }

    // ---- what it tells

    @Override
    public int getBufferPercentage() {
        // Local files count as fully buffered.
        return engine == null ? 0 : local ? 100 : engine.getBufferPercentage();
    }

    @Override
    public int getCurrentPosition() {
        // Before preparation this gives the pending start point, so a seek made earlier is already
        // visible.
        return engine == null ? 0 : engine.isPrepared() ? engine.getCurrentPosition() : engine.startMs;
    }

    @Override
    public int getDuration() {
        if (engine != null && engine.isPrepared()) {
            return engine.getDuration();
        }
        // Before preparation the service's duration in seconds is converted to ms.
        return videoInfo == null ? 0 : videoInfo.duration * 1000;
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        return status;
    }

    @Override
    public boolean isPlaying() {
        return status == PlayerStatus.STATE_STARTED;
    }

    @Override
    public boolean isPlayLocalVideo() {
        return local;
    }

    @Override
    public BJYVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /** The definition being played, or null. */
    public VideoDefinition getCurrentDefinition() {
        return currentDefinition;
    }

    @Override
    public LPHorseLamp getHorseLamp() {
        return videoInfo == null ? null : videoInfo.horseLamp;
    }

    @Override
    public int getVideoMarqueeDuration() {
        return videoInfo == null ? 0 : videoInfo.marqueeDuration;
    }

    @Override
    public int getVideoMarqueeInterval() {
        return videoInfo == null ? 0 : videoInfo.marqueeInterval;
    }

    @Override
    public boolean isDisableMarquee() {
        return videoInfo == null || videoInfo.marqueeDisabled;
    }

    @Override
    public boolean isEnablePreventScreenCapture() {
        return videoInfo != null && videoInfo.preventScreenCapture;
    }

    @Override
    public MediaPlayerDebugInfo getMediaPlayerDebugInfo() {
        MediaPlayerDebugInfo info = new MediaPlayerDebugInfo();
        info.whatPlayer = PlayerBase.PLAYER_SYSTEM;
        info.url = engine == null ? null : engine.videoSource.url;
        info.definition = currentDefinition;
        info.status = status.name();
        info.position = getCurrentPosition();
        info.duration = getDuration();
        info.bufferPercentage = getBufferPercentage();
        info.playRate = playRate;
        return info;
    }

    // ---- view and subtitles

    @Override
    public void bindPlayerView(BJYPlayerView view) {
        playerView = view;
        // A callback is added for each bound view. A view bound earlier still updates
        // surfaceHolder when its surface changes, but only the view bound now passes it to the
        // engine.
        view.getSurfaceHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (engine != null && playerView == view) {
                    engine.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (engine != null && playerView == view) {
                    engine.setDisplay(null);
                }
            }
        });
        // A newly bound view gets the current marquee and cue straight away instead of waiting for
        // the next change.
        showVideoInfo();
        view.setSubtitle(shownCue);
    }

    private void showVideoInfo() {
        if (playerView != null) {
            playerView.setHorseLamp(getHorseLamp());
        }
    }

    /** Reads an SRT subtitle file: numbered cues with "hh:mm:ss,mmm --> hh:mm:ss,mmm" and text lines. */
    @Override
    public void changeSubtitlePath(String subtitlePath) {
        List<long[]> times = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        try {
            // Read as UTF-8; carriage returns are removed so that CRLF files split on blank lines
            // as well.
            String srt = new String(Files.readAllBytes(new File(subtitlePath).toPath()), StandardCharsets.UTF_8);
            for (String block : srt.replace("\r", "").split("\n\\s*\n")) {
                Matcher m = CUE_TIME.matcher(block);
                // Blocks without a timing line are skipped; the cue text is what follows the
                // timing line, so the cue number before it is dropped.
                if (m.find()) {
                    times.add(new long[]{millis(m, 1), millis(m, 5)});
                    texts.add(block.substring(m.end()).trim());
                }
            }
        } catch (IOException e) {
            // After a failed read the empty lists are still assigned below, so the old cues are
            // cleared.
            notifyError(ERROR_NO_FILE, "cannot read subtitles " + subtitlePath);
        }
        cueTimes = times;
        cueTexts = texts;
        showCue(getCurrentPosition());
    }

    private static long millis(Matcher m, int group) {
        // For example 00:01:02,500 gives ((0 × 60 + 1) × 60 + 2) × 1000 + 500 = 62500 ms.
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    @Override
    public void toggleSubtitleEngine(boolean toggle) {
        subtitlesOn = toggle;
        // The change shows at once at the current position instead of waiting for the next
        // playing-time tick.
        showCue(getCurrentPosition());
    }

    private void showCue(long position) {
        String text = "";
        if (subtitlesOn) {
            // Linear scan where the end is exclusive and the first matching cue wins when cues
            // overlap; with subtitles off the text stays empty, which clears the view.
            for (int i = 0; i < cueTimes.size(); i++) {
                if (position >= cueTimes.get(i)[0] && position < cueTimes.get(i)[1]) {
                    text = cueTexts.get(i);
                    break;
                }
            }
        }
        if (!text.equals(shownCue)) {
            shownCue = text;
            if (playerView != null) {
                playerView.setSubtitle(text);
            }
            for (OnCubChangeListener l : new ArrayList<>(cubListeners)) {
                l.onCubChange(text);
            }
        }
    }

    // ---- host lifecycle (when handed to a Lifecycle by the factory)

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onHostPause() {
        // Pauses only when playing without background audio, and marks that pause as the host's.
        if (!backgroundAudio && isPlaying()) {
            pause();
            pausedByHost = true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onHostResume() {
        // Resumes only a pause that onHostPause made; a pause by the user stays in place.
        if (pausedByHost) {
            pausedByHost = false;
            play();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        release();
    }

    // ---- inner workings

    private void keepMemoryPoint() {
        // Saves only when memory is on and a prepared engine can report a real position.
        if (memory != null && videoInfo != null && engine != null && engine.isPrepared()) {
            memory.edit().putInt(String.valueOf(videoInfo.videoId), engine.getCurrentPosition()).apply();
        }
    }

    private void setStatus(PlayerStatus newStatus) {
        // A repeated status is not announced again, and after release the status is not changed at
        // all.
        if (status != newStatus && !released) {
            status = newStatus;
            for (OnPlayerStatusChangeListener l : new ArrayList<>(statusListeners)) {
                l.onStatusChange(newStatus);
            }
        }
    }

    private void fail(int code, String message) {
        setStatus(PlayerStatus.STATE_ERROR);
        notifyError(code, message);
    }

    private void notifyError(int code, String message) {
        for (OnPlayerErrorListener l : new ArrayList<>(errorListeners)) {
            l.onError(code, message);
        }
    }

    private void report(String event, int positionMs) {
        for (OnPlayerReportListener l : new ArrayList<>(reportListeners)) {
            // Reads videoInfo.videoId, so it is called only from engine paths, which exist only
            // after videoInfo has been set.
            l.onReport(event, videoInfo.videoId, positionMs);
        }
    }

    /** The decoder line for one source; its callbacks come on the main thread. */
    private class Engine extends PlayerBase {
        /**
         * Where playback starts once prepared; seek and rePlay overwrite it before preparation.
         */
        int startMs;
        final boolean switched;
        boolean reportedPlay;
        int playedSinceReport;

        Engine(VideoSource source, int startMs, boolean switched) {
            super(source, PLAYER_SYSTEM, BJYVideoPlayerImpl.TAG);
            this.startMs = startMs;
            this.switched = switched;
            // An engine made by a definition switch counts its play as already reported.
            reportedPlay = switched;
        }

        private boolean current() {
            return engine == this;
        }

        @Override
        protected void onPrepared() {
            if (!current()) {
                return;
            }
            // A start of 0 needs no seek.
            if (startMs > 0) {
                seekTo(startMs);
            }
            if (playRate != 1f) {
                setSpeed(playRate);
            }
            // PREPARED is announced before the switch listeners and before playback starts, so
            // they see the status first.
            setStatus(PlayerStatus.STATE_PREPARED);
            if (switched) {
                for (OnSeekSwitchVideoListener l : new ArrayList<>(switchListeners)) {
                    l.onSeekSwitchVideo(videoSource.definition, startMs);
                }
            }
            // Starts playback here when play was wished before preparation finished.
            if (playWhenReady) {
                startEngine();
            }
        }

        @Override
        public void onPlayingTime(long time) {
            if (!current()) {
                return;
            }
            for (OnPlayingTimeChangeListener l : new ArrayList<>(timeListeners)) {
                l.onPlayingTimeChange((int) time, getDuration());
            }
            // The position is saved on every tick, so the last breakpoint lags playback by at most
            // one tick.
            keepMemoryPoint();
            showCue(time);
            playedSinceReport += TICK_MS;
            if (playedSinceReport >= HEARTBEAT_MS) {
                playedSinceReport = 0;
                report("heartbeat", (int) time);
            }
        }

        @Override
        protected void onCompletion() {
            if (!current()) {
                return;
            }
            if (memory != null) {
                // A finished video loses its breakpoint, so the next open starts from 0.
                memory.edit().remove(String.valueOf(videoSource.videoId)).apply();
            }
            setStatus(PlayerStatus.STATE_PLAYBACK_COMPLETED);
            report("end", getDuration());
        }

        @Override
        protected void onError(int what, int extra) {
            if (current()) {
                // The media player's what code goes to the listeners as the error code.
                fail(what, "media error " + what + "/" + extra);
            }
        }

        @Override
        protected void onBufferingUpdate(int percent) {
            if (current()) {
                for (OnBufferedUpdateListener l : new ArrayList<>(bufferedListeners)) {
                    l.onBufferedPercentageChange(percent);
                }
            }
        }

        @Override
        protected void onBufferingStart() {
            if (current()) {
                for (OnBufferingListener l : new ArrayList<>(bufferingListeners)) {
                    l.onBufferingStart();
                }
            }
        }

        @Override
        protected void onBufferingEnd() {
            if (current()) {
                for (OnBufferingListener l : new ArrayList<>(bufferingListeners)) {
                    l.onBufferingEnd();
                }
            }
        }

        @Override
        protected void onSeekComplete(int positionMs) {
            if (current()) {
                // The cue follows a seek at once instead of waiting for the next tick.
                showCue(positionMs);
                for (OnSeekCompleteListener l : new ArrayList<>(seekListeners)) {
                    l.onSeekComplete(positionMs);
                }
            }
        }
    }
}
