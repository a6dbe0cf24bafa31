/*
 * Wraps one android.media.MediaPlayer for a single VideoSource and turns its listener callbacks
 * into overridable hooks. It keeps its own prepared and released flags, so that position, duration
 * and playing queries return 0 or false instead of reaching an unready or released decoder. The
 * normal path is prepareAsync, then the onPrepared hook, then start, which arms a ticking runnable
 * on the creating thread's handler. Pause, stop, completion, error and release each remove that
 * runnable. Subclasses must supply onPlayingTime; the other hooks do nothing unless overridden.
 */
package com.baijiayun.videoplayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.baijiayun.videoplayer.player.VideoSource;

import java.io.IOException;

/**
 * The line to the decoder: plays one VideoSource through android.media.MediaPlayer and hands its
 * events to the callbacks below; while playing, onPlayingTime hears the position once a second.
 * Create it on a thread with a looper (the main thread).
 */
public abstract class PlayerBase {

    /** The platform's media player; the only decoder here. */
    public static final int PLAYER_SYSTEM = 0;
    /**
     * The interval between onPlayingTime calls, and also the delay before the first call after
     * start.
     */
    static final long TICK_MS = 1000;

    protected final VideoSource videoSource;
    protected final int whatPlayer;
    protected final String TAG;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.myLooper());
    /**
     * Set by the prepared callback and cleared by stop. It is only ever read through isPrepared,
     * which also checks released.
     */
    private boolean prepared;
    /**
     * One-way: nothing resets it, so the object cannot be used again after release.
     */
    private boolean released;
    private int bufferPercentage;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The tick stops by itself once playback is no longer running, so a pause the decoder
            // makes on its own also ends the loop.
            if (isPlaying()) {
                onPlayingTime(getCurrentPosition());
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public PlayerBase(VideoSource videoSource, int whatPlayer, String TAG) {
        // Any kind other than PLAYER_SYSTEM throws here, before the fields are stored and before
        // any listener is set.
        if (whatPlayer != PLAYER_SYSTEM) {
            throw new IllegalArgumentException("no player of kind " + whatPlayer);
        }
        this.videoSource = videoSource;
        this.whatPlayer = whatPlayer;
        this.TAG = TAG;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            onPrepared();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(tick);
            onCompletion();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(tick);
            Log.w(TAG, "media player error " + what + "/" + extra + " on " + videoSource.url);
            onError(what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener after it.
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercentage = percent;
            onBufferingUpdate(percent);
        });
        // The position is read when the seek settles. It is 0 if the player is no longer prepared.
        mediaPlayer.setOnSeekCompleteListener(mp -> onSeekComplete(getCurrentPosition()));
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                onBufferingStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                onBufferingEnd();
            }
            return false;
        });
    }

    /** Opens the source and prepares it; onPrepared (or onError) follows. */
    public void prepareAsync() {
        try {
            mediaPlayer.setDataSource(videoSource.url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open " + videoSource.url, e);
            onError(MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    public boolean isPrepared() {
        // After release this is false even though prepared may still be true.
        return prepared && !released;
    }

    public void start() {
        mediaPlayer.start();
        // Removing before posting keeps repeated start calls from stacking ticks. The first
        // position arrives one second after start.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        handler.removeCallbacks(tick);
        mediaPlayer.pause();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        mediaPlayer.stop();
        // A stopped MediaPlayer must be prepared again before it can play. Clearing the flag makes
        // the position and duration read 0 until then.
        prepared = false;
    }

    public void seekTo(int ms) {
        mediaPlayer.seekTo(ms);
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setSpeed(float speed) {
        try {
            // PlaybackParams needs API 23. A speed or state the decoder refuses is only logged,
            // and the call returns normally.
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            Log.w(TAG, "speed " + speed + " not taken", e);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        // Guards against touching the decoder after release.
        if (!released) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    /**
     * The last percent reported by the decoder. It is 0 before the first update and is not reset
     * by stop or release.
     */
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public void release() {
        handler.removeCallbacks(tick);
        // The tick is removed first so that it cannot query the decoder once it has been released.
        released = true;
        mediaPlayer.release();
    }

    /** Once a second while playing, with the position in milliseconds. */
    public abstract void onPlayingTime(long time);

    protected void onPrepared() {
    }

    protected void onCompletion() {
    }

    protected void onError(int what, int extra) {
    }

    protected void onBufferingUpdate(int percent) {
    }

    protected void onBufferingStart() {
    }

    protected void onBufferingEnd() {
    }

    protected void onSeekComplete(int positionMs) {
    }
}
