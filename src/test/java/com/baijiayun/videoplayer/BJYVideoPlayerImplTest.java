/*
 * Exercises the player the factory builds against the local video service and media that
 * PlayerTestBase starts. It covers control calls, status order, definition choice, error paths,
 * buffering, breakpoint memory, downloaded files and subtitles. Most tests register listeners
 * through listenedPlayer(), which turns every callback into a short string in the shared heard
 * list, so assertions compare whole event sequences as plain strings. Waiting goes through until()
 * and advance(), which run the Robolectric main looper, so callbacks posted there run during these
 * waits. The two videos differ in length (100 s and 101 s) and in whether 1080p is offered, which
 * the definition tests rely on.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.VodMedia;

@RunWith(RobolectricTestRunner.class)
public class BJYVideoPlayerImplTest extends PlayerTestBase {

    /**
     * JUnit creates a new test instance for each test method, so this log starts empty in every
     * test.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Registers one listener of each kind. Each entry format (status name, "error <code>", "seek
     * <ms>", "switch <definition> <ms>", "time", "report <event>", "token invalid <code>") is what
     * the assertions match.
     */
    private IBJYVideoPlayer listenedPlayer() {
        IBJYVideoPlayer player = builtPlayer();
        player.addOnPlayerStatusChangeListener(s -> heard.add(s.name()));
        player.addOnPlayerErrorListener((code, msg) -> heard.add("error " + code));
        player.addOnSeekCompleteListener(ms -> heard.add("seek " + ms));
        player.addOnSeekSwitchVideoListener((d, ms) -> heard.add("switch " + d + " " + ms));
        player.addOnPlayingTimeChangeListener((t, d) -> heard.add("time"));
        player.addReportListener((event, vid, ms) -> heard.add("report " + event));
        player.setOnTokenInvalidListener((code, msg) -> heard.add("token invalid " + code));
        return player;
    }

    @Test
    public void playsOnlineVideoAndAnswersItsControls() {
        IBJYVideoPlayer player = listenedPlayer();
        // ODD_VID is 101 s long, which gives the 101000 ms duration checked below.
        playOnline(player, ODD_VID);
        assertEquals("Video 1001", player.getVideoInfo().title);
        assertEquals(101_000, player.getDuration());
        assertEquals(30, player.getVideoMarqueeInterval());
        assertFalse(player.isDisableMarquee());
        advance(2000);
        // After the looper advances 2000 ms, the position may be off by up to 60 ms.
        assertEquals(2000, player.getCurrentPosition(), 60);
        assertTrue(heard.contains("time"));

        // Paused before seeking, so the seek completes at 50000 and the definition switch reports
        // that same position; afterwards the player sits in STATE_PREPARED rather than playing.
        player.pause();
        player.seek(50_000);
        until(() -> heard.contains("seek 50000"));
        player.changeDefinition(VideoDefinition._720P);
        until(() -> heard.contains("switch _720P 50000"));
        assertEquals(PlayerStatus.STATE_PREPARED, player.getPlayerStatus());
        // The new media URL ends with the video id and the 720p file name.
        assertTrue(player.getMediaPlayerDebugInfo().url.endsWith("/1001/720p.mp4"));
        // A rate set before play() still reads 2 after playing starts.
        player.setPlayRate(2f);
        player.play();
        assertEquals(2f, player.getPlayRate(), 0);
        player.stop();
        assertEquals(PlayerStatus.STATE_STOPPED, player.getPlayerStatus());
        // Replaying after stop starts again from position 0.
        player.rePlay();
        until(player::isPlaying);
        assertEquals(0, player.getCurrentPosition(), 60);
        player.release();
        assertEquals(PlayerStatus.STATE_IDLE, player.getPlayerStatus());
    }

    @Test
    public void statusChangesHeardInOrderToTheEnd() {
        IBJYVideoPlayer player = listenedPlayer();
        // The signature in the VideoItem must appear as sign=sig in the first request the service
        // receives.
        player.setupOnlineVideoWithVideoItem(new VideoItem(ODD_VID, "sig", server.issueToken(ODD_VID)));
        until(player::isPlaying);
        player.pause();
        player.play();
        // Seeking to 100500 in a 101000 ms video leaves 500 ms, so completion follows within the
        // wait.
        player.seek(100_500);
        until(() -> player.getPlayerStatus() == PlayerStatus.STATE_PLAYBACK_COMPLETED);
        // "report play" appears once, after the first STATE_STARTED and not after resuming from
        // pause, and "report end" follows completion.
        assertEquals(Arrays.asList("STATE_INITIALIZED", "STATE_PREPARED", "STATE_STARTED", "report play",
                "STATE_PAUSED", "STATE_STARTED", "seek 100500", "STATE_PLAYBACK_COMPLETED", "report end"), heard);
        assertTrue(server.requests.get(0).contains("sign=sig"));
    }

    @Test
    public void preferredDefinitionChosen() {
        IBJYVideoPlayer player = builtPlayer();
        // Preferences are tried in order: the even video offers 1080p and gets it, while the odd
        // video falls to 720p. A player with no preferences picks High.
        player.setPreferredDefinitions(Arrays.asList(VideoDefinition._1080P, VideoDefinition.SuperHD, VideoDefinition._720P));
        playOnline(player, EVEN_VID);
        assertEquals(VideoDefinition._1080P, player.getMediaPlayerDebugInfo().definition);
        playOnline(player, ODD_VID);
        assertEquals("no 1080p: the next offered one", VideoDefinition._720P, player.getMediaPlayerDebugInfo().definition);
        IBJYVideoPlayer byDefault = builtPlayer();
        playOnline(byDefault, EVEN_VID);
        assertEquals(VideoDefinition.High, byDefault.getMediaPlayerDebugInfo().definition);
    }

    @Test
    public void definitionNotOfferedIsRefusedAndPlayingGoesOn() {
        IBJYVideoPlayer player = listenedPlayer();
        playOnline(player, ODD_VID);
        // The odd video does not offer 1080p, so the request reports ERROR_NO_DEFINITION while
        // playback continues at High.
        player.changeDefinition(VideoDefinition._1080P);
        assertTrue(heard.contains("error " + BJYVideoPlayerImpl.ERROR_NO_DEFINITION));
        assertTrue(player.isPlaying());
        assertEquals(VideoDefinition.High, player.getMediaPlayerDebugInfo().definition);
    }

    @Test
    public void tokenInvalidAnswerIsHeard() {
        IBJYVideoPlayer player = listenedPlayer();
        // A token is issued for ODD_VID but one issued for EVEN_VID is passed in. The answer 5001
        // reaches the token listener first, then the status change, then the error listener.
        server.issueToken(ODD_VID);
        player.setupOnlineVideoWithId(ODD_VID, server.issueToken(EVEN_VID));
        until(() -> player.getPlayerStatus() == PlayerStatus.STATE_ERROR);
        assertEquals(Arrays.asList("token invalid 5001", "STATE_ERROR", "error 5001"), heard);
        // No video info is kept after the failed setup.
        assertEquals(null, player.getVideoInfo());
    }

    @Test
    public void withoutTheHostSettingSetupFails() {
        // With the host property that the base class set now cleared, setup fails without any
        // waiting; both events are already in heard when the call returns.
        System.clearProperty(BJYPlayerSDK.VIDEO_HOST_PROPERTY);
        IBJYVideoPlayer player = listenedPlayer();
        player.setupOnlineVideoWithId(ODD_VID, "t");
        assertEquals(Arrays.asList("STATE_ERROR", "error " + BJYVideoPlayerImpl.ERROR_NO_HOST), heard);
    }

    @Test
    public void bufferingAndDecoderEventsReachListeners() throws Exception {
        List<MediaPlayer> created = new ArrayList<>();
        // Robolectric reports each MediaPlayer as it is created, so the last one in the list is
        // the one playing.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(mp));
        // Every data source gets 60 s of media with a 10 ms preparation delay and a 500 ms buffer
        // underrun at 1000 ms. Buffering should therefore start and end within the 2000 ms
        // advanced below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60_000, 10);
            info.scheduleBufferUnderrunAtOffset(1000, 500);
            return info;
        });
        IBJYVideoPlayer player = listenedPlayer();
        player.addOnBufferingListener(new com.baijiayun.videoplayer.listeners.OnBufferingListener() {
            @Override
            public void onBufferingStart() {
                heard.add("buffering");
            }

            @Override
            public void onBufferingEnd() {
                heard.add("buffered");
            }
        });
        player.addOnBufferUpdateListener(percent -> heard.add("loaded " + percent));
        playOnline(player, ODD_VID);
        advance(2000);
        assertTrue(heard.toString(), heard.indexOf("buffering") < heard.indexOf("buffered"));

        // The listener the player set on its MediaPlayer is read from the private field by
        // reflection and called with 40 percent, which must reach both the log and
        // getBufferPercentage.
        MediaPlayer mp = created.get(created.size() - 1);
        Field field = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
        field.setAccessible(true);
        ((MediaPlayer.OnBufferingUpdateListener) field.get(mp)).onBufferingUpdate(mp, 40);
        assertTrue(heard.contains("loaded 40"));
        assertEquals(40, player.getBufferPercentage());

        // An unknown error with an extra code moves the player to STATE_ERROR and passes the what
        // code on to the error listeners.
        org.robolectric.Shadows.shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        assertEquals(PlayerStatus.STATE_ERROR, player.getPlayerStatus());
        assertTrue(heard.contains("error " + MediaPlayer.MEDIA_ERROR_UNKNOWN));
    }

    @Test
    public void memoryPointKeptAndCleared() {
        // With breakpoint play on, pausing stores the position: a seek to 40000 plus 1000 ms of
        // play gives about 41000.
        IBJYVideoPlayer player = new VideoPlayerFactory.Builder().setContext(RuntimeEnvironment.getApplication())
                .setSupportBreakPointPlay(true).build();
        playOnline(player, ODD_VID);
        player.seek(40_000);
        advance(1000);
        player.pause();
        int kept = player.getVideoMemoryPoint(ODD_VID);
        assertEquals(41_000, kept, 100);
        player.release();

        // A new player for the same video starts at the stored point, so the memory outlives the
        // first player's release.
        IBJYVideoPlayer again = new VideoPlayerFactory.Builder().setContext(RuntimeEnvironment.getApplication())
                .setSupportBreakPointPlay(true).build();
        playOnline(again, ODD_VID);
        assertEquals("starts at the memory point", kept, again.getCurrentPosition(), 100);
        // Seeking to 100800, close to the 101000 ms end, reaches completion, which clears the
        // stored point to 0.
        again.seek(100_800);
        until(() -> again.getPlayerStatus() == PlayerStatus.STATE_PLAYBACK_COMPLETED);
        assertEquals("cleared at the end", 0, again.getVideoMemoryPoint(ODD_VID));
    }

    @Test
    public void playsDownloadedVideo() throws Exception {
        // The temp file's path is served with 80000, the duration asserted below, and the model
        // points at the file's folder and name.
        File file = File.createTempFile("video", ".mp4");
        VodMedia.serveFile(file.getPath(), 80_000);
        DownloadModel model = new DownloadModel();
        model.videoId = 7;
        model.videoName = "Downloaded";
        model.definition = VideoDefinition.SuperHD;
        model.targetFolder = file.getParent();
        model.targetName = file.getName();
        model.videoDuration = 80;
        IBJYVideoPlayer player = listenedPlayer();
        player.setupLocalVideoWithDownloadModel(model);
        until(player::isPlaying);
        // Local play reports a full buffer and sends no request to the service.
        assertTrue(player.isPlayLocalVideo());
        assertEquals(100, player.getBufferPercentage());
        assertEquals(80_000, player.getDuration());
        assertTrue(server.requests.isEmpty());

        // Once the file is gone, setup fails at once with ERROR_NO_FILE.
        file.delete();
        player.setupLocalVideoWithDownloadModel(model);
        assertEquals(PlayerStatus.STATE_ERROR, player.getPlayerStatus());
        assertTrue(heard.contains("error " + BJYVideoPlayerImpl.ERROR_NO_FILE));
    }

    @Test
    public void subtitleCuesFollowThePosition() throws Exception {
        File srt = File.createTempFile("subs", ".srt");
        // The first cue uses CRLF line ends and the second LF, so both separators are exercised.
        Files.writeString(srt.toPath(), "1\r\n00:00:01,000 --> 00:00:02,500\r\nFirst\r\n\r\n"
                + "2\n00:00:10,000 --> 00:00:12,000\nSecond line\n");
        IBJYVideoPlayer player = builtPlayer();
        BJYPlayerView view = new BJYPlayerView(RuntimeEnvironment.getApplication());
        player.bindPlayerView(view);
        player.addCubChangeListener(text -> heard.add("cue " + text));
        player.changeSubtitlePath(srt.getPath());
        // The subtitle path is set and the engine turned on before playing starts.
        player.toggleSubtitleEngine(true);
        playOnline(player, ODD_VID);
        advance(3000);
        player.seek(10_000);
        until(() -> heard.contains("cue Second line"));
        player.toggleSubtitleEngine(false);
        // Each cue is followed by an empty text when it is cleared. "First" shows from 1000 to
        // 2500 ms and is cleared by 3000. "Second line" shows after the seek to 10000, and turning
        // the engine off clears it before its 12000 end.
        assertEquals(Arrays.asList("cue First", "cue ", "cue Second line", "cue "), heard);
    }
}
