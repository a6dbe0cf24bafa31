/*
 * Checks what VideoPlayerFactory and its Builder produce: the player class, the effect of each
 * builder flag, failure without a context, and how players react to the host lifecycle and to
 * audio focus. Tests reuse PlayerTestBase's service, playOnline and looper helpers, and build
 * players on the Robolectric application.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFactoryTest extends PlayerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buildsPlayerAndViewThatPlay() {
        IBJYVideoPlayer player = builtPlayer();
        BJYPlayerView view = VideoPlayerFactory.createPlayerView(app);
        player.bindPlayerView(view);
        playOnline(player, ODD_VID);
        // The plain builder gives BJYVideoPlayerImpl, and it does not loop.
        assertEquals(BJYVideoPlayerImpl.class, player.getClass());
        assertTrue(player.isPlaying());
        assertFalse(player.getSupportLooping());
    }

    @Test
    public void defaultPlayerPlaysWithoutContextAndKeepsNoMemory() {
        // The default player needs no context and keeps no breakpoint memory, so the paused
        // position reads 0.
        IBJYVideoPlayer player = VideoPlayerFactory.createDefaultVideoPlayer();
        playOnline(player, ODD_VID);
        player.pause();
        assertEquals(0, player.getVideoMemoryPoint(ODD_VID));
    }

    @Test
    public void buildWithoutContextFails() {
        try {
            // Building without setContext throws NullPointerException with exactly this message.
            new VideoPlayerFactory.Builder().build();
            fail();
        } catch (NullPointerException e) {
            assertEquals("context == null, please call setContext first.", e.getMessage());
        }
    }

    @Test
    public void builderFlagsApplied() {
        // An owner returning null is enough because the registry is driven by hand; it is moved to
        // RESUMED before the player is built.
        LifecycleOwner owner = () -> null;
        LifecycleRegistry lifecycle = new LifecycleRegistry(owner);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // Mixed playback gives BJYVideoPlayerMixedImpl, and Std, the first preferred definition,
        // is chosen. The user name goes into the first request and, followed by a space, into the
        // horse lamp value.
        IBJYVideoPlayer player = new VideoPlayerFactory.Builder().setContext(app).setMixedPlayback(true)
                .setSupportBackgroundAudio(true).setSupportLooping(true).setSupportBreakPointPlay(true)
                .setPreferredDefinitions(Arrays.asList(VideoDefinition.Std, VideoDefinition.High))
                .setLifecycle(lifecycle).setUserInfo("Ada", null).build();
        playOnline(player, EVEN_VID);

        assertTrue(player instanceof BJYVideoPlayerMixedImpl);
        assertTrue(player.getSupportLooping());
        assertTrue(((BJYVideoPlayerImpl) player).isSupportBackgroundAudio());
        assertEquals(VideoDefinition.Std, player.getMediaPlayerDebugInfo().definition);
        assertTrue(server.requests.get(0).contains("user_name=Ada"));
        assertEquals("Ada ", player.getHorseLamp().value);
        // With background audio on, the host pausing leaves playback running.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        assertTrue("background audio keeps it playing", player.isPlaying());
        advance(1500);
        player.pause();
        // After 1500 ms of play, pausing stores at least 1000 ms.
        assertTrue("breakpoint memory", player.getVideoMemoryPoint(EVEN_VID) >= 1000);
        // Destroying the lifecycle releases the player: it returns to idle and no URL remains.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        assertEquals(PlayerStatus.STATE_IDLE, player.getPlayerStatus());
        assertNull(player.getMediaPlayerDebugInfo().url);
    }

    @Test
    public void hostPausePausesWithoutBackgroundAudioAndResumePlaysOn() {
        LifecycleRegistry lifecycle = new LifecycleRegistry(() -> null);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        IBJYVideoPlayer player = new VideoPlayerFactory.Builder().setContext(app).setLifecycle(lifecycle).build();
        playOnline(player, ODD_VID);
        // Without background audio, ON_PAUSE pauses playback and ON_RESUME starts it again.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        assertEquals(PlayerStatus.STATE_PAUSED, player.getPlayerStatus());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        assertEquals(PlayerStatus.STATE_STARTED, player.getPlayerStatus());
    }

    @Test
    public void normalPlayerYieldsToAudioFocusLossMixedTakesNoFocus() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        IBJYVideoPlayer mixed = new VideoPlayerFactory.Builder().setContext(app).setMixedPlayback(true).build();
        playOnline(mixed, ODD_VID);
        // The mixed player requests no audio focus.
        assertNull(shadowOf(audio).getLastAudioFocusRequest());

        IBJYVideoPlayer player = builtPlayer();
        playOnline(player, ODD_VID);
        // The normal player's focus listener, taken from the last request, pauses it on loss while
        // the mixed player keeps playing; release abandons that same listener.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(PlayerStatus.STATE_PAUSED, player.getPlayerStatus());
        assertTrue(mixed.isPlaying());
        player.release();
        assertSame(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
