/*
 * Drives VloudClient against the engine under Robolectric and checks two channels. One is the
 * observer callbacks, captured as text by EngineRecorder; the other is the engine's own log
 * messages, captured by the loggable set in setUp. Each test gets a fresh room name. Most call
 * startEngine, which runs initGlobals before create, while the settings tests change global
 * options first. tearDown resets the globals, the log sink and hardware acceleration, because
 * these are process-wide and would otherwise carry into the next test.
 */
package org.jaltavia.webrtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.baijiayun.Logging;
import com.baijiayun.audio.JavaAudioDeviceModule;

import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudConnectConfig;
import org.jaltavia.webrtc.sdk.bean.VloudPresence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VloudClientTest {

    private Application app;
    /**
     * Holds only each engine log line's message; severity and tag are dropped.
     */
    private final List<String> engineLog = new ArrayList<>();
    private final List<String> audioErrors = new ArrayList<>();
    private final EngineRecorder recorder = new EngineRecorder();
    private VloudClient client;
    private String room;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VloudClient.setLoggable((message, severity, tag) -> engineLog.add(message), Logging.Severity.LS_INFO);
        room = EngineRecorder.newRoom();
    }

    @After
    public void tearDown() {
        VloudClient.uninitGlobals();
        VloudClient.setLoggable(null, Logging.Severity.LS_INFO);
        VloudSDKConfig.setVideoHwAcceleration(true);
    }

    /**
     * initGlobals must run before create. Tests that change engine-wide options do so before
     * calling this.
     */
    private void startEngine() {
        VloudClient.initGlobals(app);
        client = VloudClient.create("app", recorder);
    }

    /**
     * Substring match over every logged message, so it passes if any one line contains the text.
     */
    private boolean logged(String part) {
        return engineLog.stream().anyMatch(line -> line.contains(part));
    }

    @Test
    public void aClientJoinsPublishesTalksAndLeavesThroughTheEngine() {
        startEngine();
        client.joinRoom(EngineRecorder.join("u1", true), room);
        client.getUserList(0, 10);
        client.sendMessage(1, "", "hi");
        VloudStream stream = EngineRecorder.newStream("cam");
        client.addStream(stream);
        client.leaveRoom();
        VloudClient.destroy(client);
        // A call after destroy must not produce another "disconnected". The engine only logs that
        // the call was ignored.
        client.leaveRoom();

        // Leaving with the stream still published gives "unpublished cam" before the single
        // "disconnected".
        assertEquals(Arrays.asList("joined " + room + " master u1", "users 1 page 0 1", "message u1: hi",
                "published cam by u1", "unpublished cam", "disconnected"), recorder.events);
        assertTrue(logged("call on a destroyed client ignored"));
        stream.release();
    }

    @Test
    public void theRoomRulesFollowCreateAndThePermissionLetters() {
        startEngine();
        // create false on a room that does not exist yet fails with 404 and joins nothing.
        client.joinRoom(EngineRecorder.join("u1", false), room);
        assertEquals("failed 404", recorder.events.get(0));

        // With create null the join still brings the room into being, since u2's later join with
        // create false succeeds.
        client.joinRoom(EngineRecorder.join("u1", null), room);
        client.leaveRoom();
        client.joinRoom(EngineRecorder.join("u2", false), room);
        // A plain member gets APRSVW, which has no M. The evict, release and permission update
        // below each fail with 403.
        assertEquals("APRSVW", client.getUser("u2").getInfo().getPermission().getPermissionStr());
        client.evictUser("u2");
        client.releaseRoom();
        client.updateUser("u2", new UpdateUserInfo(null, null, null, "AMOPRSVW"));
        assertEquals(Arrays.asList("failed 403", "failed 403", "failed 403"),
                recorder.events.subList(recorder.events.size() - 3, recorder.events.size()));

        // Changing only the nickname needs no manage permission, unlike the permission change just
        // refused.
        client.updateUser("u2", new UpdateUserInfo("Bo", null, null, null));
        assertEquals("Bo", client.getUser("u2").getInfo().getNickName());
        client.refreshToken("");
        // With the config (2, 100), try 2 rejoins and try 3 reports "reconnect failed", which
        // matches the 2 in the config.
        client.setReconnectConfig(new VloudConnectConfig(2, 100));
        client.reConnect(room, 2);
        client.reConnect(room, 3);
        assertEquals(Arrays.asList("token expired", "rejoined u2 try 2", "reconnect failed"),
                recorder.events.subList(recorder.events.size() - 3, recorder.events.size()));
    }

    @Test
    public void theOwnerEvictsItselfAndClosesTheRoom() {
        startEngine();
        String other = EngineRecorder.newRoom();
        client.joinRoom(EngineRecorder.join("u1", true), room);
        // An owner evicting itself gives "evicted" then "disconnected". The message sent
        // afterwards gets "room error not in a room" instead of a message event.
        client.evictUser("u1");
        client.sendMessage(1, "", "after");
        client.joinRoom(EngineRecorder.join("u1", true), other);
        // Closing other makes the later join with create false find nothing and fail with 404.
        client.releaseRoom();
        client.joinRoom(EngineRecorder.join("u1", false), other);

        assertEquals(Arrays.asList("joined " + room + " master u1", "evicted u1", "disconnected",
                "room error not in a room", "joined " + other + " master u1", "closed " + other, "disconnected",
                "failed 404"), recorder.events);
    }

    @Test
    public void presencesKeepTheirPublishedMessagesByPage() {
        startEngine();
        // Created before joining, this call produces no event, so the first presence created in
        // the room gets the id presence-1.
        client.CreatePresence(true, "early");
        client.joinRoom(EngineRecorder.join("u1", true), room);
        client.CreatePresence(true, "desk");
        VloudPresence desk = new VloudPresence("presence-1");
        for (String msg : new String[]{"a", "b", "c"}) {
            client.PubPresence(desk, msg);
        }
        client.GetPresencePubs(desk, 1, 5);
        client.ReleasePresence(desk);
        // After release the presence is gone, so asking for its info gives "room error no such
        // presence".
        client.GetPresenceInfo(desk);

        assertEquals(Arrays.asList("joined " + room + " master u1", "presence presence-1 desk", "pubs b,c",
                "room error no such presence"), recorder.events);
    }

    @Test
    public void audioControlsReachTheDeviceAndItsErrorsComeBack() {
        // The record callback is set before startEngine and the track callback after it. Both
        // still receive their init errors.
        VloudClient.setRecordErrorCallback(new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                audioErrors.add(errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
            }
        });
        // Set before init. The engine logs them as "hw aec 1, hw ns 0" with agc left at 1.
        VloudClient.setAcousticEchoCanceler(true);
        VloudClient.setNoiseSuppressor(false);
        startEngine();
        VloudClient.setTrackErrorCallback(new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                audioErrors.add(errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
            }
        });
        List<String> avStates = new ArrayList<>();
        VloudStream stream = EngineRecorder.newStream("mic");
        stream.setObserver(new VloudStreamObserver() {
            @Override
            public void onStreamAVStateChange(VloudStream s, boolean hasVideo, boolean hasAudio) {
                avStates.add("audio " + hasAudio);
            }
        });
        client.joinRoom(EngineRecorder.join("u1", true), room);
        // This first publish happens without RECORD_AUDIO and yields the record permission error.
        // The permission is granted only before the second join.
        client.addStream(stream);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        client.leaveRoom();
        client.joinRoom(EngineRecorder.join("u1", true), room);
        client.addStream(stream);
        // Muting the microphone is what produces the third AV state, "audio false".
        VloudClient.setMicrophoneMute(true);
        VloudClient.setSpeakerMute(true);
        // A negative volume reads back as 0, while 120 is kept as given.
        VloudClient.setMicrophoneVolume(-4);
        int low = VloudClient.getMicrophoneVolume();
        VloudClient.setMicrophoneVolume(120);
        // 42 is rejected as a track stream type, and the rejection comes back through the track
        // error callback.
        client.setSystemVolumeType(42);

        assertTrue(logged("hw aec 1, hw ns 0, hw agc 1"));
        assertEquals(Arrays.asList("AudioRecord: RECORD_AUDIO permission not granted", "AudioTrack: invalid stream type 42"),
                audioErrors);
        assertEquals(Arrays.asList("audio true", "audio true", "audio false"), avStates);
        assertTrue(logged("speaker muted"));
        assertEquals(0, low);
        assertEquals(120, VloudClient.getMicrophoneVolume());
        client.leaveRoom();
        stream.release();
        // Restores both audio options, since they are engine-wide and tearDown does not reset
        // them.
        VloudClient.setAcousticEchoCanceler(false);
        VloudClient.setNoiseSuppressor(true);
    }

    @Test
    public void engineSettingsReachTheEngine() throws Exception {
        File logDir = new File(app.getFilesDir(), "engine-logs");
        // The file only receives WARNING and above, so vloud.log ends up with just the ERROR and
        // WARNING lines checked below.
        VloudClient.setLoggingStoragePath(logDir.getPath(), 1, Logging.Severity.LS_WARNING);
        VloudClient.addFieldTrails("WebRTC-Test/Enabled/");
        VloudClient.addVideoDecoderLimitInfo("OMX.test.decoder", 3);
        VloudClient.setVideoAdapter(VloudClient.VideoLowQualityType.BALANCED);
        VloudClient.setOpusEncodeRedundancy(1.5f);
        VloudClient.initClient(app);
        VloudClient.initGlobals(app);
        client = VloudClient.create("app", recorder);
        client.joinRoom(EngineRecorder.join("u1", true), room);
        VloudStream stream = EngineRecorder.newStream("cam");
        client.addStream(stream);
        // Evicting an unknown user is what writes the WARNING line checked below.
        client.evictUser("nobody");

        assertTrue(logged("field trials: WebRTC-Test/Enabled/"));
        assertTrue(logged("limits {OMX.test.decoder=3}"));
        // BALANCED appears in the engine's log as "adapter 3".
        assertTrue(logged("(adapter 3)"));
        assertTrue(logged("opus redundancy 1.5"));
        List<String> file = Files.readAllLines(new File(logDir, "vloud.log").toPath());
        // Drops each line's first space-separated field, so only the level, source and text are
        // compared.
        file.replaceAll(line -> line.substring(line.indexOf(' ') + 1));
        assertEquals(Arrays.asList("ERROR AudioDevice: recording did not start",
                "WARNING VloudClient: failed(3) 404: no such user in the room"), file);
        // Turns file logging off again so later tests do not write into this directory.
        VloudClient.setLoggingStoragePath(null, 0, Logging.Severity.LS_NONE);
        stream.release();
    }

    @Test
    public void withoutHardwareAccelerationTheEngineGetsSoftwareCodecsAndNoDecoderLimits() {
        // tearDown sets this back to true. With acceleration off, the decoder limit added next
        // does not reach the engine's log line.
        VloudClient.setVideoHwAcceleration(false);
        VloudClient.addVideoDecoderLimitInfo("OMX.test.decoder", 3);
        startEngine();

        assertTrue(logged("video encoders SoftwareVideoEncoderFactory, video decoders SoftwareVideoDecoderFactory"));
    }

    @Test
    public void swappingTheClientObserverSendsLaterAnswersToTheNewOne() {
        startEngine();
        EngineRecorder second = new EngineRecorder();
        client.joinRoom(EngineRecorder.join("u1", true), room);
        // Answers after setObserver go only to the new observer, so the first one keeps just the
        // join.
        client.setObserver(second);
        client.sendMessage(0, "u1", "to me");

        assertEquals(Arrays.asList("joined " + room + " master u1"), recorder.events);
        assertEquals(Arrays.asList("message u1: to me"), second.events);
    }

    @Test
    public void theStreamObserverDropsEventsWithoutADelegateAndForwardsOnlyFailuresOf2817() {
        startEngine();
        List<String> events = new ArrayList<>();
        VloudStreamObserver delegate = new VloudStreamObserver() {
            @Override
            public void onStreamStateChange(VloudStream s, VloudStreamImp.StreamState state) {
                events.add(state.name());
            }

            @Override
            public void onStreamFailed(VloudStream s, int code, String reason) {
                events.add(code + " " + reason);
            }
        };
        VloudStream big = VloudStream.create(org.jaltavia.webrtc.sdk.bean.VloudStreamConfig.Builder.create()
                .setStreamId("big").addVideoInfo(3840, 2160, 8000).getConfig());
        // With no delegate yet, this failure is dropped. The second add, still outside a room,
        // forwards failure 2817. The third publishes and forwards its states. removeStream after
        // setObserver(null) adds nothing.
        client.addStream(big);
        big.setObserver(delegate);
        client.addStream(big);
        client.joinRoom(EngineRecorder.join("u1", true), room);
        client.addStream(big);
        big.setObserver(null);
        client.removeStream(big);

        assertEquals(Arrays.asList("2817 not in a room", "PUBLISHING", "PUBLISHED"), events);
        big.release();
    }

    @Test
    public void aUserShowsItsInfoAndStreamsFromTheEngine() {
        startEngine();
        client.joinRoom(EngineRecorder.join("u1", true), room);
        VloudStream stream = EngineRecorder.newStream("cam");
        client.addStream(stream);
        VloudUser user = client.getUser("u1");

        assertEquals("nick-u1", user.getInfo().getNickName());
        // getStreams returns the very stream that was added.
        assertEquals(Arrays.asList(stream), Arrays.asList(user.getStreams()));
        assertEquals(stream, user.getStreamById("cam"));
        assertNull(user.getStreamById("other"));
        assertNull(client.getUser("u2"));
        // A second lookup for the same id compares equal to the earlier result.
        assertEquals(user, client.getUser("u1"));
        client.leaveRoom();
        // The user object outlives the leave, but its info is then null.
        assertNull(user.getInfo());
        stream.release();
    }

    @Test
    public void permissionLettersGrantAndRevoke() {
        // Revoking a letter leaves a space where it stood, and granting appends it only once. APS
        // with P revoked and M granted twice gives "A SM".
        VloudUser.Permission permission = new VloudUser.Permission("APS");
        permission.setPublish(false);
        permission.setManage(true);
        permission.setManage(true);

        assertEquals("A SM", permission.getPermissionStr());
        assertFalse(permission.hasPublish());
        assertTrue(permission.hasAudio() && permission.hasSubscribe() && permission.hasManage());
        assertFalse(permission.hasOwn() || permission.hasRead() || permission.hasVideo() || permission.hasWrite());
    }
}
