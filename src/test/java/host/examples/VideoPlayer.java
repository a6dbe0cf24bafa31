/*
 * Runs one scripted playback session for the host. First a VideoServiceServer is started, its
 * address is placed in a system property for the player SDK, and the video is registered on it.
 * Then start builds the player, attaches listeners that pass status, seek, switch, error and
 * subtitle events to the host, and embeds a 16:9 view. It then drives play, pause, seek, a
 * definition change and faster playback with subtitles, polling with until between steps. The
 * player and server are kept in fields so stop can release them, and stop skips either one that
 * start never assigned.
 */
package host.examples;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import host.Example;
import host.Host;
import standin.VideoServiceServer;
import standin.VodMedia;

/**
 * Example: {@code ./start VideoPlayer} builds a player, binds a BJYPlayerView in the host activity,
 * has the video service stand-in answer the video's info, plays the preferred definition, pauses,
 * seeks, changes the definition and plays on with subtitles; releases the player at the end.
 */
public class VideoPlayer implements Example {

    /**
     * The same id goes to the server registration, the token, the setup call and both memory-point
     * lookups.
     */
    static final long VID = 4242;

    private VideoServiceServer server;
    private IBJYVideoPlayer player;

    @Override
    public void start(Host host) throws Exception {
        server = new VideoServiceServer();
        // Set before the player is built or set up, so the server's address is already in place
        // for every later player call in this run.
        System.setProperty(BJYPlayerSDK.VIDEO_HOST_PROPERTY, server.address());
        VodMedia.serve(server, VID);
        Activity activity = host.activity();
        // Definitions are listed 720p first and High second. Breakpoint play and the user info are
        // fixed for the whole session.
        player = new VideoPlayerFactory.Builder().setContext(activity)
                .setPreferredDefinitions(Arrays.asList(VideoDefinition._720P, VideoDefinition.High))
                .setSupportBreakPointPlay(true).setUserInfo("Ada", "u1001").build();
        player.addOnPlayerStatusChangeListener(status -> host.say("status " + status));
        player.addOnSeekCompleteListener(ms -> host.say("seek complete at " + ms + " ms"));
        player.addOnSeekSwitchVideoListener((d, ms) -> host.say("switched to " + d + " at " + ms + " ms"));
        player.addOnPlayerErrorListener((code, msg) -> host.show("error " + code + ": " + msg));
        player.addCubChangeListener(text -> host.say("subtitle \"" + text + "\""));

        BJYPlayerView view = VideoPlayerFactory.createPlayerView(activity);
        // Takes the first child of the activity's content frame, cast to a ViewGroup. The player
        // view is added at index 0, so it sits above the host's other lines.
        ViewGroup lines = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Height is width*9/16 in integer pixels. For example, a 1080-pixel-wide screen gives
        // 9720/16 = 607, so the view is 1080x607.
        lines.addView(view, 0, new LinearLayout.LayoutParams(width, width * 9 / 16));
        player.bindPlayerView(view);

        // The token comes from the same server for the same id. Setup does not wait for playback,
        // so the next line polls until the status reaches STARTED.
        player.setupOnlineVideoWithId(VID, server.issueToken(VID));
        until(host, () -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        BJYVideoInfo info = player.getVideoInfo();
        host.show("video info: " + info.title + ", " + info.duration + " s, " + info.getSupportedDefinitions());
        host.show("horse lamp: " + player.getHorseLamp().value);
        host.show("playing " + player.getMediaPlayerDebugInfo().definition + ": " + player.getPlayerStatus());
        host.waitMs(2500);
        host.show("at " + player.getCurrentPosition() + " of " + player.getDuration() + " ms");

        player.pause();
        host.show("paused: " + player.getPlayerStatus() + ", memory point "
                + player.getVideoMemoryPoint(VID) + " ms");
        // The wait below needs the position to equal exactly 30000 ms. If it never does, until
        // gives up after its limit, and the next line shows whatever position was reached.
        player.seek(30000);
        until(host, () -> player.getCurrentPosition() == 30000);
        host.show("seeked to " + player.getCurrentPosition() + " ms");

        player.changeDefinition(VideoDefinition.High);
        // This waits for PREPARED, not STARTED. The player was paused before the switch, and play
        // is only called further down.
        until(host, () -> player.getPlayerStatus() == PlayerStatus.STATE_PREPARED);
        host.show("definition " + player.getMediaPlayerDebugInfo().definition + " at "
                + player.getCurrentPosition() + " ms: " + player.getPlayerStatus());

        // A single SRT cue from 30 to 40 seconds overlaps the position the seek moved to. That
        // lets the subtitle listener fire once play resumes.
        File srt = File.createTempFile("subtitles", ".srt");
        Files.writeString(srt.toPath(), "1\n00:00:30,000 --> 00:00:40,000\nHello from the subtitles\n");
        player.changeSubtitlePath(srt.getPath());
        player.toggleSubtitleEngine(true);
        // Subtitles and rate are set while paused, so the play call starts with both in effect.
        player.setPlayRate(1.5f);
        player.play();
        host.waitMs(1500);
        host.show("playing at rate " + player.getPlayRate() + ": " + player.getMediaPlayerDebugInfo());
    }

    /**
     * Checks done before each 20 ms wait, for at most 250 rounds, which is about 5 seconds. If
     * done is already true it returns at once. On timeout it returns silently, and the caller
     * carries on with whatever state was reached.
     */
    private static void until(Host host, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            host.waitMs(20);
        }
    }

    @Override
    public void stop(Host host) {
        // Either field may still be null if start threw early. Status and memory point are read
        // after release to show what the released player reports.
        if (player != null) {
            player.release();
            host.say("released: " + player.getPlayerStatus() + ", memory point "
                    + player.getVideoMemoryPoint(VID) + " ms");
        }
        // The server is closed only after the player is released.
        if (server != null) {
            server.close();
        }
    }
}
