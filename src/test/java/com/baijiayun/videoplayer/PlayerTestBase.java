package com.baijiayun.videoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.videoplayer.player.PlayerStatus;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.VideoServiceServer;
import standin.VodMedia;

/** The video service stand-in on 127.0.0.1, its media for two videos, and waiting helpers. */
abstract class PlayerTestBase {

    static final long EVEN_VID = 1000;   // 100 s, has 1080p
    static final long ODD_VID = 1001;    // 101 s, no 1080p

    VideoServiceServer server;

    @Before
    public void startServer() throws Exception {
        server = new VideoServiceServer();
        System.setProperty(BJYPlayerSDK.VIDEO_HOST_PROPERTY, server.address());
        VodMedia.serve(server, EVEN_VID, ODD_VID);
    }

    @After
    public void stopServer() {
        System.clearProperty(BJYPlayerSDK.VIDEO_HOST_PROPERTY);
        server.close();
    }

    IBJYVideoPlayer builtPlayer() {
        return new VideoPlayerFactory.Builder().setContext(RuntimeEnvironment.getApplication()).build();
    }

    /** Sets the video up with a token the service issued and waits until it plays. */
    void playOnline(IBJYVideoPlayer player, long vid) {
        player.setupOnlineVideoWithId(vid, server.issueToken(vid));
        until(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
    }

    /** Runs the main looper (its clock ten times faster than real time) until done, at most 5 s. */
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            advance(50);
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
