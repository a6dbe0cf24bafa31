/*
 * Walks the RTC engine through one class session for the host. start first sets process-wide
 * engine options (log callback and file, field trials, decoder limits, echo cancelling, Opus
 * redundancy, low-quality adapter), then calls initClient and initGlobals. It creates a client
 * whose observer, Shown, echoes answers to the host and forwards publish and unpublish events to a
 * VloudRTC. RemoteStreamRenderTask later reads that VloudRTC to draw the published stream on a
 * canvas. start tears everything down itself and nulls client and stream, so stop only acts on
 * what an early failure left behind.
 */
package host.examples;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baijiayun.Logging;
import com.baijiayun.audio.JavaAudioDeviceModule;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.jaltavia.sdk.adapter.vloudcore.RemoteStreamRenderTask;
import org.jaltavia.sdk.adapter.vloudcore.VloudRTC;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientImp;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamImp;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

import java.io.File;
import java.util.Collections;

import host.Example;
import host.Host;

/**
 * Example: {@code ./start VloudRtc} brings the RTC engine up (settings, logging, audio module),
 * creates a client, joins a room, publishes a camera stream, applies audio settings, renders the
 * stream through RemoteStreamRenderTask, then tears everything down. What the engine answers
 * (observer callbacks, its log lines) is shown.
 */
public class VloudRtc implements Example {

    /**
     * Kept in fields so stop can clean them up if start fails part way. start sets both to null
     * after releasing them itself.
     */
    private VloudClient client;
    private VloudStream stream;

    @Override
    public void start(Host host) throws Exception {
        // Log files go to a folder under the app's private files directory. The check below only
        // reports whether vloud.log exists there once init has returned.
        File logDir = new File(host.activity().getFilesDir(), "vloud-logs");
        VloudClient.setLoggable((message, severity, tag) -> host.say("engine " + severity + " " + tag + ": " + message),
                Logging.Severity.LS_INFO);
        VloudClient.setLoggingStoragePath(logDir.getPath(), 1, Logging.Severity.LS_INFO);
        VloudClient.addFieldTrails("WebRTC-VideoRateControl/Enable/");
        VloudClient.addVideoDecoderLimitInfo("OMX.hw.h264.decoder", 2);
        VloudClient.setAcousticEchoCanceler(true);
        VloudClient.setOpusEncodeRedundancy(2f);
        VloudClient.setVideoAdapter(VloudClient.VideoLowQualityType.RESOLUTION);
        // initClient runs after every option setter above, and initGlobals after initClient. The
        // client tests use the same order.
        VloudClient.initClient(host.activity());
        VloudClient.initGlobals(host.activity());
        host.show("engine up, log file " + new File(logDir, "vloud.log").exists());
        // Both audio callbacks print init errors and runtime errors with the same prefix, so the
        // host text does not tell the two kinds apart.
        VloudClient.setRecordErrorCallback(new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                host.show("record error: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                host.show("record error: " + errorMessage);
            }
        });
        VloudClient.setTrackErrorCallback(new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                host.show("track error: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                host.show("track error: " + errorMessage);
            }
        });

        // The handler runs on the main looper. The proxy event handler's callback reports the
        // first rendered frame size per user, and it fires once the render task below starts
        // drawing.
        VloudRTC rtc = new VloudRTC(new Handler(Looper.getMainLooper()), new MainThreadProxyEventHandler(
                (userId, streamType, width, height) -> host.show("first frame of " + userId + ": " + width + "x" + height)));
        // Shown also receives rtc, so every stream the engine reports as published is passed on to
        // rtc, where the render task finds it.
        client = VloudClient.create("demo-app", new Shown(host, rtc));
        host.say("client created");

        // create = true lets the join make the room. The client tests show that a join with create
        // false on an unknown room fails with 404.
        JoinConfig join = new JoinConfig();
        join.userId = "teacher1";
        join.nickName = "Ms Li";
        join.create = true;
        client.joinRoom(join, "class-101");
        // The result is used without a null check, so the join above must already have added
        // teacher1 to the room by the time joinRoom returns.
        VloudUser user = client.getUser("teacher1");
        VloudUser.Permission permission = user.getInfo().getPermission();
        host.show("user " + user.getInfo().getNickName() + ", permission " + permission.getPermissionStr()
                + " (manage " + permission.hasManage() + ", publish " + permission.hasPublish() + ")");
        // Asks for page 0 with up to 10 users. The answer arrives in Shown.onUserList.
        client.getUserList(0, 10);

        // Two video sizes: 320x180 at 200 and 640x360 at 600, with the second number printed as
        // kbps below. The video uses VP8 at 15 fps, and the audio uses Opus at 32 with noise
        // suppression switched on.
        VloudStreamConfig config = VloudStreamConfig.Builder.create().setStreamId("camera")
                .addVideoInfo(320, 180, 200).addVideoInfo(640, 360, 600).setVideoCodec("VP8").setFps(15)
                .setAudioCodec("OPUS").setAudioBandWidth(32)
                .setAudioProcessConfig(Collections.singletonMap(VloudStreamConfig.AUDIO_NOISE_SUPPRESSION, true))
                .getConfig();
        stream = VloudStream.create(config);
        // The observer is set before addStream so the state changes caused by publishing reach it.
        stream.setObserver(new VloudStreamObserver() {
            @Override
            public void onStreamStateChange(VloudStream s, VloudStreamImp.StreamState state) {
                host.say("stream " + s.getStreamId() + " " + state);
            }

            @Override
            public void onStreamAVStateChange(VloudStream s, boolean hasVideo, boolean hasAudio) {
                host.show("stream " + s.getStreamId() + " video " + hasVideo + ", audio " + hasAudio);
            }
        });
        client.addStream(stream);
        // Reads the streams back through the user object and prints the engine's view of each
        // one's codec, size count and bandwidth.
        for (VloudStream s : user.getStreams()) {
            VloudStreamConfig held = s.getConfig();
            host.show("user's stream " + s.getStreamId() + ": " + held.getVideoCodec() + " "
                    + held.getVideoStreamCount() + " sizes, " + held.getVideoBandWidth() + " kbps");
        }

        // The value is read back right after setting, so any change the engine makes to 300 is
        // visible. In the client tests, -4 reads back as 0 and 120 as 120.
        VloudClient.setMicrophoneVolume(300);
        host.show("microphone volume set to 300: " + VloudClient.getMicrophoneVolume());
        VloudClient.setMicrophoneMute(true);
        VloudClient.setSpeakerMute(true);
        // If the engine rejects this type, the report comes through the track error callback set
        // above, as type 42 does in the client tests.
        client.setSystemVolumeType(99);

        BRTCAdaptCanvas canvas = new BRTCAdaptCanvas(host.activity());
        ViewGroup content = host.activity().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).addView(canvas.getView(), 0, new LinearLayout.LayoutParams(160, 120));
        canvas.setRenderMode(BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit);
        // Run directly on this thread. It finds teacher1's stream only because Shown forwarded the
        // publish to rtc. The stream type is passed as the ordinal of the big-stream enum.
        new RemoteStreamRenderTask(rtc, canvas, "teacher1", BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig.ordinal()).run();
        host.idle();

        client.sendMessage(0, "", "hello class");
        client.getMessageList(0, 10);
        // Teardown reverses setup: unpublish, leave, destroy the client, release the stream, and
        // call uninitGlobals last, once nothing uses the engine.
        client.removeStream(stream);
        client.leaveRoom();
        VloudClient.destroy(client);
        // Nulled so stop does not destroy the client or release the stream a second time.
        client = null;
        stream.release();
        stream = null;
        VloudClient.uninitGlobals();
        host.show("torn down");
    }

    @Override
    public void stop(Host host) {
        // Each branch only runs when start failed before its own teardown. uninitGlobals is called
        // unconditionally.
        if (client != null) {
            VloudClient.destroy(client);
        }
        if (stream != null) {
            stream.release();
        }
        VloudClient.uninitGlobals();
    }

    /** Shows the client's answers and hands stream events on to the RTC layer. */
    private static class Shown extends org.jaltavia.webrtc.sdk.VloudClientObserver {
        private final Host host;
        private final VloudRTC rtc;

        Shown(Host host, VloudRTC rtc) {
            this.host = host;
            this.rtc = rtc;
        }

        @Override
        public void onRoomJoined(String roomId, VloudRoomInfo info) {
            host.show("joined " + roomId + ", master " + info.getMasterUserId() + ", " + info.getUserCount() + " user");
        }

        @Override
        public void onUserList(String roomId, VloudClientImp.UsersPageInfo info) {
            // Only the first entry of the page is printed, next to the total count.
            host.say("users: " + info.totalCount + " (" + info.users[0].getUserId() + ")");
        }

        @Override
        public void onStreamPublished(VloudStream s) {
            host.say("published " + s.getStreamId() + " by " + s.getUserId());
            // This forwarding is what lets RemoteStreamRenderTask find the stream. The render
            // tests show that without a published stream nothing is drawn.
            rtc.onStreamPublished(s);
        }

        @Override
        public void onStreamUnpublished(VloudStream s) {
            host.say("unpublished " + s.getStreamId());
            // Passed on to rtc as well, so rtc hears about both the start and the end of a stream.
            rtc.onStreamUnpublished(s);
        }

        @Override
        public void onMessage(String roomId, VloudClientImp.MessageInfo msg) {
            host.show("message from " + msg.fromUserId + ": " + msg.message);
        }

        @Override
        public void onMessageList(String roomId, VloudClientImp.MessageListInfo list) {
            host.say("message history: " + list.totalCount);
        }

        @Override
        public void onDisConnect() {
            // In the client tests this follows leaveRoom, an owner's self-eviction and a closed
            // room.
            host.show("left the room");
        }
    }
}
