/*
 * Checks how VloudStreamConfig.Builder turns its setters into a config and what a VloudStream
 * keeps from it. The tests run under Robolectric, so VloudClient.initGlobals gets a real Android
 * application. Video entries are compared as one string built by sizes(), and the expected strings
 * put the smaller resolution first whatever order the entries were added in. The engine test must
 * call initGlobals before VloudStream.create, and tearDown undoes it after every test.
 */
package org.jaltavia.webrtc.sdk.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VloudStreamConfigTest {

    /**
     * Formats each video info as width x height @ bitrate, keeps the config's own order and joins
     * them with single spaces; for example 640, 360 and 500 give "640x360@500".
     */
    private static String sizes(VloudStreamConfig config) {
        List<String> list = config.getVideoInfos().stream()
                .map(info -> info.getWidth() + "x" + info.getHeight() + "@" + info.getBitrate()).collect(Collectors.toList());
        return String.join(" ", list);
    }

    @After
    public void tearDown() {
        // Runs after every test, so the globals set by initGlobals in the engine test don't carry
        // over into the next one.
        VloudClient.uninitGlobals();
    }

    @Test
    public void theEngineHoldsWhatItReadFromTheBuiltConfig() {
        VloudClient.initGlobals(RuntimeEnvironment.getApplication());
        VloudStreamConfig built = VloudStreamConfig.Builder.create().setStreamId("cam")
                .addVideoInfo(1280, 720, 1500).addVideoInfo(640, 360, 500).setVideoCodec("VP9").setAudioCodec("OPUS")
                .setFps(20).setAudioBandWidth(48).setHasAudio(false)
                .setVideoStreamType(VloudStreamConfig.VideoStreamType.SUB)
                .setVloudDegradationPreference(VloudStreamConfig.VloudDegradationPreference.BALANCED)
                .setAudioProcessConfig(Collections.singletonMap(VloudStreamConfig.AUDIO_ECHO_CANCELLATION, false))
                .getConfig();
        VloudStream stream = VloudStream.create(built);
        VloudStreamConfig held = stream.getConfig();

        assertEquals("cam", held.getStreamId());
        // The entries were added as 1280x720 and then 640x360, yet the held config is expected to
        // list the smaller one first.
        assertEquals("640x360@500 1280x720@1500", sizes(held));
        assertEquals(2, held.getVideoStreamCount());
        // No bandwidth was set, so the expected value is the sum of the two bitrates: 1500 + 500 =
        // 2000.
        assertEquals(2000, held.getVideoBandWidth());
        assertEquals("VP9 OPUS 20 48", held.getVideoCodec() + " " + held.getAudioCodec() + " " + held.getFps() + " "
                + held.getAudioBandWidth());
        assertFalse(held.getHasAudio());
        assertEquals(VloudStreamConfig.VideoStreamType.SUB, held.getVideoStreamType());
        // The builder chain never sets a video level, so NONE is the expected default.
        assertEquals(VloudStreamConfig.VideoLevel.NONE, held.getVideoLevel());
        assertEquals(VloudStreamConfig.VloudDegradationPreference.BALANCED, held.getDegradationPreference());
        stream.release();
    }

    @Test
    public void anUnknownBitrateKeepsTheGivenBandwidthAndNullStreamTypeIsBig() {
        VloudStreamConfig config = VloudStreamConfig.Builder.create().addVideoInfo(640, 360, 500)
                .addVideoResolution(320, 180).setVideoBandWidth(900).setVideoStreamType(null).getConfig();

        // addVideoResolution gives no bitrate, which shows as -1.
        assertEquals("320x180@-1 640x360@500", sizes(config));
        // The explicit 900 is kept rather than replaced by a sum of bitrates.
        assertEquals(900, config.getVideoBandWidth());
        // A null stream type is expected to fall back to BIG, not to stay null.
        assertEquals(VloudStreamConfig.VideoStreamType.BIG, config.getVideoStreamType());
    }

    @Test
    public void theLegacySizeIsOneResolutionHoweverOftenTheConfigIsBuilt() {
        VloudStreamConfig.Builder builder = VloudStreamConfig.Builder.create().setVideoWidth(640).setVideoHeight(480);
        // This first build is discarded on purpose: the second build must still hold the legacy
        // width and height as one resolution, not two.
        builder.getConfig();
        VloudStreamConfig second = builder.getConfig();

        assertEquals("640x480@-1", sizes(second));
        assertEquals(1, second.getVideoStreamCount());
    }

    @Test
    public void codecNamesFoldToTheEnginesNames() {
        VloudStreamConfig config = VloudStreamConfig.Builder.create().getConfig();
        config.setAudioCodec("aac");
        config.setVideoCodec("av1");

        // Lower-case names are expected to map to the engine's names: "aac" becomes
        // "MPEG4-GENERIC" and "av1" becomes "H264".
        assertEquals("MPEG4-GENERIC H264", config.getAudioCodec() + " " + config.getVideoCodec());
        assertEquals(VloudStreamConfig.VloudDegradationPreference.BALANCED,
                VloudStreamConfig.VloudDegradationPreference.fromNativeIndex(9));
    }
}
