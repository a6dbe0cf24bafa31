package com.baijiayun.livecore.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Plays the room's streams by media id, video into an {@link LPVideoView} or audio alone, and tells
 * its listeners how each goes. It follows the room's media_publish messages: a stream whose
 * publisher stops loses its connection and gets it back when publishing starts again. The decoder
 * is a stand-in at the device line: a stream connects on the next turn of the main loop and its
 * picture is the view's placeholder.
 */
public class LPPlayer {
    private final LiveRoom room;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LPPlayerListener> listeners = new ArrayList<>();
    private final Map<String, Stream> playing = new LinkedHashMap<>();
    /** The last published state of each media id the room told of. */
    private final Map<String, LPMediaModel> published = new HashMap<>();
    private Disposable publishes;
    private boolean playTcpWithIjk = true;
    private boolean remoteAudioMuted;
    private int cdnIndex;

    /** A stream being played: its view (null for audio alone) and definition. */
    private static class Stream {
        final String mediaId;
        final LPVideoView view;
        final LPConstants.VideoDefinition definition;
        boolean connected;

        Stream(String mediaId, LPVideoView view, LPConstants.VideoDefinition definition) {
            this.mediaId = mediaId;
            this.view = view;
            this.definition = definition;
        }
    }

    public LPPlayer(LiveRoom room) {
        this.room = room;
        follow();
    }

    private void follow() {
        if (publishes != null && !publishes.isDisposed()) return;
        publishes = room.getRoomServer().observe(LPMediaViewModel.MEDIA_PUBLISH, LPMediaModel.class).subscribe(model -> {
            published.put(model.getMediaId(), model);
            Stream stream = playing.get(model.getMediaId());
            if (stream == null) return;
            if (isLive(model) != stream.connected) {
                if (stream.connected) disconnect(stream);
                else connect(stream);
            } else if (stream.connected && stream.view != null) {
                show(stream);
            }
        });
    }

    private static boolean isLive(LPMediaModel model) {
        return model.videoOn || model.audioOn;
    }

    public void addPlayerListener(LPPlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Chooses TCP (true) or the default transport for the streams played after this. */
    public void setPlayTcpWitIjk(boolean playTcpWithIjk) {
        this.playTcpWithIjk = playTcpWithIjk;
    }

    /** Silences (or sounds again) the audio of every remote stream, playing now or later. */
    public void muteAllRemoteAudio(boolean mute) {
        remoteAudioMuted = mute;
    }

    /** Plays the video (with its audio) of mediaId into view at the given definition. */
    public void playVideo(String mediaId, LPVideoView view, LPConstants.VideoDefinition definition) {
        if (TextUtils.isEmpty(mediaId) || view == null) return;
        start(new Stream(mediaId, view, definition == null ? LPConstants.VideoDefinition._720P : definition));
    }

    /** Plays the audio of mediaId alone. */
    public void playAudio(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) return;
        start(new Stream(mediaId, null, LPConstants.VideoDefinition.Audio));
    }

    private void start(Stream stream) {
        follow();
        Stream old = playing.remove(stream.mediaId);
        if (old != null && old.view != null && old.view != stream.view) old.view.clearStream();
        playing.put(stream.mediaId, stream);
        LPMediaModel model = published.get(stream.mediaId);
        if (model == null && !LPMediaModel.MIXED_STREAM_ID.equals(stream.mediaId)) {
            room.requestCache(LPMediaViewModel.MEDIA_PUBLISH + ":" + stream.mediaId);
        }
        if (model != null && !isLive(model)) {
            for (LPPlayerListener l : new ArrayList<>(listeners)) l.onStreamConnectionChange(stream.mediaId, false);
            return;
        }
        connect(stream);
    }

    /** The stand-in decoder connects on the next turn of the main loop, if the stream still plays. */
    private void connect(Stream stream) {
        mainHandler.post(() -> {
            if (playing.get(stream.mediaId) != stream || stream.connected) return;
            stream.connected = true;
            for (LPPlayerListener l : new ArrayList<>(listeners)) l.onStreamConnectionChange(stream.mediaId, true);
            if (stream.view == null) {
                for (LPPlayerListener l : new ArrayList<>(listeners)) l.onPlayAudioSuccess(stream.mediaId);
                return;
            }
            show(stream);
            for (LPPlayerListener l : new ArrayList<>(listeners)) l.onPlayVideoSuccess(stream.mediaId);
            for (LPPlayerListener l : new ArrayList<>(listeners)) l.onReadyToPlay(stream.mediaId);
        });
    }

    private void show(Stream stream) {
        int[] size = pictureSize(stream.definition);
        stream.view.showStream(nameOf(stream.mediaId), size[0], size[1], LPMediaModel.MIXED_STREAM_ID.equals(stream.mediaId));
    }

    private void disconnect(Stream stream) {
        stream.connected = false;
        if (stream.view != null) stream.view.clearStream();
        for (LPPlayerListener l : new ArrayList<>(listeners)) l.onStreamConnectionChange(stream.mediaId, false);
    }

    /** The publisher's name, the room's title (and CDN line) for the mixed stream, else the id. */
    private String nameOf(String mediaId) {
        if (LPMediaModel.MIXED_STREAM_ID.equals(mediaId)) {
            String title = room.getRoomInfo() == null ? null : room.getRoomInfo().title;
            return (TextUtils.isEmpty(title) ? mediaId : title) + " · CDN " + (cdnIndex + 1);
        }
        LPMediaModel model = published.get(mediaId);
        return model != null && model.user != null && !TextUtils.isEmpty(model.user.name) ? model.user.name : mediaId;
    }

    private static int[] pictureSize(LPConstants.VideoDefinition definition) {
        switch (definition) {
            case Std: return new int[]{320, 240};
            case High: return new int[]{640, 480};
            case SuperHD:
            case _720P: return new int[]{1280, 720};
            case _1080P: return new int[]{1920, 1080};
            default: return new int[]{0, 0};
        }
    }

    /** Stops playing mediaId, video and audio; listeners hear onPlayClose if it was playing. */
    public void playAVClose(String mediaId) {
        Stream stream = playing.remove(mediaId);
        if (stream == null) return;
        if (stream.view != null) stream.view.clearStream();
        for (LPPlayerListener l : new ArrayList<>(listeners)) l.onPlayClose(mediaId);
    }

    /**
     * Plays the mixed stream from CDN line index (0 is the primary) of the room's
     * {@code cdnCount}. False for a line the room does not have. A playing mixed stream
     * reconnects on the new line, and its listeners hear the connection go down and come back.
     */
    public boolean switchCDNOfMixStream(int index) {
        int count = room.getRoomInfo() == null ? 1 : Math.max(1, room.getRoomInfo().cdnCount);
        if (index < 0 || index >= count) return false;
        if (index == cdnIndex) return true;
        cdnIndex = index;
        Stream stream = playing.get(LPMediaModel.MIXED_STREAM_ID);
        if (stream != null && stream.connected) {
            disconnect(stream);
            connect(stream);
        }
        return true;
    }

    /** Closes every stream, forgets the listeners and stops following the room. */
    public void release() {
        for (String mediaId : new ArrayList<>(playing.keySet())) playAVClose(mediaId);
        listeners.clear();
        published.clear();
        if (publishes != null) publishes.dispose();
    }
}
